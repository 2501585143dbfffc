/*
 * Shows an indeterminate progress dialog whose message is the app's localized loading string
 * followed by three dots; each constructor builds the dialog, then calls init to set both.
 */
package com.pelmeria.android.common.widgets;

import android.app.ProgressDialog;
import android.content.Context;

import com.pelmeria.ifxshop.R;

public class SimpleProgressDialog extends ProgressDialog
{
    // Constructors
    public SimpleProgressDialog(Context context, int theme)
    {
        super(context, theme);
        init();
    }

    public SimpleProgressDialog(Context context)
    {
        super(context);
        init();
    }

    // Member Functions
    protected void init()
    {
        this.setIndeterminate(true);
        this.setMessage(getContext().getString(R.string.loading) + "...");
    }
}
