/*
 * Stores a credit card with the account web service under the current user's session, as a
 * background task separate from the checkout manager. The card and handler are fixed at
 * construction. On success the handler is notified without a result; on failure the message is
 * logged and the exception forwarded. cancel stops the task and then the pending save call.
 */
package com.pelmeria.android.checkout.requests;

import android.content.Context;
import android.util.Log;

import com.pelmeria.android.App;
import com.pelmeria.android.common.AsyncLoader;
import com.pelmeria.android.webservice.leshop.AccountPortType;
import com.pelmeria.android.webservice.leshop.SessionExpiredException;
import com.pelmeria.android.webservice.leshop.ValidationResult;
import com.pelmeria.android.webservice.standard.SaveCreditCardResponseHandler;
import com.pelmeria.android.webservice.types.CreditCard;

import java.io.IOException;

import org.ksoap2x.RemoteException;

public class SaveCreditCardRequest extends AsyncLoader<Void,Void,Void>{

	private static final boolean LOG_DEBUG = false;

	private AccountPortType _accountService;
	private SaveCreditCardResponseHandler handler;
	/**
	 * Only the caller's CreditCard reference is stored, so edits the caller makes before the task
	 * runs are what gets saved.
	 */
	private CreditCard creditCard;

	public SaveCreditCardRequest(Context context, SaveCreditCardResponseHandler handler, CreditCard creditCard) {
		super(context);
		// The account URL is read once, here at construction, not when the task runs.
		_accountService = new AccountPortType(App.getAccountURL());
		this.creditCard = creditCard;
		this.handler = handler;
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		boolean cancelled = super.cancel(mayInterruptIfRunning);
		// The save call is cancelled whatever super.cancel returns.
		_accountService.cancelSaveCreditCard();
		return cancelled;
	}

	@Override
	protected Void doInBackground(Void... arg0) throws IOException,
			RemoteException,
			ValidationResult, SessionExpiredException {

		// The session id is read from App.getCurrentUser() when the task runs, not from the checkout
		// model.
		_accountService.saveCreditCard(creditCard, App.getCurrentUser().getSessionId());
		// Nothing from the call is returned, so the handler learns only that the save completed.
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		handler.saveCreditCardRequestCompleted();
	}

	@Override
	protected void onError(Exception exception) {
		super.onError(exception);
		Log.e("IFXShop", "saveCreditCardRequest(): " + exception.getMessage());
		handler.saveCreditCardRequestFailed(exception);
	}
}
