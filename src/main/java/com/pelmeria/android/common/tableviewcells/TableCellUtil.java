package com.pelmeria.android.common.tableviewcells;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelmeria.android.common.widgets.CheckableLinearLayout;
import com.pelmeria.android.util.DisplayUtil;
import com.pelmeria.ifxshop.R;

/**
 * Builds the views of simple table cells.
 */
public class TableCellUtil {
    private TableCellUtil() {
    }

    /**
     * The drawable resId, centred with a margin of 10 dip.
     */
    public static View buildImageCell(LayoutInflater inflater, int resId) {
        ImageView imageView = new ImageView(inflater.getContext());
        int pad = DisplayUtil.dipToPixel(inflater.getContext(), 10);
        imageView.setPadding(pad, pad, pad, pad);
        imageView.setAdjustViewBounds(true);
        imageView.setImageResource(resId);
        return imageView;
    }

    public static View buildKeyValueCell(LayoutInflater inflater, String key, String value) {
        View view = inflater.inflate(R.layout.list_item_key_value_cell, null);
        ((TextView)view.findViewById(R.id.key)).setText(key);
        ((TextView)view.findViewById(R.id.value)).setText(value);
        return view;
    }

    /**
     * A text with an unchecked radio button, which has the id radiobutton.
     */
    public static View buildTextSingleChoiceCell(LayoutInflater inflater, String text) {
        CheckableLinearLayout view = (CheckableLinearLayout)inflater.inflate(R.layout.list_item_checkable_text_multiline, null);
        ((TextView)view.findViewById(R.id.text)).setText(text);
        RadioButton radioButton = (RadioButton)inflater.inflate(R.layout.radiobutton, null);
        radioButton.setId(R.id.radiobutton);
        ((ViewGroup)view.findViewById(R.id.widget_frame)).addView(radioButton);
        view.initRadioButton();
        return view;
    }
}
