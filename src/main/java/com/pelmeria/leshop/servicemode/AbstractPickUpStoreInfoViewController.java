/*
 * Builds a read-only info screen from the store passed as a serializable extra. From the store's
 * CellPage "general" group it shows the image, if any, followed by one row combining opening
 * hours, phone number and display width. The navigation bar is created once, shows only a back
 * button, and both that button and the back key pop the navigation stack. onAppear logs the
 * store-information screen for the store's type.
 */
package com.pelmeria.leshop.servicemode;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.analytics.GoogleAnalytics;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.ListItemAdapter;
import com.pelmeria.android.common.lists.SeparatorListItem;
import com.pelmeria.android.common.lists.StaticListView;
import com.pelmeria.android.resources.PhysicalStore;
import com.pelmeria.android.resources.PhysicalStoreType;
import com.pelmeria.android.resources.action.Action;
import com.pelmeria.android.resources.action.TelephoneAction;
import com.pelmeria.android.resources.page.Cell;
import com.pelmeria.android.resources.page.CellGroup;
import com.pelmeria.android.resources.page.CellPage;
import com.pelmeria.android.resources.page.ImageCell;
import com.pelmeria.android.resources.page.KeyValueCell;
import com.pelmeria.android.resources.page.Page;
import com.pelmeria.leshop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the store information for pickup stores.
 */
public abstract class AbstractPickUpStoreInfoViewController extends ViewController {

	public static final String EXTRA_STORE = "store";

	protected PhysicalStore _store;
	private NavigationBar _navBar;

	public AbstractPickUpStoreInfoViewController() {

	}

	@Override
	public NavigationBar getNavigationBar() {
		// The bar is cached, so onCreate's setNavigationBar call and any later caller get the same
		// bar with its listener attached once.
		if (_navBar == null) {
			int layout = R.layout.summary_bar;
			_navBar = new NavigationBar(getContext(), layout);
			_navBar.setShowBackButton(true);
			TextView back = _navBar.getBackButton();
			back.setEnabled(true);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					getNavigationController().back();
				}
			});
			
			_navBar.getNextButton().setVisibility(View.GONE);
		}

		return _navBar;
	}

	@Override
	public boolean onBackPressed() {
		// Returning true marks the back press as handled once this screen has been popped.
		getNavigationController().back();
		return true;
	}

	@Override
	public void onCreate() {
		Context context = getContext();
		setNavigationBar(getNavigationBar());
		NavigationController controller = getNavigationController();


		// init content view
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.scrollable_list_viewpickup, null);
		StaticListView listView = (StaticListView) view.findViewById(R.id.list);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		listView.setLayoutParams(params);


		// get store
		_store = (PhysicalStore) getIntent().getSerializableExtra(EXTRA_STORE);
		// A missing store aborts creation, which is also what lets onAppear read _store without a
		// check.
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
					Cell imageCell = cellGroup.getCell("image");
					// The image and its separator are added only when the cell exists and is an
					// ImageCell; otherwise the list starts with the info row.
					if (imageCell != null && imageCell instanceof ImageCell) {
						int id = ((ImageCell) imageCell).getImageId();
						items.add(new ImageListItem(context, id));
						items.add(new SeparatorListItem(context));
					}
				}

				// calculate width of first row
				Display display = getActivity().getWindowManager().getDefaultDisplay();
				// The display width in pixels is handed to the first-row item.
				int width = display.getWidth();
				display.getHeight();


				//add first row
				CellGroup generalCellGroup = cellPage.getCellGroup("general");
				if (generalCellGroup != null) {
					// Stays empty when there is no opening-hours key/value cell, so the row can
					// still be built with blank hours.
					String openingHour = "";
					Cell oh = generalCellGroup.getCell("openinghours");
					if (oh != null && oh instanceof KeyValueCell) {
						KeyValueCell kv = (KeyValueCell) oh;
						openingHour = kv.getValueAsString();
					}

					Cell ph = generalCellGroup.getCell("phone");
					if (ph != null) {
						Action action = ph.getAction();
						// The first row is added only when the phone cell carries a
						// TelephoneAction; without one, the screen shows at most the image.
						if (action != null && action instanceof TelephoneAction) {
							TelephoneAction ta = (TelephoneAction) action;
							items.add(new FirstRowServiceModeInfoListItem(context, _store, R.drawable.btn_green_sel, controller, openingHour, width, ta.getNumber()));
						}
					}
				}
			}
		}


		// setup list view
		ListItemAdapter adapter = new ListItemAdapter(context, controller, items);
		listView.setAdapter(adapter);


		// configure the view

		listView.setBackgroundColor(0xffffffff);
		// Rows get no list-level click handling here, unlike the other store screens, which use
		// the adapter as listener.
		listView.setOnItemClickListener(null);
		this.setView(view);
	}

	/**
	 * Both pickup store types map to one info screen; any other type throws.
	 */
	public static Class<?> getClass(PhysicalStoreType type) {
		switch (type) {
			case PICKMUP:
				return com.pelmeria.leshop.servicemode.pickup.PickupInfoViewController.class;
			case PICKMUP_BOX:
				return com.pelmeria.leshop.servicemode.pickup.PickupInfoViewController.class;
			default:
				throw new IllegalArgumentException("store type not supported: " + type);
		}
	}

	@Override
	public void onAppear() {
		super.onAppear();

		GoogleAnalytics.sendPrependStoreServiceMode(getContext(), GAScreen.STORE_INFORMATION, _store.getType());
	}
}
