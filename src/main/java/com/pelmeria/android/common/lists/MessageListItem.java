package com.pelmeria.android.common.lists;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.util.DisplayUtil;

/**
 * Inbox row for one message: the menu row with title and body, below the message date when
 * showDateHeader is set (the first message of each date).
 */
public class MessageListItem extends MenuListItem {
    public MessageListItem(Context context, NavigationController navController, int icon, String title, String body,
                           Intent intent, String date, boolean showDateHeader) {
        super(context, navController, icon, title, body, intent);
        _date = date;
        _showDateHeader = showDateHeader;
    }

    public String getDate() {
        return _date;
    }

    @Override
    public View getView() {
        if (_messageView == null) {
            View row = super.getView();
            if (_showDateHeader) {
                LinearLayout container = new LinearLayout(_context);
                container.setOrientation(LinearLayout.VERTICAL);
                TextView header = new TextView(_context);
                int pad = DisplayUtil.dipToPixel(_context, 10);
                header.setPadding(pad, pad, pad, pad / 2);
                header.setTypeface(Typeface.DEFAULT_BOLD);
                header.setTextColor(Color.DKGRAY);
                header.setBackgroundColor(Color.LTGRAY);
                header.setText(_date);
                container.addView(header);
                container.addView(row);
                _messageView = container;
            } else {
                _messageView = row;
            }
        }
        return _messageView;
    }
    //---------------------------------------------------------------------------------------------
    // Fields
    //---------------------------------------------------------------------------------------------
    private String _date;
    private boolean _showDateHeader;
    private View _messageView;
}
