/*
 * A concrete BaseResponse adding no fields; toString omits the inherited code, msg and errCode.
 */
package cn.com.brivonia.chongqing.http;

public class SubBaseResponse extends BaseResponse {

	private static final long serialVersionUID = 8212220861311671780L;

	@Override
	public String toString() {
		return "SubBaseResponse []";
	}
	


}
