/*
 * Sends one multipart/form-data request on a background thread and hands the parsed reply to a
 * listener on the main thread. doInBackground takes the URL and fields from the first Request and
 * posts them. It then reads the body as UTF-8, records any JSESSIONID cookie in the static
 * sessionid, and runs the parser. onPostExecute picks the listener callbacks from that result.
 * setParser must be called before execute, and resultString carries the raw body from the
 * background step to the callbacks.
 */
package cn.com.brivonia.chongqing.http;

import android.os.AsyncTask;
import android.util.Log;

import cn.com.brivonia.chongqing.util.LogUtil;
import cn.com.brivonia.chongqing.util.MyTextUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class HttpRequestAsyncTask<T extends BaseResponse> extends AsyncTask<Request, Void, DataHull<T>> {

	private static final String TAG = "HttpRequestAsyncTask";
	private static final int REQUEST_TIME_OUT = 60 * 1000;
	private static final int RESPONSE_TIME_OUT = 60 * 1000;
	/**
	 * Shared by all instances, so a session cookie taken from one reply is sent as the Cookie
	 * header on every later request.
	 */
	public static String sessionid;
	private OnCompleteListener<T> onCompleteListener;
	private BaseParser<T> parser;
	/**
	 * Written in doInBackground and read in onPostExecute; it stays null when the request fails
	 * before the body is read, such as on a non-200 status.
	 */
	private String resultString;

	public HttpRequestAsyncTask() {
		
	}
	

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}

	@Override
	protected DataHull<T> doInBackground(Request... params) {
		// A fresh boundary per request; the same value must appear in the Content-Type header,
		// before each part and in the closing delimiter.
		final String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
		final String PREFIX = "--";
		final String LINE_END = "\r\n";

		Request request = params[0];
		HttpURLConnection conn = null;
		URL url = null;
		try{
			LogUtil.log("1111", "请求地址:"+request.getServerInterfaceDefinition().getOpt());
			url = new URL("" + request.getServerInterfaceDefinition().getOpt());
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			// With output enabled and no method set, HttpURLConnection sends the body as a POST.
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(REQUEST_TIME_OUT);
			conn.setReadTimeout(RESPONSE_TIME_OUT);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
			if (null != sessionid) {
				conn.setRequestProperty("Cookie", sessionid);
			}

			StringBuilder param = new StringBuilder();
			Set<Map.Entry<String, String>> entrySet = request.getParamsMap().entrySet();
			for (Map.Entry<String, String> entry : entrySet) {
				// Fields the isEmpty check rejects are left out entirely; if all are, the body is
				// only the closing delimiter.
				if(MyTextUtils.isEmpty(entry.getValue()))
					continue;
				
				// Each field becomes one part: for {a=1}, this writes --B, the Content-Disposition
				// line naming a, the encoding line, a blank line, then 1.
				param.append(PREFIX);
				param.append(BOUNDARY);
				param.append("\r\n");
				param.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
				param.append("Content-Transfer-Encoding: 8bit" + LINE_END);
				param.append(LINE_END);
				param.append(entry.getValue());
				param.append(LINE_END);
				
				LogUtil.log("1111", "参数："+entry.getKey()+"值："+entry.getValue());
			}

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			dos.write(param.toString().getBytes());
			// The boundary with -- on both sides ends the multipart body.
			dos.write((PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes());
			dos.flush();

			int responseCode = conn.getResponseCode();
			// Any status other than 200 yields null, which onPostExecute reports as a failure.
			if (responseCode != HttpURLConnection.HTTP_OK) {
				LogUtil.log("1111", "返回responseCode："+responseCode);
				return null;
			}

			InputStream is;
			is = conn.getInputStream();

			InputStreamReader inputStreamReader = new InputStreamReader(is, "UTF-8");
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			StringBuilder result = new StringBuilder();
			String responseline;
			// readLine drops line breaks, so a multi-line reply reaches the parser joined into one
			// string.
			while ((responseline = bufferedReader.readLine()) != null) {
				result.append(responseline);
			}

			resultString = result.toString();
			Log.i(TAG, "返回result: =" + resultString);
			conn.disconnect();

			// Cookie去存
			List<String> cookies = conn.getHeaderFields().get("Set-Cookie");
			conn.setRequestMethod("POST");

			if (cookies != null) {
				for (String cookie : cookies) {
					if (cookie.contains("JSESSIONID")){
						LogUtil.log("1111", "完成cookie:"+cookie.contains("JSESSIONID"));
						// Keeps only the text before the first ';', e.g. 'JSESSIONID=x; Path=/'
						// becomes 'JSESSIONID=x', the form sent back as the Cookie header.
						sessionid = cookie.split(";")[0];
					}
					
				}
			}
			LogUtil.log("1111", "请求地址Sessionid:"+ (sessionid != null));

			// Requires setParser to have been called; the hull, possibly with a null dataEntry,
			// goes to onPostExecute.
			return parser.getParseResult(resultString);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Malformed URLs and I/O errors are printed and also end as null.
		return null;
	}

	@Override
	protected void onPostExecute(DataHull<T> result) {
		super.onPostExecute(result);
		
		if(onCompleteListener != null){
			// A null hull means the request itself failed: onPostFail runs first, then onCompleted
			// with a null result.
			if(result == null){
				LogUtil.log("1111", "请求异常");
				onCompleteListener.onPostFail();
				onCompleteListener.onCompleted(null,resultString);
			}else{
				// onCompleted runs for every non-null hull; onSuccessed follows only when the
				// parser produced a response.
				onCompleteListener.onCompleted(result.dataEntry,resultString);
				if(result.dataEntry == null){
					LogUtil.log("1111", "解析失败");
				}else{
					LogUtil.log("1111", "请求成功");
					onCompleteListener.onSuccessed(result.dataEntry,resultString);
				}
				
			}
		}
	}

	public OnCompleteListener<T> getOnCompleteListener() {
		return onCompleteListener;
	}

	public void setOnCompleteListener(OnCompleteListener<T> onCompleteListener) {
		this.onCompleteListener = onCompleteListener;
	}

	public void setParser(BaseParser<T> parser) {
		this.parser = parser;
	}

}
