/*
 * Shows a delivery-fee notice inside a given parent layout, with the text chosen by segment from a
 * map. The popup's content lives in the inflated view returned by getView, not in this
 * LinearLayout, and it is added to the parent on construction. The link button opens the url in a
 * web view controller pushed onto the navigation controller. The hide button stores the close time
 * for the current user, hides and detaches the view, and then may show the Rheinfelden popup.
 */
package com.pelmeria.android.catalog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.SpannedString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.SimpleWebViewController;
import com.pelmeria.android.resources.SyncedUser;
import com.pelmeria.ifxshop.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class LiefergebuhrenPopup extends LinearLayout {

	private static final boolean LOG_DEBUG = false;
	private ViewGroup _view;
	private NavigationController _nav;

	public LiefergebuhrenPopup(Context context, LinearLayout parent, Map<String, SpannedString> articleDeliveryTexts,
			NavigationController nav, final String url, String segment, Boolean motto, final RheinfeldenPopup rheinfelden) 
	{
		super(context);
		_nav = nav;
		SyncedUser user = App.getCurrentUser().getSyncedUser();
		LayoutInflater inflater = LayoutInflater.from(context);
		_view = (ViewGroup)inflater.inflate(R.layout.popup_liefergebuhren, null);
		TextView liefergebuhren = (TextView)_view.findViewById(R.id.textView2);
		final Button hide = (Button)_view.findViewById(R.id.button4);
		// A segment with no entry in the map gives null, which leaves the text view empty.
		liefergebuhren.setText(articleDeliveryTexts.get(segment));
		final Button linkButton = (Button)_view.findViewById(R.id.button2);
		linkButton.setVisibility(View.VISIBLE);
		if(_view.getParent() != null) {
			((ViewGroup)_view.getParent()).removeView(_view);
		}
		
		// The view is appended as the parent's last child; the empty click listener below keeps
		// taps from reaching the views beneath it.
		parent.addView(_view);
		
		// consume clicks so they don't reach the views below the popup
		_view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View viewListener) {
			}
		});
		linkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 openUrl(url, context);
			}
		});
		hide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // The close time is saved before the view is removed, and the Rheinfelden popup
				 // is shown only after this popup is gone.
				 saveClosedSegmentDate(user);
				 remove();
				 parent.removeView(_view);

				 // motto is unboxed here, so it must be non-null whenever a Rheinfelden popup is
				 // passed.
				 if(rheinfelden != null && !motto)
				 {
					 rheinfelden.addRheinfeldenPopup();
				 }
			}
		});
	}
	public void remove()
	{
		_view.setVisibility(View.GONE);
	}
	public View getView()
	{
		return _view;
	}

	private void openUrl(String url, Context context) {
		if(url != null && url.length() > 0)
		{
			// The static flag is set only when a non-empty url actually leads to navigation.
			DepartmentViewController.isClicked = true;
	   		Intent intent = new Intent(context, SimpleWebViewController.class);
	   		intent.putExtra("url", url);
	   		_nav.addViewController(intent);
		}
	}
	/**
	 * A single shared formatter, so every stored close time has the same day-month-year
	 * hour:minute:second layout.
	 */
	private static final SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
public void saveClosedSegmentDate(SyncedUser user) {
	
	SharedPreferences preference = getContext().getSharedPreferences("com.pelmeria.preferences", Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = preference.edit();
	String closedSegmentDate = formatter.format(new Date());
	// The key includes the user's name, so each user keeps a separate close time; commit writes
	// synchronously and its result is not checked.
	editor.putString("closedSegmentDate_" + user.getName(), closedSegmentDate);
	editor.commit();
}

}
