/*
 * Builds the checkout price breakdown as a StaticListView with one row per amount the Total
 * provides, so a null amount simply drops its row. Rows appear in a fixed order: order total,
 * delivery fee, invoice fee, fresh bag fee, used credit, discount, estimated total, and optionally
 * an order-detail link. Info buttons open web pages or the delivery fee screen by pushing an
 * Intent onto the NavigationController, which must be assigned before init() runs.
 */
package com.pelmeria.leshop.checkout.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.pelmeria.android.App;
import com.pelmeria.android.checkout.viewcontrollers.DeliveryFeeViewController;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.SimpleWebViewController;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.ListItemAdapter;
import com.pelmeria.android.common.lists.StaticListView;
import com.pelmeria.android.model.User;
import com.pelmeria.android.resources.SyncedUser;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.checkout.LSCheckoutUtil;
import com.pelmeria.leshop.checkout.listitems.ShowOrderDetailListItem;
import com.pelmeria.leshop.checkout.listitems.TotalEstimateListItem;
import com.pelmeria.leshop.checkout.listitems.TotalListItem;
import com.pelmeria.leshop.servicemode.ServiceModeUtil;
import com.pelmeria.leshop.webservice.Total;

import java.util.ArrayList;

public class TotalView extends ViewWithTitle {
    private static final boolean LOG_DEBUG = false;
    private Total _total;
    private NavigationController _navController;
    private boolean _showOrderDetail;
    private boolean _fromSummary;

    /**
     * Leaves _fromSummary false; otherwise behaves the same as the six-argument constructor.
     */
    public TotalView(Context context, NavigationController navigationController, String title, Total total, boolean showOrderDetail) {
        super(context, title);
        _navController = navigationController;
        _total = total;
        _showOrderDetail = showOrderDetail;
        // Fields are assigned before init() because init() calls getContentView(), which reads
        // them. The listener field is already set at this point, because field initializers run
        // right after the superclass constructor returns.
        init();
    }

    public TotalView(Context context, NavigationController navigationController, String title, Total total, boolean showOrderDetail, boolean fromSummaryView) {
        super(context, title);
        _navController = navigationController;
        _total = total;
        _showOrderDetail = showOrderDetail;
        _fromSummary = fromSummaryView;
        init();
    }

    @Override
    public View getContentView() {
        // Held in a local so that the delivery fee click listener below can capture it.
        Total total = _total;
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        StaticListView listView = new StaticListView(_context);

        // Each amount is an Integer that LSCheckoutUtil.formatPrice turns into display text.
        Integer totalValue = total.getStandardTotal();
        if (totalValue != null) {
            TotalListItem item = new TotalListItem(_context);
            item.setLabel(R.string.your_order);
            item.setValue(LSCheckoutUtil.formatPrice(totalValue));
            item.setVisibility(View.INVISIBLE);

            items.add(item);
        }

        Integer standardDeliveryFee = total.getStandardDeliveryFee();
        User user = App.getCurrentUser();
        // Stays null when there is no current user, which sends the code to the home-delivery
        // branch below.
        SyncedUser syncedUser = null;
        if (user != null) {
            syncedUser = user.getSyncedUser();
        }

        // The first branch applies only when the user has a delivery pass whose expiration
        // description is exactly "obsolete". Every other case, including no user, takes the else
        // branch.
        if (syncedUser != null
                && syncedUser.getDeliveryPass() != null
                && syncedUser.hasDeliveryPass()
                && syncedUser.getDeliveryPass().getExpirationDescription() != null
                && syncedUser.getDeliveryPass().getExpirationDescription().equals("obsolete")) {
            // In this branch a missing or zero fee drops the row, and the info button opens the
            // fee URL from the Total instead of the fee screen.
            if (standardDeliveryFee != null && standardDeliveryFee != 0) {

                TotalListItem item = new TotalListItem(_context);
                item.setLabel(R.string.delivery_fee);
                item.setButtonBackground(R.drawable.info_btn);
                item.setButtonClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openUrl(total.getStandardDeliveryFeeUrl());
                    }
                });
                item.setValue(LSCheckoutUtil.formatPrice(standardDeliveryFee));

                items.add(item);
            }
        } else {
            // Shown only in home-delivery mode. A fee of 0 shows the localized "free" text instead
            // of a price, and the value is green in either case.
            if (ServiceModeUtil.isHomeDeliveryMode() && standardDeliveryFee != null) {
                TotalListItem item = new TotalListItem(_context);
                item.setLabel(R.string.delivery_fee);
                item.setButtonBackground(R.drawable.info_btn);
                item.setVisibility(View.VISIBLE);
                item.setButtonClickListener(deliveryFeeInfoClickListener);

                if (standardDeliveryFee == 0) {
                    item.setValue(_context.getString(R.string.free));
                } else {
                    item.setValue(LSCheckoutUtil.formatPrice(standardDeliveryFee));
                }
                item.setValueColor(R.color.leshop_green);

                items.add(item);
            }
        }

        Integer invoiceFee = total.getInvoiceFee();
        if (invoiceFee != null) {
            TotalListItem item = new TotalListItem(_context);
            item.setLabel(R.string.invoice_fee);
            item.setValue(LSCheckoutUtil.formatPrice(invoiceFee));
            item.setVisibility(View.INVISIBLE);
            items.add(item);
        }

        Integer freshBagPenaltyFee = total.getFreshBagPenaltyFee();
        // The language code is lowercased, e.g. language "FR" gives a path ending in
        // product_fresh_bag/fr.html.
        final String freshBagUrl = String.format("%s/portal/mobile/info/product_fresh_bag/%s.html", getContext()
                .getString(R.string.staticUrl), App.getLanguage().toLowerCase());
        if (freshBagPenaltyFee != null) {
            TotalListItem item = new TotalListItem(_context);
            item.setLabel(R.string.fresh_bag_penalty_fee);
            item.setButtonBackground(R.drawable.fresh_btn);
            item.setValue(LSCheckoutUtil.formatPrice(freshBagPenaltyFee));
            item.setVisibility(View.INVISIBLE);
            item.setButtonClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUrl(freshBagUrl);
                }
            });
            items.add(item);
        }

        Integer usedCredit = total.getUsedCredit();
        if (usedCredit != null) {
            TotalListItem item = new TotalListItem(_context);
            item.setLabel(_context.getString(R.string.leshop_used_credit));
            item.setValue(LSCheckoutUtil.formatPrice(usedCredit));
            item.setVisibility(View.INVISIBLE);
            items.add(item);
        }

        Integer valueTotal = total.getDiscountTotal();
        if (valueTotal != null) {
            TotalListItem item = new TotalListItem(_context);
            item.setLabel(_context.getString(R.string.discount_total));
            item.setValue(LSCheckoutUtil.formatPrice(valueTotal));
            item.setVisibility(View.INVISIBLE);
            items.add(item);
        }

        // The estimated total row also receives the min and max totals, which may be null. Its
        // info button is wired only when the Total has a URL.
        Integer estimatedListItem = total.getTotal();
        if (estimatedListItem != null) {
            TotalEstimateListItem item = new TotalEstimateListItem(_context);
            item.setEstimatedTotal(estimatedListItem);
            item.setMinTotal(total.getMinTotal());
            item.setMaxTotal(total.getMaxTotal());
            if (total.getTotalUrl() != null) {
                item.setButtonClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads _total, which refers to the same object as the local total.
                        openUrl(_total.getTotalUrl());
                    }
                });
            }
            items.add(item);
        }

        if (_showOrderDetail) {
            items.add(new ShowOrderDetailListItem(_context, _navController));
        }

        // The adapter also acts as the item click listener, so row taps, such as on the
        // order-detail row, are handled through it.
        ListItemAdapter listItemAdapter = new ListItemAdapter(_context, null, items);
        listView.setAdapter(listItemAdapter);
        listView.setOnItemClickListener(listItemAdapter);
        return listView;
    }

    /**
     * Shows a modal dialog whose OK button only closes it.
     */
    protected void showAlertDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Declared as a field initializer, so it exists before the constructor calls init() and the
     * delivery fee row can use it.
     */
    private OnClickListener deliveryFeeInfoClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            openDeliveryFeeInfo();
        }
    };

    /**
     * Null or empty URLs are ignored. Otherwise the page is pushed as a SimpleWebViewController
     * screen, with the address passed in the "url" extra.
     */
    private void openUrl(String url) {
        if (url != null && url.length() > 0) {
            Intent intent = new Intent(_context, SimpleWebViewController.class);
            intent.putExtra("url", url);
            _navController.addViewController(intent);
        }
    }

    /**
     * Pushes the delivery fee screen with no extras.
     */
    private void openDeliveryFeeInfo() {
        Intent intent = new Intent(_context, DeliveryFeeViewController.class);
        _navController.addViewController(intent);
    }
}
