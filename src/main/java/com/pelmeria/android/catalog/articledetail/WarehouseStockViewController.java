/*
 * Lists every warehouse of the shop together with the stock of one article. The Stock arrives as
 * the STOCK_INFO intent extra, put there by ArticleAvailabilityItem.onClick. getView inflates a
 * scrollable list and fills it with one WarehouseStockItem per warehouse.
 */
package com.pelmeria.android.catalog.articledetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pelmeria.android.App;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.ListItemAdapter;
import com.pelmeria.android.common.lists.StaticListView;
import com.pelmeria.android.resources.Stock;
import com.pelmeria.android.resources.shop.Warehouse;
import com.pelmeria.ifxshop.R;

import java.util.ArrayList;

public class WarehouseStockViewController extends ViewController {
	public final static String STOCK_INFO = "stock";

	private StaticListView _listView;
	private Stock _stock;

    @Override
    public String getTitle() {
        Context context = getContext();
        String title = context.getString(R.string.contact);
        return title;
    }

    @Override
    public View getView() {
        Context context = getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View scrollView = layoutInflater.inflate(R.layout.scrollable_list_view, null);
        _listView = (StaticListView) scrollView.findViewById(R.id.list);
		buildItems();
        return scrollView;
    }

	private void buildItems() {
		Context context = this.getContext();
		ArrayList<ListItem> items = new ArrayList<ListItem>();

		// Without the extra, _stock stays null and each WarehouseStockItem receives null.
		if( getIntent().hasExtra(STOCK_INFO) ) {
			_stock = (Stock) getIntent().getExtras().get(STOCK_INFO);
		}

		// add warehouses to the list view
		Warehouse[] warehouses = App.getShop().getWarehouses();
		// The loop index is used as the Stock's warehouse index, so the shop's warehouse order
		// must match the Stock's indexing.
		for( int i=0; i<warehouses.length; i++ ) {
			items.add(new WarehouseStockItem(context, warehouses[i], i, _stock));
		}

		// The adapter also handles item clicks. The WarehouseStockItem rows report themselves as
		// disabled.
		ListItemAdapter adapter = new ListItemAdapter(context, getNavigationController(), items);
		_listView.setAdapter(adapter);
		_listView.setOnItemClickListener(adapter);
	}

}
