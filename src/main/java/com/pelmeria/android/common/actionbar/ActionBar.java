/*
 * A horizontal layout used as a bar whose child views are found by id. Callers attach click
 * listeners to children and set the text of the view with id R.id.title.
 */
package com.pelmeria.android.common.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmeria.ifxshop.R;

public class ActionBar extends LinearLayout {

	private TextView _titleView;
	
	public ActionBar(Context $context) {
		super($context);
		
	}

	public ActionBar(Context $context, AttributeSet $attrs) {
		super($context, $attrs);
		
	}

	public void registerOnClickListener(int $viewId, OnClickListener $listener) {
		View v = findViewById($viewId);
		// An id that is not inside this bar fails loudly here rather than being ignored.
		if( v == null ) throw new IllegalArgumentException("View not found");
		v.setOnClickListener($listener);
	}

	public void setTitle(String $title) {
		// The title view is looked up once and cached. If the layout has none, setTitle does
		// nothing and the lookup runs again on the next call.
		if( _titleView == null ) _titleView = (TextView)findViewById(R.id.title);
		if( _titleView  != null ) _titleView .setText($title);
	}
	
}
