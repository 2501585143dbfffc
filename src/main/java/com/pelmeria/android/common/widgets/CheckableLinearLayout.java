package com.pelmeria.android.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * LinearLayout that can be checked, e.g. as a row of a single-choice list. The checked state is
 * part of its drawable state, and a radio button found by initRadioButton shows it.
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {
    public CheckableLinearLayout(Context context) {
        super(context);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks up the first RadioButton inside this layout. It then follows the checked state and
     * leaves touches to the row.
     */
    public void initRadioButton() {
        _radioButton = findRadioButton(this);
        if (_radioButton != null) {
            _radioButton.setClickable(false);
            _radioButton.setFocusable(false);
            _radioButton.setChecked(_isChecked);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        if (checked != _isChecked) {
            _isChecked = checked;
            refreshDrawableState();
        }
        if (_radioButton != null) {
            _radioButton.setChecked(checked);
        }
    }

    @Override
    public boolean isChecked() {
        return _isChecked;
    }

    @Override
    public void toggle() {
        setChecked(!_isChecked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (_isChecked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }

    private static RadioButton findRadioButton(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                return (RadioButton)child;
            }
            if (child instanceof ViewGroup) {
                RadioButton found = findRadioButton((ViewGroup)child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
    //---------------------------------------------------------------------------------------------
    // Fields
    //---------------------------------------------------------------------------------------------
    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
    private boolean _isChecked;
    private RadioButton _radioButton;
}
