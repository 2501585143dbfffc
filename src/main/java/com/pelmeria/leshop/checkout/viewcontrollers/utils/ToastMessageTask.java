/*
 * Shows a toast with the given int message through StaticToast from the task's post-execute
 * callback, after a background step that does nothing and returns null.
 */
package com.pelmeria.leshop.checkout.viewcontrollers.utils;

import android.content.Context;

import com.pelmeria.android.common.AsyncTask;
import com.pelmeria.android.util.StaticToast;

public class ToastMessageTask extends AsyncTask<Void, Void, Void>{	
	
	private Context context;
	private int msg;
	
	public ToastMessageTask(Context context, int msg){
		this.context = context;
		this.msg = msg;
	}
	@Override
	protected void onPostExecute(Void result) {		
		StaticToast.showToast(context, msg);
	}
	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}
}
