/*
 * Builds a store directions screen from the store extra. It shows the page's "imageMap" image,
 * when present, as an item built with the navigation controller and tagged with the store id. It
 * then adds an itinerary entry that hands the store address to any app handling a geo: URI. The
 * adapter both renders the rows and handles clicks, so tapping the entry fires its intent.
 * onAppear logs the store-direction screen.
 */
package com.pelmeria.leshop.servicemode;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.analytics.GoogleAnalytics;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.ListItemAdapter;
import com.pelmeria.android.common.lists.MenuListItem;
import com.pelmeria.android.common.lists.SeparatorListItem;
import com.pelmeria.android.common.lists.StaticListView;
import com.pelmeria.android.resources.PhysicalStore;
import com.pelmeria.android.resources.PhysicalStoreType;
import com.pelmeria.android.resources.page.Cell;
import com.pelmeria.android.resources.page.CellGroup;
import com.pelmeria.android.resources.page.CellPage;
import com.pelmeria.android.resources.page.ImageCell;
import com.pelmeria.android.resources.page.Page;
import com.pelmeria.leshop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the store map.
 */
public abstract class AbstractStoreMapViewController extends ViewController {

	public static final String EXTRA_STORE = "store";

	private PhysicalStore _store;

	public AbstractStoreMapViewController() {

	}

	@Override
	public void onCreate() {
		Context context = getContext();
		NavigationController controller = getNavigationController();


		// init content view
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.scrollable_list_view, null);
		StaticListView listView = (StaticListView) view.findViewById(R.id.list);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		listView.setLayoutParams(params);


		// get store
		_store = (PhysicalStore) getIntent().getSerializableExtra(EXTRA_STORE);
		if (_store == null) {
			throw new IllegalArgumentException("Store must be passed via intent");
		}

		// compile view items
		List<ListItem> items = new ArrayList<ListItem>();

		Page page = _store.getPage();
		if (page != null) {
			if (page instanceof CellPage) {
				CellPage cellPage = (CellPage) page;
				CellGroup cellGroup = cellPage.getCellGroup("general");
				if (cellGroup != null) {
					Cell mapCell = cellGroup.getCell("imageMap");
					// The map image and its separator appear only when the cell exists and is an
					// ImageCell.
					if (mapCell != null && mapCell instanceof ImageCell) {
						int id = ((ImageCell) mapCell).getImageId();
						ImageListItem imageListItem = new ImageListItem(context, getNavigationController(), id, true);
						imageListItem.setStoreId(_store.getId());
						items.add(imageListItem);
						items.add(new SeparatorListItem(context));
					}
				}
			}
		}



		// Newlines and apostrophes become spaces before encoding, so "Rue X 4\n1000 Town" becomes
		// "Rue X 4 1000 Town".
		String address = _store.getAddress();
		address = address.replaceAll("\n", " ").replaceAll("'", " ");
 
        // A geo URI at 0,0 with a q parameter asks the map app to search for the address instead
        // of showing fixed coordinates.
        String url = "geo:0,0?q=";
        url = url + Uri.encode(address); // percent-encode the address as the query
        Uri geoUri = Uri.parse(url);
        
        // ACTION_VIEW leaves the choice of map app to the system.
        Intent geoIntent = new Intent(Intent.ACTION_VIEW, geoUri);
		items.add(new MenuListItem(context, controller, 0, context.getString(R.string.itinerary_show), null, geoIntent));


		// setup list view
		ListItemAdapter adapter = new ListItemAdapter(context, controller, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);


		// configure the view
		this.setView(view);
	}

	/**
	 * Both pickup store types share one map screen; any other type throws.
	 */
	public static Class<?> getClass(PhysicalStoreType type) {
		switch (type) {
			case PICKMUP:
				return com.pelmeria.leshop.servicemode.pickup.PickupMapViewController.class;
			case PICKMUP_BOX:
				return com.pelmeria.leshop.servicemode.pickup.PickupMapViewController.class;
			default:
				throw new IllegalArgumentException("store type not supported: " + type);
		}
	}

	@Override
	public void onAppear() {
		super.onAppear();
		// This depends on onCreate having set _store, which it guarantees by throwing when the
		// extra is missing.
		GoogleAnalytics.sendPrependStoreServiceMode(getContext(), GAScreen.STORE_DIRECTION, _store.getType());
	}

}
