/*
 * GridView for department cells whose spacing is derived from the screen width. Columns have a
 * fixed width taken from a dimension resource and auto-fit in number. The leftover width per
 * column becomes the vertical spacing and, halved, the top and bottom padding, with a minimum of
 * 10dp.
 */
package com.pelmeria.android.catalog;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.pelmeria.android.util.DisplayUtil;
import com.pelmeria.ifxshop.R;

public class DepartmentGridView extends GridView {

    private static final boolean LOG_DEBUG = false;

    public DepartmentGridView(Context context) {
        super(context);
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        this.setNumColumns(GridView.AUTO_FIT);
        // The context must be an Activity, because it is cast to reach the window manager.
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        int displayWidth = display.getWidth();
        int cellWidth = (int)this.getResources().getDimension(R.dimen.gridDepartmentViewWidth);
        this.setSelector(R.drawable.selector_transparent);        
        // Example: a 720px display with 200px cells gives 3 columns and 240px per column, leaving
        // 40px. If 10dp is 20px the spacing is 40px and the padding is 20px. A cell wider than the
        // display makes the column count 0, and the next division throws ArithmeticException.
        int numberOfColumns = displayWidth / cellWidth;
        int extraSpace = displayWidth / numberOfColumns;
        int availableSpace = extraSpace - cellWidth;
        extraSpace = Math.max(availableSpace, DisplayUtil.dipToPixel(context, 10));
        this.setVerticalSpacing(extraSpace);
        this.setPadding(0, extraSpace/2, 0, extraSpace/2);
        // Turning off clipping lets content draw into the top and bottom padding while scrolling.
        this.setClipToPadding(false);
        this.setColumnWidth(cellWidth);
    }

}
