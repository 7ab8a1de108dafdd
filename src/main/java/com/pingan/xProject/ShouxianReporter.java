/*
 * Starts a background report as soon as it is constructed: the constructor looks up the "shouxian"
 * URL and hands itself to a ReportTask thread, which calls postForm. postForm sends a UTF-8 form
 * POST and, on HTTP 200, parses the JSON reply and passes body.url to the UrlCallback on that same
 * worker thread.
 */
package com.pingan.xProject;

import android.content.Context;
import android.util.Log;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.pingan.xProject.api.ApiMeta;

public class ShouxianReporter {

	String serviceUrl;

	public ShouxianReporter(Context context, UrlCallback callback, String phone) {
		// Assigned before the thread starts, so ReportTask reads a set value through the owner.
		serviceUrl = ApiMeta.get("shouxian").getUrl();
		new Thread(new ReportTask(this, context, phone, callback)).start();
	}

	public static String postForm(UrlCallback callback,
			List<NameValuePair> formParams, String url) {
		String strResult = null;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(url);

			if (null != formParams) {
				httpPost.setEntity(new UrlEncodedFormEntity(formParams,
						HTTP.UTF_8));
			}
			httpClient.getParams()
					.setParameter("http.connection.timeout", 3000);
			httpClient.getParams().setParameter("http.socket.timeout", 3000);

			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(
						httpResponse.getEntity(), "UTF-8");
				JSONObject jsonobj = new  JSONObject(strResult);
				JSONObject innerContent = jsonobj.optJSONObject("body");
				String received = innerContent.getString("url");
				// The callback fires only for a non-empty url; a non-200 status just logs and
				// returns null.
				if (!"".equals(received) && received != null){
					callback.onUrlReceived(received);
				}
				Log.e("============Shouxian============", strResult);
			} else {
				Log.e("==========ShouxianError============", "Error");
			}
		} catch (Exception e) {
			// rethrow never returns normally; the throw keyword only tells the compiler this
			// branch ends, and the original exception, checked or not, propagates unwrapped.
			throw ShouxianReporter.<RuntimeException> rethrow(e);
		} finally {
			// A new client is built per call, so its connections are shut down after each request,
			// whether it succeeded or threw.
			httpClient.getConnectionManager().shutdown();
		}
		return strResult;
	}

	// 原样抛出异常（包括受检异常），不做包装
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
