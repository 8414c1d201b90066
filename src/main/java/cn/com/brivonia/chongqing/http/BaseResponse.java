/*
 * Holds the shared response fields: code and msg, plus errCode, which starts at -1.
 */
package cn.com.brivonia.chongqing.http;

import java.io.Serializable;

public  abstract class BaseResponse implements Serializable {

	private static final long serialVersionUID = 5375804597574885028L;

	public String code; // 返回码
	public String msg; // 返回码信息

	public int errCode = -1;
}
