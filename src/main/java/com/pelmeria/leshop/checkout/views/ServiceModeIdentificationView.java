/*
 * Builds the confirmation box for an order placed in a service mode. It adds rows for the client
 * number, pickup order number and pickup information, each only when the OrderConfirmation
 * supplies it, plus an SMS row when getShowSMS is TRUE. The rows fill a StaticListView appended to
 * the checkout_error layout, whose error TextView is handed to SmsListItem. The adapter doubles as
 * the list's item-click listener.
 */
package com.pelmeria.leshop.checkout.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.ListItemAdapter;
import com.pelmeria.android.common.lists.StaticListView;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.checkout.listitems.IdentificationListItem;
import com.pelmeria.leshop.checkout.listitems.SmsListItem;
import com.pelmeria.leshop.webservice.OrderConfirmation;

import java.util.ArrayList;
import java.util.List;

public class ServiceModeIdentificationView extends ViewWithTitle {
  private OrderConfirmation _orderConfirmation;

  public ServiceModeIdentificationView(Context context, String title, OrderConfirmation orderConfirmation) {
    super(context, title);
    _orderConfirmation = orderConfirmation;
    init();
  }

  /**
   * Leaves _orderConfirmation null and does not call init(), so getContentView cannot be used on
   * an instance built this way.
   */
  public ServiceModeIdentificationView(Context context) {
    super(context, "");
  }

  @Override
  public View getContentView() {
    Context context = _context;
    ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.checkout_error, null);
    TextView sheduleText = (TextView) layout.findViewById(R.id.error);
    List<ListItem> _listItems = new ArrayList<ListItem>();
    StaticListView _menuList = new StaticListView(context);
    // The list is attached before its rows exist; the adapter is set once all rows are collected.
    layout.addView(_menuList);

    String nbrUser = _orderConfirmation.getUserId();
    if (nbrUser != null) {
      _listItems.add(new IdentificationListItem(context, context.getString(R.string.checkout_success_client_nr), nbrUser));
    }

    String pickupOrderNumber = _orderConfirmation.getPickupOrderNumber();
    if (pickupOrderNumber != null) {
      _listItems.add(new IdentificationListItem(context, getContext().getString(R.string.checkout_success_pickup_order_number), pickupOrderNumber));
    }

    String extraOptions = _orderConfirmation.getPickupInformation();
    if (extraOptions != null) {
      // A null label yields a row showing only the pickup information text.
      _listItems.add(new IdentificationListItem(context, null, extraOptions));
    }

    Boolean isSMS = _orderConfirmation.getShowSMS();
    // Boolean.TRUE.equals treats a null flag as false without unboxing it.
    if (Boolean.TRUE.equals(isSMS)) {
      _listItems.add(new SmsListItem(context, sheduleText));
    }

    ListItemAdapter listItemAdapter = new ListItemAdapter(_context, null, _listItems);
    _menuList.setAdapter(listItemAdapter);
    _menuList.setOnItemClickListener(listItemAdapter);
    return layout;
  }
}
