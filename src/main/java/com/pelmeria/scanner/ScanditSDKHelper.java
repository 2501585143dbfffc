/*
 * Chooses how to open the barcode scanner. Devices that can run the portrait picker get
 * ScanditSDKActivity for a result when the config flag is set and the context can start
 * activities, otherwise a ScanditSDKViewController pushed on the navigation stack; other devices
 * get LegacyScanditSDKViewController pushed the same way. On the activity path, a picked article
 * is opened in the catalog.
 */
package com.pelmeria.scanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelmeria.android.App;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.app.ActivityResultListener;
import com.pelmeria.android.common.app.ActivityStarter;
import com.pelmeria.android.resources.Article;
import com.pelmeria.android.search.ScanHelper;
import com.pelmeria.leshop.R;
import com.scandit.barcodepicker.BarcodePicker;

public class ScanditSDKHelper implements ScanHelper {
	@SuppressWarnings("unused")
	private static final boolean LOG_DEBUG = false;
	public static final String EXTRA_TITLE = "title";
	
	@Override
	public void loadLibrary() {
		// System.loadLibrary throws UnsatisfiedLinkError if no native library of this name is
		// packaged.
		System.loadLibrary("scanditsdk-android-5.5.2");
	}
	@Override
	public void startScanner(Context context, final NavigationController navigationController, String title) {
		// The activity path needs both the config flag and a context that is an ActivityStarter,
		// since the context is cast to one to receive the result callback.
		if (BarcodePicker.canRunPortraitPicker()) {
			// Portrait picker: open in a separate activity or as a view controller
			if (App.getConfigBool(R.bool.openScannerInNewActivity) && context instanceof ActivityStarter) {
				Intent intent = new Intent(context, ScanditSDKActivity.class);
				ActivityStarter activityStarter = (ActivityStarter) context;
				activityStarter.startActivityForResult(intent, 0, new ActivityResultListener() {
					@Override
					public void onActivityResult(int requestCode, int resultCode, Intent data) {
						// Only RESULT_OK carries data, so a cancelled scan or a tap on a
						// non-article row does nothing; the article id falls back to 0 if its
						// extra is missing.
						if (resultCode == Activity.RESULT_OK) {
							int articleId = data.getIntExtra(ScanditSDKActivity.ARTICLE_ID, 0);
							Article article = (Article)data.getSerializableExtra(ScanditSDKActivity.ARTICLE);
		            		App.getCatalogNavigator().navigateToArticle(navigationController.getCurrentViewController(), 1, articleId, article);
		            	}
		            }}
				);
			} else {
				// The title travels under EXTRA_TITLE, the same "title" key
				// LegacyScanditSDKViewController reads for its navigation bar.
				Intent intent = new Intent(context, ScanditSDKViewController.class);
				intent.addCategory("com.pelmeria.intent.category.VIEW");
				intent.putExtra(EXTRA_TITLE, title);
				navigationController.addViewController(intent);
			}
		} else {
			Intent intent = new Intent(context, LegacyScanditSDKViewController.class);
			intent.addCategory("com.pelmeria.intent.category.VIEW");
			intent.putExtra(EXTRA_TITLE, title);
			navigationController.addViewController(intent);
		}
	}
}
