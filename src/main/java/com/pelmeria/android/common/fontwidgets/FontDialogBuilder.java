/*
 * An alert dialog builder whose dialogs apply a custom typeface to every text view in their window
 * once shown. The font name given at construction is used. Without one, each text view gets the
 * default typeface named in resources.
 */
package com.pelmeria.android.common.fontwidgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class FontDialogBuilder extends AlertDialog.Builder {
    private Context _context;
    private String _typeFace;

    public FontDialogBuilder(Context context) {
        super(context);
        _context = context;
    }

    public FontDialogBuilder(Context context, String typeFace) {
        super(context);
        _context = context;
        _typeFace = typeFace;
    }

    @Override
    public AlertDialog create() {
        final AlertDialog dlg = super.create();
        // Fonts are applied on show, after the dialog's views exist, so the whole decor view is
        // walked, including title, message and buttons.
        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                View view = dlg.getWindow().getDecorView();
                FontUtil.setViewTypeFace(_context, view, _typeFace);
            }
        });
        return dlg;
    }

}
