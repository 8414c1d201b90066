/*
 * Holds the two integer settings, vtype and vtime, that RuleList nests for its play rules.
 */
package cn.com.brivonia.chongqing.user.bean;

public class Period {

    public int vtype;

    public int vtime;

    @Override
    public String toString() {
        return "Period{" +
                "vtype=" + vtype +
                ", vtime=" + vtime +
                '}';
    }
}
