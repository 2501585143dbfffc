/*
 * Full-screen landscape activity that runs the Scandit barcode picker and hands the recognised
 * code back to its caller. onCreate sets the license app key before the picker is built, and
 * onResume and onPause start and stop scanning around the activity's visible time. Results travel
 * in an Intent carrying the code text under BARCODE and, for camera scans, the symbology name
 * under SYMBOLOGY.
 */
package com.pelmeria.scanner;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.pelmeria.android.common.widgets.BaseActivity;
import com.pelmeria.leshop.R;
import com.scandit.barcodepicker.BarcodePicker;
import com.scandit.barcodepicker.OnScanListener;
import com.scandit.barcodepicker.ScanOverlay;
import com.scandit.barcodepicker.ScanSession;
import com.scandit.barcodepicker.ScanSettings;
import com.scandit.barcodepicker.ScanditLicense;
import com.scandit.recognition.Barcode;

public class LegacyScanditSDKActivity extends BaseActivity implements OnScanListener {
	private static final boolean LOG_DEBUG = false;
	/**
	 * Extra keys that LegacyScanditSDKViewController.onActivityResult reads back.
	 */
	public static final String BARCODE = "barcode";
	public static final String SYMBOLOGY = "symbology";
	
	private BarcodePicker _barcodePicker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScanditLicense.setAppKey(getString(R.string.scanditSDKAppKey));
		initializeAndStartBarcodeRecognition();
	}
	
	@Override
	protected void onPause() {
		// _barcodePicker is built in onCreate, which runs before onPause and onResume, so these
		// calls always find a picker.
		_barcodePicker.stopScanning();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		_barcodePicker.startScanning();
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		// Finishes without calling super or setting a result, so the caller receives
		// RESULT_CANCELED.
		_barcodePicker.stopScanning();
		finish();
	}

	public void initializeAndStartBarcodeRecognition() {

		// These window settings come before setContentView at the end of this method, because
		// requestWindowFeature throws once content has been set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		ScanSettings settings = ScanSettings.create();
		
    	settings.setScanningHotSpotHeight(0.05F);
    	settings.setProperty("ean128CertaintyThreshold", 40);
    	settings.setProperty("ean128BlackWhiteWidthCorrection", 3);

		// Every symbology the SDK lists is enabled, so QR codes arrive alongside linear codes and
		// the controller tells them apart by symbology name.
		for (int symbology : Barcode.ALL_SYMBOLOGIES) {
			settings.setSymbologyEnabled(symbology, true);
		}

		// Instantiate the barcode picker
		_barcodePicker = new BarcodePicker(this, settings);
		
		ScanOverlay overlay = _barcodePicker.getOverlayView();

		// Set scan listener that will handle recognized codes
		_barcodePicker.setOnScanListener(this);
		
		// Hide the torch button on this device model
		if (Build.MODEL.equals("GT-P1000")) {
			overlay.setTorchEnabled(false);
		}
		overlay.setViewfinderDimension(0.8F, 0.05F, 0.0F, 0.0F);

		// Set the content view to the barcode picker view
		setContentView(_barcodePicker);
		
	}

	/**
	 * Returns RESULT_CANCELED with no data; the controller then clears its stored barcode.
	 */
	public void didCancel() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void didScan(ScanSession session) {
		// Each newly recognised code sets RESULT_OK with its data and symbology name and then
		// finishes the activity.
		for (Barcode barcode : session.getNewlyRecognizedCodes()) {
			// Retrieve the information of the code
			String rawData = barcode.getData();
			String symbology = barcode.getSymbologyName();

			Intent intent = new Intent();
			intent.putExtra(BARCODE, rawData);
			intent.putExtra(SYMBOLOGY, symbology);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Returns typed text under BARCODE with no SYMBOLOGY extra, so the controller's QR check sees
	 * a null symbology and treats the text as a plain barcode.
	 */
	public void didManualSearch(String entry) {
		Intent intent = new Intent();
		intent.putExtra(BARCODE, entry);
		setResult(RESULT_OK, intent);
		finish();
	}
}
