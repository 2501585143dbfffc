/*
 * Scanner screen for devices that cannot run the portrait picker: it launches
 * LegacyScanditSDKActivity for a result, keeps the returned code as the search query, and shows a
 * match count with a result list. getView inflates the layout and starts the scanner at once, and
 * the navigation bar's Scan button launches it again. onActivityResult sends URL QR codes to the
 * dialog from BaseScanViewController and other codes into _barcode, while updateView renders
 * whatever the inherited search has put in _results.
 */
package com.pelmeria.scanner;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.app.ActivityResultListener;
import com.pelmeria.android.common.app.ActivityStarter;
import com.pelmeria.leshop.R;

import java.util.ArrayList;

public class LegacyScanditSDKViewController extends BaseScanViewController implements ActivityResultListener {
	private static final boolean LOG_DEBUG = false;
	/**
	 * Checked in onActivityResult so results for other requests are ignored.
	 */
	protected static final int BARCODE_REQUEST = 1;
	
	protected String title;
	protected TextView _statusText;
	
	@Override
	public NavigationBar getNavigationBar() {
		NavigationBar navigationBar = new NavigationBar(getContext(), R.layout.navigation_bar_back_next);
		Button nextButton = navigationBar.getNextButton();
		nextButton.setText(R.string.scan);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startScanner();
			}
		});
		// The title comes from the "title" extra that ScanditSDKHelper sets under EXTRA_TITLE;
		// with no extras, title and getTitle stay null.
		if (getIntent().getExtras() != null) {
			this.title = getIntent().getExtras().getString("title");
			navigationBar.setTitle(title);
		}
		navigationBar.getBackButton().setVisibility(View.GONE);
		return navigationBar;
	}
	
	@Override
	public View getView() {
		View resultView = LayoutInflater.from(getContext()).inflate(R.layout.scan_result_fullscreen, null);
		// updateView writes to both views, so getView has to run before any update.
		_statusText = (TextView) resultView.findViewById(R.id.text);
		_listView = (ListView) resultView.findViewById(R.id.list);
		_listView.setOnItemClickListener(this);
		// Scanning starts as soon as the view is built, so opening this screen goes straight to
		// the camera activity.
		startScanner();
		return resultView;
	}
	
	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == BARCODE_REQUEST) {
			switch (resultCode) {
				case Activity.RESULT_OK:
					String barcode = preprocessBarcode(data.getStringExtra(LegacyScanditSDKActivity.BARCODE));
					String symbology = data.getStringExtra(LegacyScanditSDKActivity.SYMBOLOGY);
					// Only a QR code whose text is a URL opens the dialog and leaves _barcode as
					// it was; plain-text QR codes and URLs in linear barcodes become the query.
					if (symbology != null && symbology.equals("QR") && isUrl(barcode)) {
						postHandleQRCode(barcode);
					} else {
						_barcode = barcode;
					}
					break;
				case Activity.RESULT_CANCELED:
				// Cancel or any other result code clears the query.
				default:
					_barcode = null;
					break;
			}
		}
	}
	
	@Override
	protected synchronized void updateView() {
		// Sums entries across every voucher type in _results, skipping null arrays: types holding
		// 2 and 3 entries give 5 and the n-matching message, while 0 gives the no-match message.
		int nMatchingSamples = 0;
		for (int vouchersType : _results.keySet()) {
			int[] vouchers = _results.get(vouchersType);
			if (vouchers != null) {
				nMatchingSamples += vouchers.length;
			}
		}
		android.content.res.Resources res = getContext().getResources();
		// A null or blank code adds no prefix; a code "7610000" puts "7610000: " before the
		// message.
		String barcode = (_barcode == null|| _barcode.trim().length()==0) ? "" :  _barcode + ": ";
		String statusText = (nMatchingSamples == 0) ? 
			barcode + res.getString(R.string.no_matching_articles)
			: barcode + res.getString(R.string.n_matching_articles, nMatchingSamples);
		_statusText.setText(statusText);
	
		final ArrayList<Object> adapterObjects = getResultObjects();
		// The adapter is rebuilt from getResultObjects on every update rather than refreshed in
		// place.
		_listView.setAdapter(createListAdapter(adapterObjects.toArray(new Object[adapterObjects.size()])));
	}
	
	private void startScanner() {
		// The result comes back through onActivityResult because this controller is passed as the
		// listener; getActivity must be an ActivityStarter or the cast throws ClassCastException.
		Intent intent = new Intent(getContext(), LegacyScanditSDKActivity.class);
		((ActivityStarter)getActivity()).startActivityForResult(intent, BARCODE_REQUEST, this);
	}
}
