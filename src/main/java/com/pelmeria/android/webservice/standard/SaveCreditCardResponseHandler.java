package com.pelmeria.android.webservice.standard;

/**
 * Callback pair for a void request: success carries no result, failure carries the exception.
 */
public interface SaveCreditCardResponseHandler {
	// Handle void operation response
	public void saveCreditCardRequestCompleted();
	// Handle void operation exception
	public void saveCreditCardRequestFailed(Exception exception);
}
