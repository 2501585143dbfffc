/*
 * Fills in the list-screen hooks of AbstractListViewController for the current user's orders.
 * loadLists sorts the orders and keeps at most a configured number of them, deleting the rest on a
 * background thread. Each row shows the order name or date plus its display state. Tapping a row
 * opens the configured detail component with the order id. onCreate has to run before any row is
 * built, because it creates the date format that getListDate reads.
 */
package com.pelmeria.android.account;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.common.ComponentIntent;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.MenuListItem;
import com.pelmeria.android.resources.lists.Order;
import com.pelmeria.android.resources.lists.PositionList;
import com.pelmeria.android.util.DateUtil;
import com.pelmeria.android.util.TouchDelegateUtil;
import com.pelmeria.ifxshop.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class OrderViewController extends AbstractListViewController {
    /**
     * Date pattern read from a string resource in onCreate; it is null until then, so getListDate
     * depends on onCreate having run.
     */
    private SimpleDateFormat _dateFormat;

    @Override
    public void onCreate() {
        super.onCreate();
        this._dateFormat = new SimpleDateFormat(getContext().getString(R.string.dateFormatOrder));
        NavigationBar navbar = new NavigationBar(getContext(), R.layout.navigation_bar_back_next);
        navbar.setTitle(getContext().getString(R.string.orders));
        // INVISIBLE rather than GONE keeps the hidden next button's space in the bar, so the
        // layout does not shift.
        navbar.getNextButton().setVisibility(View.INVISIBLE);
        TextView backButton = navbar.getBackButton();
        // Grows the back button's tap target inside the bar by the extraPadding integer resource.
        TouchDelegateUtil.expandTouchArea(navbar.getView(), backButton,
                getContext().getResources().getInteger(R.integer.extraPadding));
        // Index 0 is the left compound drawable
        backButton.getCompoundDrawables()[0]
                .setColorFilter(getContext().getColor(R.color.black_bg_color), PorterDuff.Mode.SRC_ATOP);
        navbar.getBackButton().setVisibility(View.VISIBLE);
        navbar.getBackButton().setOnClickListener(
                v -> {
                    getActivity().onBackPressed();
                }
        );
        setNavigationBar(navbar);
    }

    @Override
    public void onAppear() {
        super.onAppear();
        // Re-applies the back arrow tint from onCreate each time the screen appears, and returns
        // early if no bar or back button has been set.
        if (getNavigationBar() == null) return;
        if (getNavigationBar().getBackButton() == null) return;
        TextView backButton = getNavigationBar().getBackButton();
        backButton.getCompoundDrawables()[0]
                .setColorFilter(getContext().getColor(R.color.black_bg_color), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    protected ArrayList<PositionList> loadLists() {
        ArrayList<Order> orders = App.getCurrentUser().getOrders();
        Collections.sort(orders, new Order.DateAndNameComparator());
        // Zero means no limit. It stays zero when the config resource is missing, because the
        // NotFoundException is swallowed.
        int maxOrders = 0;
        try {
            maxOrders = App.getConfigInt(R.integer.numberOfOrdersToShow);
        } catch (Resources.NotFoundException notFoundException) {
        }
        ArrayList<PositionList> tempOrders = new ArrayList<>();
        final List<byte[]> idsToDelete = new ArrayList<>();
        int numberOfOrders = 0;
        for (int i = 0; i < orders.size(); i++) {
            Order order = orders.get(i);
            // Orders arrive sorted, so the first maxOrders are kept and the rest are marked for
            // deletion. Inserting at index 0 reverses the kept ones: sorted A, B, C, D with
            // maxOrders 2 gives B, A, and C and D are deleted.
            if ((maxOrders == 0) || (numberOfOrders < maxOrders)) {
                tempOrders.add(0, orders.get(i));
                ++numberOfOrders;
            } else {
                idsToDelete.add(order.getIdentifier());
            }
        }
        // _lists already leaves out the trimmed orders before their deletion has finished.
        this._lists = tempOrders;
        if (!idsToDelete.isEmpty()) {
            // Deletion runs on its own thread, so loadLists returns without waiting for the
            // storage calls.
            new Thread() {
                @Override
                public void run() {
                    for (byte[] id : idsToDelete) {
                        App.getResourceAccess().deleteOrderSynchronously(id);
                    }
                }
            }.start();
        }
        return this._lists;
    }

    @Override
    protected String getListName(PositionList positionList) {
        return ((Order) positionList).getName();
    }

    private String getListDate(PositionList positionList) {
        String date = null;
        Long dateAsLong = ((Order) positionList).getDate();
        if (dateAsLong != null) date = DateUtil.formatDate(new Date(dateAsLong), this._dateFormat);
        return date;
    }

    @Override
    protected ListItem buildListItem(PositionList positionList) {
        ListItem listItem;
        String listName = getListName(positionList);
        String listDate = getListDate(positionList);
        String state = ((Order) positionList).getDisplayState();
        int iconPosition = R.drawable.act_order;
        // With no name, the date becomes the title and there is no subtitle. With a name, the date
        // becomes the subtitle, which is null when the order has no date.
        String title = listName != null ? listName : listDate;
        String subTitle = listName == null ? null : listDate;
        listItem = new MenuListItem(getContext(), null, R.layout.list_item_list, iconPosition, title, subTitle, null, true);
        ((TextView) listItem.getView().findViewById(R.id.state)).setText(state);
        return listItem;
    }

    @Override
    String getEmptyListMessage() {
        return getContext().getString(R.string.no_existing_orders);
    }

    @Override
    Intent getIntent(PositionList positionList) {
        Intent intent = new ComponentIntent(getContext(), R.string.classListDetailViewController);
        // The detail screen receives the order's raw identifier bytes under the orderId key.
        intent.putExtra("orderId", getListIdentifier(positionList));
        return intent;
    }

    @Override
    void deleteList(PositionList positionList) {
        // Unlike the trimming in loadLists, this delete blocks the calling thread until it
        // completes.
        App.getResourceAccess().deleteOrderSynchronously(((Order) positionList).getIdentifier());
        App.getCurrentUser().resetListsAndOrders();
    }

    @Override
    String getDeleteListConfirmationMessage() {
        return getContext().getString(R.string.delete_order_confirm);
    }

    @Override
    protected byte[] getListIdentifier(PositionList positionList) {
        return ((Order) positionList).getIdentifier();
    }

    @Override
    protected GAScreen getGoogleAnalyticsScreen() {
        return GAScreen.ORDERS;
    }

    @Override
    protected int getListType() {
        return 4096;
    }
}
