/*
 * Builds the acknowledgement box for a service-mode order: an optional store address row, the
 * delivery date row and an access-plan row that opens a map. The store comes from the current
 * user. Stores whose type is pickup-and-pickMup-box get the address row, and their access plan
 * fires an ACTION_VIEW geo intent. Other stores open the activity class
 * AbstractStoreMapViewController picks for the store type, with the store passed as an extra.
 */
package com.pelmeria.leshop.checkout.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pelmeria.android.App;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.ListItemAdapter;
import com.pelmeria.android.common.lists.MenuListItem;
import com.pelmeria.android.common.lists.StaticListView;
import com.pelmeria.android.resources.PhysicalStore;
import com.pelmeria.android.webservice.types.Period;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.checkout.listitems.StoreAddressListItem;
import com.pelmeria.leshop.servicemode.AbstractStoreMapViewController;

import java.util.ArrayList;
import java.util.List;

public class ServiceModeOrderAcknowledgeView extends ViewWithTitle {

  private Period _deliveryDate;
  private NavigationController _navController;

  public ServiceModeOrderAcknowledgeView(Context context, NavigationController navController, String title, Period deliveryDate) {
    super(context, title);
    _navController = navController;
    _deliveryDate = deliveryDate;
    init();
  }

  @Override
  public View getContentView() {
    Context context = _context;

    List<ListItem> _listItems = new ArrayList<ListItem>();
    StaticListView _menuList = new StaticListView(_context);

    // The current user must have a store, as its type is read right away.
    PhysicalStore store = App.getCurrentUser().getStore();

    if (store.getType().isPickupAndPickMupBox()) {
      _listItems.add(new StoreAddressListItem(context, store));
    }

    // A pickMup store gets a date with a time range; otherwise the period is shown as pickup-from
    // and pickup-to dates.
    View deliveryDateView = DeliveryDateViewBuilder.buildView(_context, _deliveryDate, store.getType().isPickMup());
    _listItems.add(new MenuListItem(context, _navController, deliveryDateView, null));

    Intent intent;
    if (store.getType().isPickupAndPickMupBox()) {
      intent = getMapIntent();
    } else {
      intent = new Intent(context, AbstractStoreMapViewController.getClass(store.getType()));
      intent.addCategory("com.pelmeria.intent.category.VIEW");
      intent.putExtra("store", store);
    }
    _listItems.add(new MenuListItem(context, _navController, 0, context.getString(R.string.access_plan), null, intent));

    ListItemAdapter listItemAdapter = new ListItemAdapter(_context, null, _listItems);
    _menuList.setAdapter(listItemAdapter);
    _menuList.setOnItemClickListener(listItemAdapter);
    return _menuList;
  }

  private Intent getMapIntent() {
    // Newlines and apostrophes become spaces, so "Street 1\nTown" becomes the one-line query
    // "Street 1 Town".
    String location = App.getCurrentUser().getStore().getAddress().replaceAll("\n", " ").replaceAll("'", " ");

    // "geo:0,0?q=" asks the map to search by the query rather than by coordinates. Uri.encode
    // percent-encodes characters such as & and # in the address.
    Uri geoUri = Uri.parse("geo:0,0?q=" + Uri.encode(location));
    return new Intent(Intent.ACTION_VIEW, geoUri);
  }

}
