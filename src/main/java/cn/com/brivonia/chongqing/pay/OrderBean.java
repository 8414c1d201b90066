/*
 * Serializable order record that Gson fills from the server's JSON reply; the buy and pay screens
 * show it and pass it between them in a Bundle, and out_trade_no is the value that later pay
 * requests send back.
 */
package cn.com.brivonia.chongqing.pay;

import java.io.Serializable;

public class OrderBean implements Serializable{

    public int id;
    public String uid;
    public int licence_id;
    public String trade_no;
    public String out_trade_no;
    public String subject;
    public String description;
    /**
     * Stored as a double, so toString and the screens print whole amounts with a trailing .0, for
     * example 30.0.
     */
    public double total_fee;
    public int state;
    public String create_time;
    public String expire_time;

    @Override
    public String toString() {
        return "OrderBean{" +
                "id=" + id +
                ", uid='" + uid + '\'' +
                ", licence_id=" + licence_id +
                ", trade_no='" + trade_no + '\'' +
                ", out_trade_no='" + out_trade_no + '\'' +
                ", subject='" + subject + '\'' +
                ", description='" + description + '\'' +
                ", total_fee=" + total_fee +
                ", state=" + state +
                ", create_time='" + create_time + '\'' +
                ", expire_time=" + expire_time +
                '}';
    }
}
