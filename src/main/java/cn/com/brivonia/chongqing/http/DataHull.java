/*
 * Holds one parsed response; dataEntry is null if parse returned null.
 */
package cn.com.brivonia.chongqing.http;

public class DataHull<T extends BaseResponse> {
	
	public T dataEntry;

}
