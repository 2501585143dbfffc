/*
 * Loads the shop specifier list, either from a file or the other way, through App's resource
 * access, and hands the outcome to the wrapped receiver. Results and errors arrive in
 * setShopSpecifiers and loadShopSpecifiersError, are posted as messages to _handler, and are
 * passed on from its thread. _isDone lets only the first list, error or cancellation reach the
 * receiver, and that first delivery also hides the optional loading dialog.
 */
package com.pelmeria.android;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.pelmeria.android.common.fontwidgets.FontLoadDialog;
import com.pelmeria.android.ifxcore.IFXError;
import com.pelmeria.android.resources.ShopSpecifierList;
import com.pelmeria.android.resources.ShopSpecifiersReceiver;

/**
 * Executes the loading process for {@link com.pelmeria.android.resources.ShopSpecifier}.
 */
public class ShopSpecifiersLoader implements ShopSpecifiersReceiver {
	private static final int MESSAGE_LOADED = 0;

	private static final int MESSAGE_ERROR = 1;

	private ShopSpecifiersReceiver _receiver;

	private Context _context;

	private boolean _showLoadingIndicator;

	private boolean _readFromFile;

	private boolean _isDone;

	/**
	 * A null receiver throws; the context is used only to show the loading dialog.
	 */
	public ShopSpecifiersLoader(Context context, ShopSpecifiersReceiver receiver, boolean showLoadingIndicator, boolean readFromFile) {
		if (receiver == null) {
			throw new IllegalArgumentException("receiver cannot be null");
		}

		_context = context;
		_receiver = receiver;
		_showLoadingIndicator = showLoadingIndicator;
		_readFromFile = readFromFile;
	}

	public void execute() {

		showLoadingIndicator();

		if (_readFromFile) {
			App.getResourceAccess().loadShopSpecifierListFromFile(this);
		} else {
			App.getResourceAccess().loadShopSpecifierList(this);
		}
	}

	/**
	 * Called directly or when the dialog is cancelled. Unless a result already arrived, it reports
	 * an IFXError "Cancelled" with code 0, and later results are then ignored.
	 */
	public synchronized void cancel() {
		hideLoadingIndicator();
		doLoadShopSpecifiersError(new IFXError("ShopSpecifier", 0, "Cancelled", null), 0);
	}

	/**
	 * The handler is bound to the looper of the thread that builds the loader, so receiver
	 * callbacks run there.
	 */
	private Handler _handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MESSAGE_LOADED:
				ShopSpecifierList shopSpecifierList = (ShopSpecifierList) msg.obj;
				// Message has no boolean field, so isFinal travels in arg1 as 1 or 0.
				boolean isFinal = msg.arg1 == 1;
				doSetShopSpecifiers(shopSpecifierList, isFinal);
				break;
			case MESSAGE_ERROR:
				IFXError error = (IFXError) msg.obj;
				int loadingErrorCode = msg.arg1;
				doLoadShopSpecifiersError(error, loadingErrorCode);
			}

			super.handleMessage(msg);
		}

	};

	@Override
	public void setShopSpecifiers(ShopSpecifierList shopSpecifierList, boolean isFinal) {
		Message message = new Message();
		message.what = MESSAGE_LOADED;
		message.obj = shopSpecifierList;
		message.arg1 = isFinal ? 1 : 0;
		_handler.sendMessage(message);
	}

	private synchronized void doSetShopSpecifiers(ShopSpecifierList shopSpecifierList, boolean isFinal) {

		// Only the first delivery counts, whether isFinal is true or false; any list or error
		// after it is dropped.
		if (!_isDone) {
			hideLoadingIndicator();

			_receiver.setShopSpecifiers(shopSpecifierList, isFinal);
			_isDone = true;
		}
	}

	@Override
	public void loadShopSpecifiersError(IFXError error, int loadingErrorCode) {
		Message message = new Message();
		message.what = MESSAGE_ERROR;
		message.obj = error;
		message.arg1 = loadingErrorCode;
		_handler.sendMessage(message);
	}

	private synchronized void doLoadShopSpecifiersError(IFXError error, int loadingErrorCode) {

		if (!_isDone) {
			hideLoadingIndicator();

			_receiver.loadShopSpecifiersError(error, loadingErrorCode);

			_isDone = true;
		}
	}

	/**
	 * Cancelling the dialog cancels the load; the dialog is hidden when the first outcome is
	 * delivered.
	 */
	private void showLoadingIndicator() {

		if (_showLoadingIndicator) {
			FontLoadDialog.show(_context);
			FontLoadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					cancel();
				}
			});
		}
	}

	private void hideLoadingIndicator() {

		if (_showLoadingIndicator) {
			FontLoadDialog.dismiss();
		}
	}
}
