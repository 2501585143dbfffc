package com.pelmeria.android.webservice.standard;

/**
 * Callback pair for a void request: success carries no result, failure carries the exception.
 */
public interface DeleteCreditCardResponseHandler {
	// Handle void operation response
	public void deleteCreditCardRequestCompleted();
	// Handle void operation exception
	public void deleteCreditCardRequestFailed(Exception exception);
}
