/*
 * Event holding either an action/result string pair or an int message; each constructor leaves the
 * other fields null or 0.
 */
package cn.com.brivonia.chongqing.event;

public class MessageEvent {
    public String action;
    public String result;

    public MessageEvent(String action, String result) {
        this.action = action;
        this.result = result;
    }

    public int message;

    public MessageEvent(int message) {
        this.message = message;
    }

    public MessageEvent() {

    }

}
