/*
 * A titled checkout box whose content is a single tappable row with a label. The label and
 * listener are stored before init() because getContentView reads both.
 */
package com.pelmeria.leshop.checkout.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelmeria.leshop.R;

public class MenuItemView extends ViewWithTitle {
	private String _label;
	private View.OnClickListener _onClickListener;

	public MenuItemView(Context context, String title, String label, View.OnClickListener onClickListener) {
		super(context, title);
		_label = label;
		_onClickListener = onClickListener;
		init();
	}

	@Override
	public View getContentView() {
		View view = LayoutInflater.from(_context).inflate(R.layout.checkout_item_menu, null);
		TextView textView = (TextView) view.findViewById(R.id.label);
		textView.setText(_label);
		// The listener is attached to the whole inflated row rather than the label, so a tap
		// anywhere on the row fires it.
		view.setOnClickListener(_onClickListener);

		return view;
	}
}
