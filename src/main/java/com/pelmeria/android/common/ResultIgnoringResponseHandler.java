package com.pelmeria.android.common;

/**
 * Response handler for callers that only need to know that a request has ended: success and
 * failure both call onRequestFinished.
 */
public abstract class ResultIgnoringResponseHandler implements ResponseHandler<Void> {
	public abstract void onRequestFinished();

	@Override
	public void onRequestCompleted(Void response) {
		onRequestFinished();
	}

	@Override
	public void onRequestFailed(Exception ex) {
		onRequestFinished();
	}
}
