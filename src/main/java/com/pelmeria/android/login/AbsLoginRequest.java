/*
 * Base class for background calls to the login service. Each instance builds its own LoginPortType
 * client for App.getLoginURL() when constructed, and subclasses reach it through getWebService().
 */
package com.pelmeria.android.login;

import android.content.Context;

import com.pelmeria.android.App;
import com.pelmeria.android.common.AsyncLoader;
import com.pelmeria.android.webservice.LoginPortType;

public abstract class AbsLoginRequest<Params, Progress, Result> extends AsyncLoader<Params, Progress, Result> {

	protected LoginPortType _loginService;

	public AbsLoginRequest(Context context) {
		super(context);
		_loginService = new LoginPortType(App.getLoginURL());
	}

	protected LoginPortType getWebService() {
		return _loginService;
	}
	
}
