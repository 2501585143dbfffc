/*
 * Sends a migration call with a given token and the current session id, on a background thread.
 * The handler is told only whether it succeeded or failed.
 */
package com.pelmeria.android.login;

import android.content.Context;

import com.pelmeria.android.App;
import com.pelmeria.android.webservice.AsyncMigratePortType;

import org.kobjects.base64.Base64;

public class MigrateRequest extends AbsMigrateRequest<Void, Void, String> {

	private String _sessionId;
	private String _migrosToken;
	private AsyncMigratePortType.MigrateResponseHandler _responseHandler;

	public MigrateRequest(Context context, AsyncMigratePortType.MigrateResponseHandler responseHandler, String migrosToken) {

		super(context);
		_responseHandler = responseHandler;
		_migrosToken = migrosToken;
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
		// The session id is held as bytes and is Base64-encoded here into the string form the
		// service call takes.
		_sessionId = Base64.encode(App.getCurrentUser().getSessionId());
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {

		boolean cancelled = super.cancel(mayInterruptIfRunning);
		getWebService().cancelMigrate();
		return cancelled;
	}
	
	@Override
	protected String doInBackground(Void... params) throws Exception {

		// The returned string becomes the task result, but onPostExecute does not pass it on.
		return getWebService().migrate(_migrosToken, _sessionId);
	}
	
	@Override
	protected void onPostExecute(String result) {

		super.onPostExecute(result);
		_responseHandler.migrateRequestCompleted();
	}
	
	@Override
	protected void onError(Exception e) {
		super.onError(e);
		_responseHandler.migrateRequestFailed(e);
	}

}
