/*
 * Abstract serializable base that gives response beans a shared numeric code and message.
 */
package cn.com.brivonia.chongqing.callback.bean;

import java.io.Serializable;

public abstract class BaseResponse implements Serializable {
    public int code;
    public String msg;
}
