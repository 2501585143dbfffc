/*
 * Base for checkout sections: a vertical LinearLayout that stacks an optional title, an optional
 * error label and a content view supplied by the subclass. The constructors only store their
 * arguments. Each subclass sets its own fields and then calls init() or initialize(), since both
 * call getContentView(), which builds from those fields.
 */
package com.pelmeria.leshop.checkout.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmeria.android.util.DisplayUtil;
import com.pelmeria.leshop.R;

public abstract class ViewWithTitle extends LinearLayout {
	protected Context _context;
	protected String _title;
	protected boolean addError; 
	protected TextView error;
	
	public ViewWithTitle(Context context, String title) {
		super(context);
		_context = context;
		_title = title;
	}
	
	public ViewWithTitle(Context context, String title, boolean addError) {
		super(context);
		_context = context;
		_title = title;
		this.addError = addError;
	}
	
	protected void init() {
		setOrientation(VERTICAL);

		View titleView = getTitleView();
		if (titleView != null) {
			addView(titleView);
		}
		
		// Placed between the title and the content. When addError is false it stays null, and
		// showError() and hideError() do nothing.
		if (addError) {
			error = (TextView) LayoutInflater.from(_context).inflate(R.layout.checkout_item_voucher_error, null);
			error.setVisibility(View.GONE);
			addView(error);
		}

		View contentView = getContentView();
		if (contentView != null) {
			addView(contentView);
			// An empty, non-null title marks an untitled section: the content gets full width,
			// vertical centering, a height of at least 97 dp and a white background.
			if (_title != null && _title.isEmpty()) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER_VERTICAL;
				contentView.setLayoutParams(params);
				contentView.setMinimumHeight(DisplayUtil.dipToPixel(_context, 97));
				contentView.setBackgroundColor(_context.getColor(R.color.white_color));
			}
		}
	}

	/**
	 * Variant that adds only the content, with no title, no error label, and no height or
	 * background styling.
	 */
	protected void initialize() {
		setOrientation(VERTICAL);

		View contentView = getContentView();
		if (contentView != null) {
			addView(contentView);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			contentView.setLayoutParams(params);
		}
	}
	
	public View getTitleView() {
		TextView titleView = null;
		// A null title gives no title view. An empty string still inflates one, with blank text.
		if (_title != null) {
			titleView = (TextView) LayoutInflater.from(_context).inflate(R.layout.checkout_item_title, null);
			titleView.setText(_title);
		}
		return titleView;
	}
	
	public abstract View getContentView();
	
	public TextView getErrorView() {
		return error;
	}
	
	public void hideError() {
		if (error != null) {
			error.setVisibility(View.GONE);
		}
	}

	public void showError() {
		if (error != null) {
			error.setVisibility(View.VISIBLE);
		}
	}
}
