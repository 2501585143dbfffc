/*
 * Base class for background calls to the migrate service. Each instance builds its own
 * MigratePortType client for App.getAccountURL() when constructed, and subclasses reach it through
 * getWebService().
 */
package com.pelmeria.android.login;

import android.content.Context;

import com.pelmeria.android.App;
import com.pelmeria.android.common.AsyncLoader;
import com.pelmeria.android.webservice.MigratePortType;

public abstract class AbsMigrateRequest<Params, Progress, Result> extends AsyncLoader<Params, Progress, Result> {
	
	protected MigratePortType _migrateService;
	
	public AbsMigrateRequest(Context context) {
		super(context);
		_migrateService = new MigratePortType(App.getAccountURL());
	}
	
	protected MigratePortType getWebService() {
		return _migrateService;
	}

}
