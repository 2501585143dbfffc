/*
 * Ends the current session on the login service from a background thread. The session id is
 * captured before the task starts, the logout call uses it, and the optional handler is then told
 * of completion or failure.
 */
package com.pelmeria.android.login;

import android.content.Context;

import com.pelmeria.android.App;
import com.pelmeria.android.common.ResponseHandler;

import java.io.IOException;

import org.ksoap2x.RemoteException;

public class LogoutRequest extends AbsLoginRequest<Void, Void, Void> {

	private ResponseHandler<Void> _responseHandler;
	private byte[] _sessionId;

	public LogoutRequest(Context context, ResponseHandler<Void> responseHandler) {
		super(context);
		_responseHandler = responseHandler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Read on the calling thread before the background work starts. doInBackground therefore
		// logs out the session that was current at start, even if the user changes meanwhile.
		_sessionId = App.getCurrentUser().getSessionId();
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		boolean cancelled = super.cancel(mayInterruptIfRunning);
		// Cancels the pending logout call as well as the task.
		getWebService().cancelLogout();
		return cancelled;
	}
	
	@Override
	protected Void doInBackground(Void... params) throws RemoteException, IOException {
		getWebService().logout(_sessionId);
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (_responseHandler != null) {
			// The handler always receives null here, since the task returns no value.
			_responseHandler.onRequestCompleted(result);
		}
	}
	
	@Override
	protected void onError(Exception e) {
		super.onError(e);
		if (_responseHandler != null) {
			_responseHandler.onRequestFailed(e);
		}
	}

}
