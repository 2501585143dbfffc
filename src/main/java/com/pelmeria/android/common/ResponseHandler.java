/*
 * Callback receiving a request's typed response, or its exception on failure.
 */
package com.pelmeria.android.common;

public interface ResponseHandler<Response> {
	public void onRequestCompleted(Response response);
	public void onRequestFailed(Exception ex);
}
