/*
 * Deletes a stored credit card by its byte id through the account web service, as a background
 * task separate from the checkout manager. The id and handler are fixed at construction.
 * doInBackground sends the delete, onPostExecute reports completion to the handler, and onError
 * logs the message and passes the exception on. cancel stops the task and then the pending delete
 * call.
 */
package com.pelmeria.android.checkout.requests;

import android.content.Context;
import android.util.Log;

import com.pelmeria.android.App;
import com.pelmeria.android.common.AsyncLoader;
import com.pelmeria.android.webservice.leshop.AccountPortType;
import com.pelmeria.android.webservice.leshop.SessionExpiredException;
import com.pelmeria.android.webservice.leshop.ValidationResult;
import com.pelmeria.android.webservice.standard.DeleteCreditCardResponseHandler;

import java.io.IOException;

import org.ksoap2x.RemoteException;

public class DeleteCreditCardRequest extends AsyncLoader<Void,Void,Void> {
	
	private static final boolean LOG_DEBUG = false;
	private AccountPortType _accountService;
	private DeleteCreditCardResponseHandler handler;
	/**
	 * Only the caller's array reference is stored, so changes the caller makes to it before the
	 * task runs are what gets sent.
	 */
	private byte[] creditCardId;

	public DeleteCreditCardRequest(Context context,	DeleteCreditCardResponseHandler handler, byte[] creditCardId) {
		super(context);
		// This uses the account URL, not the checkout URL that CheckoutRequest subclasses use, and
		// reads it once at construction.
		_accountService = new AccountPortType(App.getAccountURL());
		this.creditCardId = creditCardId;
		this.handler = handler;
	}
	
	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		boolean cancelled = super.cancel(mayInterruptIfRunning);
		// The delete call is cancelled whatever super.cancel returns.
		_accountService.cancelDeleteCreditCard();
		return cancelled;
	}

	@Override
	protected Void doInBackground(Void... arg0) throws IOException,
			RemoteException,
			ValidationResult, SessionExpiredException {
		// The session id is read from App.getCurrentUser() when the task runs, not from the checkout
		// model.
		_accountService.deleteCreditCard(creditCardId, App.getCurrentUser().getSessionId());
		// Nothing is returned, so the handler is told only that the delete completed.
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		handler.deleteCreditCardRequestCompleted();
	}

	@Override
	protected void onError(Exception exception) {
		super.onError(exception);
		Log.e("IFXShop", "deleteCreditCardRequest(): " + exception.getMessage());
		handler.deleteCreditCardRequestFailed(exception);
	}
}
