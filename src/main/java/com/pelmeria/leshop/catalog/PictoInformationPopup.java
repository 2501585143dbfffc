/*
 * Builds a framed popup that shows a pictogram icon above an information page, and records an
 * analytics screen hit each time it is shown through one of the three overridden show methods. The
 * constructor inflates the layout, loads the icon, places a PageView built from the Information's
 * page into the info container, and only then sets the finished view as the popup content. sendHit
 * reads _context, which is not declared here and so is inherited from FramedPopupWindow.
 */
package com.pelmeria.leshop.catalog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.analytics.GoogleAnalytics;
import com.pelmeria.android.common.ImageSize;
import com.pelmeria.android.common.pages.PageView;
import com.pelmeria.android.common.widgets.FramedPopupWindow;
import com.pelmeria.android.common.widgets.ImageResourceView;
import com.pelmeria.android.resources.Information;
import com.pelmeria.android.resources.page.Page;
import com.pelmeria.android.util.DisplayUtil;
import com.pelmeria.leshop.R;

public class PictoInformationPopup extends FramedPopupWindow {

    public PictoInformationPopup(Context context, Information information, int icon) {
        super(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View contentView = layoutInflater.inflate(R.layout.picto_information, null);

        ImageResourceView iconView = (ImageResourceView) contentView.findViewById(R.id.icon);
        // The same pixel value is used for width and height, so the icon is loaded as a 27 dp
        // square converted to pixels for this screen density.
        int px = DisplayUtil.dipToPixel(context, 27);
        iconView.loadIcon(icon, new ImageSize(px, px));

        ViewGroup infoContainer = (ViewGroup) contentView.findViewById(R.id.info);
        Page infoPage = information.getPage();
        PageView pageView = new PageView(context, null, null, infoPage, false, false);
        infoContainer.addView(pageView);

        setContentView(contentView);
    }

    @Override
    public void showAsDropDown(View anchor) {

        super.showAsDropDown(anchor);
        // The hit is sent after the super call, so it is not recorded when showing throws.
        sendHit();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {

        super.showAsDropDown(anchor, xoff, yoff);
        sendHit();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {

        super.showAtLocation(parent, gravity, x, y);
        sendHit();
    }

    private void sendHit() {

        GoogleAnalytics.send(_context, GAScreen.PRODUCT_PICTO_INFORMATION);
    }
}
