/*
 * Callback that receives a URL string; ShouxianReporter calls it from its worker thread.
 */
package com.pingan.xProject;

public interface UrlCallback {
	void onUrlReceived(String url);
}
