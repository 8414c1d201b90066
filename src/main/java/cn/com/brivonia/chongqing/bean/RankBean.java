/*
 * Holds one leaderboard entry. Every field is a String, even score and time, so callers parse them
 * before doing arithmetic or sorting.
 */
package cn.com.brivonia.chongqing.bean;

/**
 * 排行榜实体类
 */
public class RankBean {
    private String user_name; // 用户名
    private String score; // 分数
    private String pay_time; // 考试用时（秒）
    private String avatar; // 头像路径

    public String getUser_name() {
        return user_name;
    }

    public String getScore() {
        return score;
    }

    public String getPay_time() {
        return pay_time;
    }

    public String getAvatar() {
        return avatar;
    }
}
