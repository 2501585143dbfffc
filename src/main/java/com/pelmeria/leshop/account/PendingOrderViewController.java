/*
 * Shows the current user's pending order as a grouped position list and lets the user cancel it.
 * getView builds the list view, onAppear fills it from the user's pending order, and the
 * navigation bar's next button starts a two-step dialog flow. The second dialog records in
 * _isAddProductsToBasket whether the order's positions should go into the basket, then sends the
 * delete request. On success the positions may be copied into the basket, a sync runs, and the
 * screen navigates back.
 */
package com.pelmeria.leshop.account;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.pelmeria.android.App;
import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.analytics.GoogleAnalytics;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.common.positionlists.GroupedPositionListView;
import com.pelmeria.android.common.positionlists.PositionListView;
import com.pelmeria.android.common.tableviewcells.CellViewFactory;
import com.pelmeria.android.model.LSUser;
import com.pelmeria.android.model.lists.ListUtil;
import com.pelmeria.android.resources.lists.Order;
import com.pelmeria.android.sync.EasySyncRequest;
import com.pelmeria.android.util.ComponentUtil;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.checkout.requests.DeletePendingOrderRequest;
import com.pelmeria.leshop.servicemode.ServiceModeUtil;

public class PendingOrderViewController extends ViewController {

    /**
     * Created in getView and dereferenced in onAppear, so getView must run before onAppear.
     */
    private PositionListView _positionListView;

    /**
     * Set by the second dialog's yes or no button just before the delete request is sent. The
     * request's success callback reads it to decide whether positions are copied into the basket.
     */
    private boolean _isAddProductsToBasket;

    @Override
    public NavigationBar getNavigationBar() {
        NavigationBar navigationBar = new NavigationBar(getContext(), R.layout.navigation_bar_pending_order_detail);
        // The bar's next button opens the cancel confirmation dialog instead of navigating.
        navigationBar.getNextButton().setOnClickListener(view -> onDeleteClicked());
        return navigationBar;
    }

    @Override
    protected GAScreen getGoogleAnalyticsScreen() {
        return GAScreen.PENDING_ORDER_CONTENT;
    }

    @Override
    public View getView() {
        Context context = getContext();
        // The factory instance is obtained through ComponentUtil from a string resource id rather
        // than constructed directly.
        CellViewFactory cellViewFactory = (CellViewFactory) ComponentUtil.getComponentInstanceWithContext(
            context, R.string.classArticleCellFactory);
        cellViewFactory.setType(4096);
        _positionListView = new GroupedPositionListView(context);
        _positionListView.setCellViewFactory(cellViewFactory);
        _positionListView.setNavigationController(getNavigationController());
        return _positionListView;
    }

    @Override
    public void onAppear() {
        super.onAppear();
        Order pendingOrder = ((LSUser) App.getCurrentUser()).getPendingOrder();
        // A null pending order leaves the list as it was; no empty state is set.
        if (pendingOrder != null) {
            _positionListView.setPositionList(pendingOrder);
        }
    }

    private void onDeleteClicked() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.pending_order);
        builder.setMessage(R.string.cancel_order_message);
        // Yes does not cancel yet; it opens the second dialog, which decides what happens to the
        // products.
        builder.setPositiveButton(R.string.yes, (dialogInterface, i) -> showWhatAboutProductsDialog());
        builder.setNegativeButton(R.string.no, (dialogInterface, i) -> {
            // Do nothing.
        });
        builder.create().show();
    }

    private void showWhatAboutProductsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.add_to_basket);
        // When ServiceModeUtil reports a different mode, the message warns about replacing the
        // basket. This matches the basket clearing in onRequestCompleted.
        builder.setMessage(isSameMode() ?
            R.string.add_to_basket_message : R.string.add_to_basket_replace_message
        );
        builder.setPositiveButton(R.string.yes, (dialogInterface, i) -> {
            _isAddProductsToBasket = true;
            sendCancelOrderRequest();
        });
        builder.setNegativeButton(R.string.no, (dialogInterface, i) -> {
            _isAddProductsToBasket = false;
            sendCancelOrderRequest();
        });
        // Cancel here ends the whole flow: no request is sent and the pending order stays.
        builder.setNeutralButton(R.string.cancel, (dialogInterface, i) -> {
            // Do nothing.
        });
        builder.create().show();
    }

    /**
     * Compares the pending order's store id with the user's current store id through
     * ServiceModeUtil. A user with no store passes null as the old id. Requires a non-null pending
     * order, since its store id is read directly.
     */
    private boolean isSameMode() {
        LSUser user = (LSUser) App.getCurrentUser();
        Order order = user.getPendingOrder();
        Integer oldStoreId = null;
        if (user.getStore() != null) {
            oldStoreId = user.getStore().getId();
        }
        return ServiceModeUtil.isSameMode(order.getStoreId(), oldStoreId);
    }

    private void sendCancelOrderRequest() {
        final Context context = getContext();

        // On failure only an alert is shown and the screen stays open; the basket and the editing
        // flag are left untouched.
        DeletePendingOrderRequest request = new DeletePendingOrderRequest(context, null, new ResponseHandler<Void>() {

            @Override
            public void onRequestFailed(Exception exception) {
                Log.e("IFXShop", exception.getMessage(), exception);
                String title = context.getString(R.string.error);
                // The alert text comes from the checkout manager's handling of the exception, not
                // from the raw exception message.
                String message = App.getCheckoutManager().getAlertMessage(context, exception);
                showAlertDialog(title, message);
            }

            @Override
            public void onRequestCompleted(Void result) {
                LSUser user = (LSUser) App.getCurrentUser();
                // The pending order is read from the user again; its store id, positions and name
                // drive the basket and analytics steps below.
                Order order = user.getPendingOrder();
                user.setPendingOrderEditing(false);
                if (_isAddProductsToBasket) {
                    // Same check that chose the dialog message, so the basket is emptied only when
                    // the user was warned it would be replaced.
                    if (!isSameMode()) {
                        // Clear basket if replacing pending order.
                        App.getBasket().emptyList();
                        ServiceModeUtil.switchToMode(order.getStoreId());
                    }
                    // Runs after any clearing, so in the replace case the positions go into an
                    // emptied basket.
                    ListUtil.addToBasket(order.getPositions(), 4);
                }
                // Recorded as a refund transaction under the order's name, whether or not the
                // products were moved.
                GoogleAnalytics.createRefundTransaction(context, order.getName());
                // The screen closes only from the sync callbacks, not here.
                syncAndClose();
            }
        });
        // A null varargs array starts the request with no parameters.
        request.execute((Void[]) null);
    }

    private void syncAndClose() {
        EasySyncRequest syncRequest = new EasySyncRequest(getContext(), new ResponseHandler<Void>() {

            @Override
            public void onRequestFailed(Exception exception) {
                // A failed sync still closes the screen; the basket quantities are only adjusted
                // to their step first.
                App.getBasket().adjustToQuantityStep();
                getNavigationController().back();
            }

            @Override
            public void onRequestCompleted(Void result) {
                getNavigationController().back();
            }
        }, true);
        syncRequest.execute();
    }

    private void showAlertDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, (dialogInterface, i) -> {
            // Do nothing.
        });
        builder.create().show();
    }
}
