/*
 * Inflates the Rheinfelden notice and sets its text from a string resource. It inserts the notice
 * at index 0 of the parent, so it sits above the parent's other children, and makes the link
 * button open the url in a web view controller. The notice is visible once built.
 * removeRheinfeldenPopup hides it, and addRheinfeldenPopup shows it again with wrap-content size
 * and a 5 px bottom margin, which is how LiefergebuhrenPopup brings it back after closing.
 */
package com.pelmeria.android.catalog;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.SimpleWebViewController;
import com.pelmeria.ifxshop.R;

public class RheinfeldenPopup extends LinearLayout {

	private static final boolean LOG_DEBUG = false;
	private ViewGroup _view;
	private LinearLayout _parent;
	private NavigationController _nav;

	public RheinfeldenPopup(Context context, LinearLayout parent, NavigationController nav, 
			final String url) 
	{
		super(context);
		_nav = nav;
		_parent = parent;
		 
		LayoutInflater inflater = LayoutInflater.from(context);
		_view = (ViewGroup)inflater.inflate(R.layout.popup_rheinfelden, null);
		TextView rheinfelden = (TextView)_view.findViewById(R.id.text_rheinfelden);
		rheinfelden.setText(this.getContext().getString(R.string.migros_renovation));
		final Button linkButton = (Button)_view.findViewById(R.id.button2);
		linkButton.setVisibility(View.VISIBLE);
		linkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 openUrl(url, context);
			}
		});
		parent.addView(_view, 0);
				
		// setOnClickListener makes the view clickable again, so in the end the empty listener
		// below consumes taps.
		_view.setClickable(false);
			// consume clicks so they don't reach the views below the popup
			_view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
					}
				});
			
	}
	public void removeRheinfeldenPopup()
	{
		_view.setVisibility(View.GONE);
	}
	public void addRheinfeldenPopup()
	{
		// These params replace whatever the notice got when it was added, and the margins are in
		// pixels.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 5);
		_view.setLayoutParams(lp);
		_view.setVisibility(View.VISIBLE);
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
 

}
