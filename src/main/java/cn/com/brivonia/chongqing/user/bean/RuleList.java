/*
 * Groups the per-user control switches that UserBean carries in rule_list. Most are integer modes
 * in which 0 turns the rule off. Two nested Period objects, playing and period, carry the
 * time-based settings. Gson fills every field from the saved user JSON.
 */
package cn.com.brivonia.chongqing.user.bean;

/**
 * Description : 用户控制的规则
 */

public class RuleList {

    //是否控制登录顺序
    public int order;

    //是否限制IP
    public int ip;

    //是否限制视频时间，0为都不开，1为随机，2为全开
    public int login;

    //开始时视频拖动，0为都不开，1为显示，2为都开
    public int start;

    //结束时视频拖动，0为都不开，1为显示，2为都开
    public int stop;

    //是否控制退出权限，0为都不开，1为显示，2为都开
    public int logout;

    public int auto;

    public int exam;

    //播放权限
    public Period playing;

    public Period period;

    public int drag;

    @Override
    public String toString() {
        return "RuleList{" +
                "order=" + order +
                ", ip=" + ip +
                ", login=" + login +
                ", start=" + start +
                ", stop=" + stop +
                ", logout=" + logout +
                ", exam=" + exam +
                ", playing=" + playing +
                ", period=" + period +
                '}';
    }
}
