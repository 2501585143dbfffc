/*
 * Subclass of the platform date picker that adds only a static factory, construct, which calls the
 * one-argument constructor with the given context.
 */
package com.pelmeria.android.common.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform date picker, built by construct.
 */
public class DatePicker extends android.widget.DatePicker {
    public DatePicker(Context context) {
        super(context);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static DatePicker construct(Context context) {
        return new DatePicker(context);
    }
}
