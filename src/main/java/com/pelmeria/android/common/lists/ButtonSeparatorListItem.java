package com.pelmeria.android.common.lists;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelmeria.android.util.DisplayUtil;

/**
 * Separator row holding one "+" button. The row itself is not a list click target; the caller sets
 * click listeners on getButtonView() and getView().
 */
public class ButtonSeparatorListItem extends SeparatorListItem {
    public ButtonSeparatorListItem(Context context) {
        super(context);
        int pad = DisplayUtil.dipToPixel(context, 10);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        _button = new Button(context);
        _button.setText("+");
        row.addView(_button);
        _view = row;
    }

    public View getButtonView() {
        return _button;
    }
    //---------------------------------------------------------------------------------------------
    // Fields
    //---------------------------------------------------------------------------------------------
    private Button _button;
}
