/*
 * opt holds the URL string that HttpRequestAsyncTask passes to new URL; each constant sets it
 * through the constructor.
 */
package cn.com.brivonia.chongqing.http;

public enum ServerInterfaceDefinition
{
	;

	public enum RequestMethod
	{
		POST("POST"), GET("GET");

		RequestMethod(String value)
		{
		}
	}

	private String opt;

	private RequestMethod requestMethod = RequestMethod.POST;
	private int retryNumber = 1;

	ServerInterfaceDefinition(String opt)
	{
		this.opt = opt;
	}

	public String getOpt()
	{
		return opt;
	}
}
