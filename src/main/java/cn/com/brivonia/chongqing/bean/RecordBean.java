/*
 * History record holding score, user_time and sub_time as strings and the pass score as a float;
 * toString prints all four.
 */
package cn.com.brivonia.chongqing.bean;

/**
 * 历史记录实体类
 */
public class RecordBean {
	public String score;
	public String user_time;
	public String sub_time;
	public float pass_score;

	@Override
	public String toString() {
		return "RecordBean{" +
				"score='" + score + '\'' +
				", user_time='" + user_time + '\'' +
				", sub_time='" + sub_time + '\'' +
				", pass_score=" + pass_score +
				'}';
	}
}
