/*
 * Runs a background task behind a loading indicator: onPreExecute shows FontLoadDialog, and every
 * way the task ends (result, cancel or error) dismisses it, all gated by _showLoadingIndicator.
 * Cancelling the dialog cancels the task, which then reaches onCancelled through AsyncTask and
 * dismisses the dialog there.
 */
package com.pelmeria.android.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pelmeria.android.common.fontwidgets.FontLoadDialog;
import com.pelmeria.android.common.widgets.SimpleProgressDialog;
import com.pelmeria.ifxshop.R;

/**
 * AsyncTask that shows a loading dialog while it runs
 */
public abstract class AsyncLoader<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	protected Context _context;
	/**
	 * Read in onPreExecute and in each end callback, so set it before execute; switching it off
	 * mid-run would skip the dismiss of a dialog already shown.
	 */
	protected boolean _showLoadingIndicator = true;
	protected SimpleProgressDialog _progressDialog;
	protected AsyncLoader<?, ?, ?> _nextAsyncLoader;

	public AsyncLoader(Context context) {
		_context = context;
	}

	@Override
	protected void onPreExecute() {
		if (_showLoadingIndicator) {
			FontLoadDialog.show(_context);
			FontLoadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					// Interrupts doInBackground if it is running; the task then reports
					// onCancelled instead of onPostExecute.
					cancel(true);
				}
			});
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		if (_showLoadingIndicator) {
			FontLoadDialog.dismiss();			
		}
	}

	@Override
	protected void onCancelled() {
		// hide progress dialog
		if (_showLoadingIndicator) {
			FontLoadDialog.dismiss();
		}
	}

	@Override
	protected void onError(Exception e) {
		if (_showLoadingIndicator) {
			FontLoadDialog.dismiss();
		}
	}

	/**
	 * Whether to show loading dialog
	 * 
	 * @param show
	 *            true/false
	 */
	public void setShowLoadingIndicator(boolean show) {
		_showLoadingIndicator = show;
	}

	protected void showAlertDialog(int title, int message) {
		showAlertDialog(_context.getString(title), _context.getString(message));
	}

	protected void showAlertDialog(String title, String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_context);

		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(message);
		// The empty listener still gives the dialog an OK button, and clicking an alert dialog
		// button closes the dialog.
		alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		alertDialogBuilder.create().show();
	}
}
