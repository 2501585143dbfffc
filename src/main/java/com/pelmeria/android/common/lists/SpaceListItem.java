/*
 * A separator row made of an empty horizontal LinearLayout that fills its parent's width and is
 * 100 pixels tall. Unlike its parent, it builds a new view on every getView call instead of
 * caching one.
 */
package com.pelmeria.android.common.lists;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class SpaceListItem extends SeparatorListItem {
    public SpaceListItem(Context context) {
        super(context);
        // Stores the context in this class's own _context field, which hides the inherited field
        // of the same name.
        _context = context;
    }
    
    public View getView() {
        LinearLayout view = new LinearLayout(_context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        // The height is in raw pixels, so the gap looks different on screens of different density.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 100));
        return view;
    }
    //-----------------------------------------------------------------------------------------------
    // Fields
    //-----------------------------------------------------------------------------------------------
    Context _context;
}
