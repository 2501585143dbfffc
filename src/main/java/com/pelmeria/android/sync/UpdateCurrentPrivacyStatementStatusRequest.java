/*
 * Sends the chosen privacy statement status to the account web service in the background, using
 * the current user's session id, and reports the outcome to a ResponseHandler. The service client
 * is created with the account URL when the request object is built, and the status and handler are
 * fixed at construction. Success reaches onRequestCompleted and errors reach onRequestFailed.
 */
package com.pelmeria.android.sync;

import android.content.Context;

import com.pelmeria.android.App;
import com.pelmeria.android.common.AsyncLoader;
import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.model.User;
import com.pelmeria.android.webservice.leshop.AccountPortType;
import com.pelmeria.android.webservice.leshop.SessionExpiredException;
import com.pelmeria.android.webservice.leshop.ValidationResult;
import com.pelmeria.android.webservice.types.PrivacyStatementStatus;

import java.io.IOException;

import org.ksoap2x.RemoteException;

public class UpdateCurrentPrivacyStatementStatusRequest
	extends AsyncLoader<Void, Void, UpdateCurrentPrivacyStatementStatusResponse>{

	private AccountPortType _accountService = new AccountPortType(App.getAccountURL());
	private ResponseHandler<UpdateCurrentPrivacyStatementStatusResponse> _responseHandler;
	private PrivacyStatementStatus status;
	
	public UpdateCurrentPrivacyStatementStatusRequest(PrivacyStatementStatus status, Context context, 
			ResponseHandler<UpdateCurrentPrivacyStatementStatusResponse> responseHandler) {
		super(context);
		this._responseHandler = responseHandler;
		this.status = status;
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		// The loader is cancelled first and then the pending service call, so the request already
		// in flight is also stopped; the loader's own result is returned.
		boolean canceled = super.cancel(mayInterruptIfRunning);
		_accountService.cancelUpdateCurrentPrivacyStatementStatus();
		return canceled;
	}
	
	@Override
	protected UpdateCurrentPrivacyStatementStatusResponse doInBackground(Void... params) throws SessionExpiredException, RemoteException, IOException, ValidationResult {
		User user = App.getCurrentUser();
		
		_accountService.updateCurrentPrivacyStatementStatus(status, user.getSessionId());
		// The service call returns nothing, so success is reported to the handler with a null
		// result.
		return null;
	}
	
	@Override
	protected void onPostExecute(UpdateCurrentPrivacyStatementStatusResponse result) {
		super.onPostExecute(result);
		_responseHandler.onRequestCompleted(result);
	}
	
	@Override
	protected void onError(Exception ex) {
		super.onError(ex);
		_responseHandler.onRequestFailed(ex);
	}
}
