/*
 * Base for barcode-scanner screens in the search flow: it titles the screen as the barcode
 * scanner, reports the last scanned code as the search query and leaves the keyboard hooks inert.
 * Scan start and stop are empty hooks for subclasses to fill. A URL found in a QR code goes to
 * handleQRCode on _handler after scanning stops, and its dialog either opens the URL in another
 * app or restarts scanning.
 */
package com.pelmeria.scanner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.pelmeria.android.search.SearchViewController;
import com.pelmeria.android.util.IntentUtil;
import com.pelmeria.leshop.R;

public class BaseScanViewController extends SearchViewController {
	/**
	 * Written by subclasses after a scan; getQuery returns it unchanged as the search text.
	 */
	public String _barcode;
	
	@Override
	public String getTitle() {
		return getContext().getString(R.string.search_choice_barcode_scanner);
	}
	
	protected void startScanning() {
		// NOP
	}
	
	protected void stopScanning() {
		// NOP
	}
	
	/**
	 * Overridden to do nothing, so the inherited keyboard handling never shows or hides the
	 * keyboard on this screen.
	 */
	@Override
	protected void hideKeyboard() {
		// NOP
	}
	
	@Override
	protected void showKeyboard() {
		// NOP
	}
	
	@Override
    protected String getQuery() {
		return _barcode;
	}
	
	/**
	 * Stops scanning first so no further codes arrive while the dialog is up, then posts the
	 * dialog to _handler instead of showing it from the caller's thread.
	 */
	protected void postHandleQRCode(final String qrcode) { 
		stopScanning();
		_handler.post(new Runnable() {
			@Override
			public void run() {
                handleQRCode(qrcode);
			}
		});
	}
	
	protected void handleQRCode(final String qrcode) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle(R.string.dialog_title_open_qr_code);
        alertDialog.setMessage(qrcode);
        alertDialog.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The code text is offered to any activity handling ACTION_VIEW; the
                        // isIntentAvailable check avoids starting an intent nothing can handle,
                        // which would throw.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(qrcode));
                        Context context = getContext();
                        if (IntentUtil.isIntentAvailable(context, i)) {
                            context.startActivity(i);
                        } else {
                            Toast.makeText(context, "No application found to open this URL", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        alertDialog.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling resumes scanning, balancing the stopScanning call in
                        // postHandleQRCode; the OK button does not restart it.
                        startScanning();
                    }
                });
        alertDialog.create().show();
	}

	protected String preprocessBarcode(String barcode) {
		if (barcode.startsWith("www.")) {
			barcode = "http://" + barcode;
		}
		return barcode;
	}

	protected boolean isUrl(String barcode) {
		return (barcode.startsWith("http://")
				|| barcode.startsWith("https://")
				|| barcode.startsWith("market://")
				|| barcode.startsWith("mailto:"));
	}
}
