/*
 * Lazily builds one Apache HttpClient on the first call and returns that same instance afterwards;
 * the method is synchronized so two threads cannot both build one. A thread-safe pooled connection
 * manager lets the single client serve requests from many threads at once.
 */
package com.taldero.common.util;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * One HttpClient shared by the whole app, safe to use from several threads.
 */
public class CustomerHttpClient {
	/**
	 * 30 seconds, applied to waiting for a pooled connection, to connecting and to reading.
	 */
	private static final int TIMEOUT = 30 * 1000;
	private static HttpClient httpClient;

	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			// Turns off Expect: 100-continue so a POST sends its body at once instead of waiting
			// for the server's go-ahead.
			HttpProtocolParams.setUseExpectContinue(params, false);
			ConnManagerParams.setTimeout(params, TIMEOUT);
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			// The connection manager and the client share params, so the timeouts and protocol
			// settings apply to both.
			httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
		}
		return httpClient;
	}
}
