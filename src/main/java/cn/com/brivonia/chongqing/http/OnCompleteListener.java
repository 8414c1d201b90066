/*
 * Callbacks run on the main thread by HttpRequestAsyncTask: onPostFail then onCompleted on
 * failure, otherwise onCompleted, then onSuccessed for a non-null result.
 */
package cn.com.brivonia.chongqing.http;

import android.content.Context;

public abstract class OnCompleteListener<T extends BaseResponse>{

	private Context ct;
	public OnCompleteListener(Context ct){
		this.ct = ct;
	}
	

	/**
	 * 请求完成
	 * 
	 * @param result
	 */
	public void onCompleted(T result,String resultString){
	}
	
	public void onPostFail(){
		
	} 
	
	/**
	 *请求成功
	 * @param result
	 */
	public abstract void onSuccessed(T result, String resultString);
	
	public void onCodeError(T result){
		
	}

}
