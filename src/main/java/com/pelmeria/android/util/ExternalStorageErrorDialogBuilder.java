/*
 * Builds a one-button error dialog about external storage whose button finishes the owning
 * activity through App.finish. A static flag shared by all instances lets only one such dialog
 * show at a time: show sets the flag and returns null while it is set, and onDismiss clears it.
 */
package com.pelmeria.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pelmeria.android.App;
import com.pelmeria.android.common.AlertDialogBuilder;
import com.pelmeria.ifxshop.R;

public class ExternalStorageErrorDialogBuilder extends AlertDialogBuilder implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

    private Activity _activity;

    /**
     * Static, so it is shared by every builder and activity in the process.
     */
    private static boolean _isShowing;

    public ExternalStorageErrorDialogBuilder(Activity activity) {
        super(activity);
        _activity = activity;

        setTitle(R.string.error);
        setMessage(activity.getString(R.string.sdcard_error));
        setPositiveButton(R.string.ok, this);
        setBackKeyAsButtonClick(DialogInterface.BUTTON_POSITIVE);
    }

    @Override
    public AlertDialog show() {
        AlertDialog dialog = null;
        if (!ExternalStorageErrorDialogBuilder._isShowing) {
            ExternalStorageErrorDialogBuilder._isShowing = true;
            dialog = super.show();
            // Without this listener the flag would never reset, and later errors would show
            // nothing.
            dialog.setOnDismissListener(this);
        }
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        App.finish(_activity);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ExternalStorageErrorDialogBuilder._isShowing = false;
    }
}
