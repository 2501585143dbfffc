/*
 * Wraps a bar layout and looks up its next button on first request, widening its touch area once;
 * the button is cached after that.
 */
package com.pelmeria.android.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmeria.android.util.TouchDelegateUtil;
import com.pelmeria.ifxshop.R;

public class BottomBar  {
	
	protected ViewGroup _view;
	private TextView _nextButton;
	private Context context;
	
	public BottomBar(Context context, ViewGroup view) {
		_view = view;
		this.context = context;
	}
	
	public TextView getNextButton() {
		if (_nextButton == null) {
			_nextButton = (TextView) _view.findViewById(R.id.button_next);
			TouchDelegateUtil.expandTouchArea(_view, _nextButton, context.getResources().getInteger(R.integer.extraPadding));
		}
		return _nextButton;
	}

	
	public View getView() {
		if (_view != null) {
			return _view;
		}
		// With no layout, each call returns a new empty LinearLayout, so callers never get null
		// but also never get the same view twice.
		return new LinearLayout(context);
	}

}
