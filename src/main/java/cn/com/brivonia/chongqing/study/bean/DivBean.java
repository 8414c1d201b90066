/*
 * Serializable node of a course chapter tree; children holds nested nodes of the same type, so a
 * whole tree can be passed through a Bundle.
 */
package cn.com.brivonia.chongqing.study.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DivBean implements Serializable {
	public String chapter_id;
	public String parent_id;
	public String course_id;
	public int subject_id;
	public String course_name;
	public String period;
	public String video_ccid;
	public double video_duration;
	public double point;
	public int is_finish;
	public ArrayList<DivBean> children;

	@Override
	public String toString() {
		// chapter_id is left out of this text, and children prints recursively through each
		// child's toString.
		return "DivBean{" +
				"parent_id='" + parent_id + '\'' +
				", course_id='" + course_id + '\'' +
				", subject_id=" + subject_id +
				", course_name='" + course_name + '\'' +
				", period='" + period + '\'' +
				", video_ccid='" + video_ccid + '\'' +
				", video_duration=" + video_duration +
				", point=" + point +
				", is_finish=" + is_finish +
				", children=" + children +
				'}';
	}
}
