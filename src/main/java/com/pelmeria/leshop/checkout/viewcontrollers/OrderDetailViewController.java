/*
 * Shows the checkout summary's order detail as a list on a white background, which also gets the
 * model's basket positions and the navigation controller. Back pops the navigation stack, and the
 * screen reports itself to analytics as the summary detail.
 */
package com.pelmeria.leshop.checkout.viewcontrollers;

import android.content.Context;
import android.view.View;

import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.checkout.views.OrderDetailListView;
import com.pelmeria.leshop.webservice.OrderDetail;

public class OrderDetailViewController extends LSAbstractCheckoutViewController {

    @Override
    public String getTitle() {
        return getContext().getString(R.string.order_detail);
    }

    @Override
    public View getView() {
        Context context = getContext();
        // The order detail comes from the manager's summary and the positions from getModel's
        // basket; both are read again each time getView runs.
        OrderDetail orderDetail = getManager().getLSModel().getSummary().getOrderDetail();
        OrderDetailListView view = new OrderDetailListView(context, orderDetail);
        view.setNavigationController(getNavigationController());
        view.setPositionList(getModel().getBasket());
        view.setBackgroundResource(R.color.white_color);
        return view;
    }

    @Override
    protected void onBack() {
        getNavigationController().back();
    }

    @Override
    protected GAScreen getGoogleAnalyticsScreen() {
        return GAScreen.CHECKOUT_SUMMARY_DETAIL;
    }
}
