/*
 * Fetches a configuration object from the account web service for the current user's session and
 * hands it to the handler. Unlike the other requests, the result itself reaches the handler on
 * success. On failure the message is logged and the exception forwarded. cancel stops the task and
 * then the pending fetch.
 */
package com.pelmeria.android.checkout.requests;

import android.content.Context;
import android.util.Log;

import com.pelmeria.android.App;
import com.pelmeria.android.common.AsyncLoader;
import com.pelmeria.android.webservice.leshop.AccountPortType;
import com.pelmeria.android.webservice.leshop.AsyncAccountPortType;
import com.pelmeria.android.webservice.leshop.DatatransConfiguration;

public class FindDatatransConfigurationRequest extends AsyncLoader<Void,Void,DatatransConfiguration> {
	
	private static final boolean LOG_DEBUG = false;
	private AccountPortType _accountService;
	AsyncAccountPortType.FindDatatransConfigurationResponseHandler handler;
	private DatatransConfiguration datatransConfiguration;
	
	public FindDatatransConfigurationRequest(Context context,
			AsyncAccountPortType.FindDatatransConfigurationResponseHandler handler) {
		super(context);
		_accountService = new AccountPortType(App.getAccountURL());
		this.handler = handler;
	}
	
	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		boolean cancelled = super.cancel(mayInterruptIfRunning);
		// The fetch is cancelled whatever super.cancel returns.
		_accountService.cancelFindDatatransConfiguration();
		return cancelled;
	}

	/**
	 * This declares a plain throws Exception, where the other requests list specific exception
	 * types.
	 */
	@Override
	protected DatatransConfiguration doInBackground(Void... arg0)
			throws Exception {
		// The session id is taken from App.getCurrentUser() when the task runs, and the result is
		// also kept in a field as well as being returned.
		datatransConfiguration = _accountService.findDatatransConfiguration(App.getCurrentUser().getSessionId());
		return datatransConfiguration;
	}
	
	@Override
	protected void onPostExecute(DatatransConfiguration result) {
		super.onPostExecute(result);
		handler.findDatatransConfigurationRequestCompleted(result);
	}

	@Override
	protected void onError(Exception exception) {
		super.onError(exception);
		Log.e("IFXShop", "findDatatransConfigurationRequest(): " + exception.getMessage());
		handler.findDatatransConfigurationRequestFailed(exception);
	}
}
