/*
 * Plugs the privacy statement status update into the auto-login request flow, which calls
 * sendRequest to issue the request with the given handler.
 */
package com.pelmeria.android.sync;

import android.content.Context;

import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.login.AutoLoginRequestWrapper;

public class UpdateCurrentPrivacyStatementStatusWrapper
	extends AutoLoginRequestWrapper<UpdateCurrentPrivacyStatementStatusResponse>{
	
	public UpdateCurrentPrivacyStatementStatusWrapper(Context context, 
			ResponseHandler<UpdateCurrentPrivacyStatementStatusResponse> handler) {
		super(context, handler);
	}

	
	@Override
	protected void sendRequest(
			ResponseHandler<UpdateCurrentPrivacyStatementStatusResponse> handler) {
		// The status comes from the inherited getStatus(), and execute receives no parameters.
		new UpdateCurrentPrivacyStatementStatusRequest(getStatus(), _context, handler).execute((Void[]) null);
	}
}
