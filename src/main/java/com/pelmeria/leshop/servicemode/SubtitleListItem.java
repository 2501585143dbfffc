/*
 * Builds a subtitle row for a list that cannot be selected. The constructor only stores the text
 * and a color code, and getView inflates and fills the layout on its first call, then returns the
 * same view after that.
 */
package com.pelmeria.leshop.servicemode;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.leshop.R;

public class SubtitleListItem extends ListItem {

	public static final int COLOR_GREEN = 0;
	public static final int COLOR_GRAY = 1;
	public static final int COLOR_WHITE = 2;

	private int color;
	private String text;

	public SubtitleListItem(Context context, String text, int color) {
		super(context);
		this.color = color;
		this.text = text;
	}

	@Override
	public View getView() {
		// Return the existing layout if it has already been instantiated

		if (_view == null) {
			// color must be one of the three constants, or no layout is inflated and the setText
			// line below runs on a null _view; COLOR_WHITE inflates the same gray layout as
			// COLOR_GRAY.
			if (color == COLOR_GREEN) {
				_view = LayoutInflater.from(_context).inflate(
						R.layout.green_subtitle, null);
			}
			if (color == COLOR_GRAY) {
				_view = LayoutInflater.from(_context).inflate(
						R.layout.gray_subtitle, null);
			}
			if (color == COLOR_WHITE) {
				_view = LayoutInflater.from(_context).inflate(
						R.layout.gray_subtitle, null);
			}
			((TextView) _view.findViewById(R.id.text)).setText(text);
			_view.setBackgroundColor(Color.WHITE);
		}
		return _view;
	}

	/**
	 * Disabled and flagged as a separator, so the row serves only as a header between other items.
	 */
	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public boolean isSeparatorItem() {
		return true;
	}

}
