/*
 * Sends a form-encoded POST and returns the response body as text; request and post are the same
 * call to postRequest. Each call builds its own client and connection manager and shuts them down
 * in finally, so no connection outlives the call, and any failure is thrown to the caller.
 */
package cn.melrodor.jxtapp.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP请求工具：以表单POST提交参数，返回按字符集解码的应答内容
 */
public class HttpUtil {

	public static String request(String url, Map params, String charset) throws Exception {
		return postRequest(url, params, charset);
	}

	public static String post(String url, Map params, String charset) throws Exception {
		return postRequest(url, params, charset);
	}

	public static String postRequest(String url, Map params, String charset) throws Exception {
		HttpParams httpParameters = new BasicHttpParams();
		// 10 s to connect and 20 s without data before a timeout exception.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 20000);
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		DefaultHttpClient httpClient = new DefaultHttpClient(
				new ThreadSafeClientConnManager(httpParameters, registry), httpParameters);
		try {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			// Keys and values become strings, but a null value stays null. A HashMap keeps no
			// fixed order, so {uid=7, pkid=} may go out as pkid=&uid=7.
			for (Object key : params.keySet()) {
				Object value = params.get(key);
				pairs.add(new BasicNameValuePair(String.valueOf(key), value == null ? null : String.valueOf(value)));
			}
			HttpPost httpPost = new HttpPost(url);
			// charset serves twice: here to encode the form, and again to decode a reply whose
			// Content-Type names no charset.
			httpPost.setEntity(new UrlEncodedFormEntity(pairs, charset));
			// Any status code returns its body; only transport errors throw.
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// 调用方把整个应答当作数字解析，故去掉首尾空白
			return EntityUtils.toString(httpResponse.getEntity(), charset).trim();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
