/*
 * Sends a form POST through the shared CustomerHttpClient, reads the whole reply as UTF-8 and
 * wraps it in HttpResult.
 */
package com.taldero.common.util;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Form POSTs to the app's servers.
 */
public class HttpUtils {

	/**
	 * Posts params as a UTF-8 form and returns the reply body. A reply other than 200 throws
	 * IOException.
	 */
	public static HttpResult post(String url, List<BasicNameValuePair> params) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		LogUtils.d("post " + url + " " + params);
		HttpResponse response = CustomerHttpClient.getHttpClient().execute(post);
		int status = response.getStatusLine().getStatusCode();
		// The body is read before the status check, so the entity is consumed and its pooled
		// connection freed even on an error reply; a reply without an entity gives an empty
		// string.
		String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
		// Only 200 passes; other success codes such as 204 also throw.
		if (status != HttpStatus.SC_OK) {
			throw new IOException("HTTP " + status + " from " + url);
		}
		LogUtils.d("reply " + body);
		return new HttpResult(body);
	}
}
