/*
 * Event carrying a verification type and a Boolean outcome that may be null.
 */
package cn.com.brivonia.chongqing.event;

public class VerifyEvent {
    public int type;
    public Boolean isSuccess;

    public VerifyEvent(int type, Boolean isSuccess) {
        this.type = type;
        this.isSuccess = isSuccess;
    }
}
