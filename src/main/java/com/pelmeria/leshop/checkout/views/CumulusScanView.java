package com.pelmeria.leshop.checkout.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;

import com.pelmeria.android.App;
import com.pelmeria.android.analytics.GAEventLabel;
import com.pelmeria.android.common.ComponentIntent;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.search.ScanHelper;
import com.pelmeria.android.util.ComponentUtil;
import com.pelmeria.leshop.LoginActivity;
import com.pelmeria.leshop.R;

/**
 * Provides a titled button for scanning a cumulus card. A logged-in user on a device with an
 * autofocus camera gets the scanner, started through a helper class named in a string resource,
 * and the scannerAccessed flag is set. A logged-in user without autofocus gets an alert. A
 * logged-out user is sent to a login activity chosen by a stored preference flag.
 */
public class CumulusScanView extends ViewWithTitle 
{	
	
	private NavigationController 		_navController;
	/**
	 * Set once the scanner starts and never reset; read by isScannerAccessed.
	 */
	private boolean scannerAccessed = false;
	
	public CumulusScanView (Context context, NavigationController navController) 
	{
		super(context, context.getString(R.string.chekout_cumulus_desc));
		_navController = navController;
		init();
	}
	
	public View getContentView() 
	{
		LayoutInflater	inflater		= LayoutInflater.from(_context);
		View			button			= inflater.inflate (R.layout.checkout_list_item_cumulusscan_button, null);
		
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (App.getCurrentUser().isLoggedIn()) 
				{
			    	// A camera without autofocus is treated as unable to scan, and the user gets
			    	// the alert instead.
			    	if (_context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) 
					{
						// The helper's class comes from a string resource through ComponentUtil,
						// so the scanner implementation is set in resources.
						ScanHelper 	s = (ScanHelper)ComponentUtil.getComponentInstance(_context, R.string.classScanCumulusHelper);
						s.startScanner(_context, _navController, _context.getString(R.string.scanner));
						scannerAccessed = true;
					} 
					else 
					{		
						// Show alert.			
						AlertDialog.Builder alertDialog = new AlertDialog.Builder( _context );        	
						alertDialog.setTitle (R.string.search_choice_barcode_scanner);
						alertDialog.setMessage (R.string.barcode_scanner_no_autofocus);			
						alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {			
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// AlertDialog dismissed.
							}
						});			
						// Show alert dialog.
						alertDialog.create().show();
					}	
				}
				else 
				{		
					// Prepare login intent
					boolean isPartnerEnabled = App.getInstance().getSharedPreferences("Migros", 0)
							.getBoolean("isMigrosEnabled", false);	
					ComponentIntent intent;
					// Both branches pass appAlreadyOpen as true. They differ only in the target:
					// the fixed LoginActivity class, or the class named by the classLoginActivity
					// resource.
					if (isPartnerEnabled) 
					{
						intent = new ComponentIntent (_context, LoginActivity.class);
						intent.putExtra("appAlreadyOpen", true);
					} 
					else 
					{
						intent = new ComponentIntent (_context, R.string.classLoginActivity);
						intent.putExtra("appAlreadyOpen", true);
					}									
					_context.startActivity(intent);
					GAEventLabel label = GAEventLabel.LOGIN;
				}
			}
		});
		
		return button;
	}
	
	public boolean isScannerAccessed()
	{
		return scannerAccessed;
	}
}
