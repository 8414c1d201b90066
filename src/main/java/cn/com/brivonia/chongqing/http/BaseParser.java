/*
 * Subclasses implement parse; getParseResult wraps the parsed response, which may be null, in a
 * DataHull.
 */
package cn.com.brivonia.chongqing.http;

public abstract class BaseParser<T extends BaseResponse> {
	public BaseParser()
	{
		
	}
	
	public DataHull<T> getParseResult(String content)
	{
		DataHull<T> hull = new DataHull<T>();
		hull.dataEntry = parse(content);
		return hull;
	}
	
	public abstract T parse(String content);

}
