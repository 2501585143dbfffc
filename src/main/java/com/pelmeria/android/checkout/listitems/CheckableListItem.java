/*
 * Displays _text in a multiline row built on a CheckableLinearLayout. The view is built on the
 * first getView and the same instance is returned afterwards. If _isCheckable is set at that
 * point, a radio button is inflated into the widget frame, the layout is initialized with it, and
 * its checked state is taken from _rememberChecked. Changes to the text or the checkable flag made
 * after the first getView do not reach the built view.
 */
package com.pelmeria.android.checkout.listitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.widgets.CheckableLinearLayout;
import com.pelmeria.ifxshop.R;

/**
 * A multiline text list item that optionally shows a radio button.
 */
public class CheckableListItem extends ListItem {
	
	protected String _text;
	protected CheckableLinearLayout _view;
	protected TextView _textView;
	protected boolean _isCheckable;
	protected boolean _rememberChecked;

	public CheckableListItem(Context context) {
		super(context, null);
	}
	
	/**
	 *
	 * @param text
	 * @param isCheckable
	 */
	public CheckableListItem(Context context, String text, boolean isCheckable) {
		super(context, null);
		_text = text;
		_isCheckable = isCheckable;
	}
	
	@Override
    public View getView() {
		
		if (_view != null) {
			return _view;
		}

		LayoutInflater inflater = LayoutInflater.from(_context);
		// The cast requires the root of list_item_checkable_text_multiline to be a
		// CheckableLinearLayout.
		_view = (CheckableLinearLayout) inflater.inflate(R.layout.list_item_checkable_text_multiline, null);
		_textView = (TextView) _view.findViewById(R.id.text);
	    _textView.setText(_text);

        if (_isCheckable) {
            RadioButton rb = (RadioButton) inflater.inflate(R.layout.radiobutton, null);
            ViewGroup frame = (ViewGroup) _view.findViewById(R.id.widget_frame);
            frame.addView(rb);
            _view.initRadioButton();
            _view.setChecked(_rememberChecked);
        }

        return _view;
    }
	
	public void setText(String text) {
		_text = text;
	}
	
	public void setCheckable(boolean b) {
		_isCheckable = b;	
	}

}
