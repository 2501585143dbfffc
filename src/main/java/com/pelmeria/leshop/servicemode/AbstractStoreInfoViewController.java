/*
 * Builds the store info menu from the store and service mode passed as extras. It shows a
 * service-mode info row, the store image when the page has one, an access-plan entry that opens
 * the map screen, and an instruction entry whose title subclasses supply. The adapter is also the
 * click listener, so menu rows fire their intents when tapped. The back button does not pop the
 * stack; it pushes the list-mode or the selection screen, depending on the list-mode extra,
 * handing on both service mode and store. onAppear logs the store-information screen.
 */
package com.pelmeria.leshop.servicemode;

import android.content.Context;
import android.content.Intent;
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
import com.pelmeria.leshop.servicemode.pickup.PickupListModeViewController;
import com.pelmeria.leshop.servicemode.pickup.PickupSelectionViewController;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the store information.
 */
public abstract class AbstractStoreInfoViewController extends ViewController {

	public static final String EXTRA_STORE = "store";
	public static final String EXTRA_SERVICE_MODE = "serviceMode";
	public static final String EXTRA_LIST_MODE = "listMode";

	private NavigationBar _navBar;
	private ServiceMode _serviceMode;
	protected PhysicalStore _store;

	public AbstractStoreInfoViewController() {

	}

	@Override
	public NavigationBar getNavigationBar() {
		// The bar is created once and cached, so the back listener is attached only once.
		if (_navBar == null) {
			_navBar = new NavigationBar(getContext(), true, false);
			_navBar.setShowBackButton(true);
			TextView back = _navBar.getBackButton();
			back.setCompoundDrawables(null, null, null, null);
			back.setEnabled(true);
			back.setText(R.string.back);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Back adds a new controller instead of popping, carrying the service mode and
					// store along. A false or missing EXTRA_LIST_MODE selects the selection
					// screen.
					if (getIntent().getBooleanExtra(EXTRA_LIST_MODE, false)) {
						Intent intent = new Intent(view.getContext(), PickupListModeViewController.class);
						intent.putExtra(EXTRA_SERVICE_MODE, _serviceMode);
						intent.putExtra(EXTRA_STORE, _store);
						getNavigationController().addViewController(intent);
					} else {
						Intent intent = new Intent(view.getContext(), PickupSelectionViewController.class);
						intent.putExtra(EXTRA_SERVICE_MODE, _serviceMode);
						intent.putExtra(EXTRA_STORE, _store);
						getNavigationController().addViewController(intent);
					}
				}
			});
		}

		return _navBar;
	}

	@Override
	public void onCreate() {
		Context context = getContext();
		setNavigationBar(getNavigationBar());
		NavigationController controller = getNavigationController();


		// init content view
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.scrollable_list_view, null);
		StaticListView listView = (StaticListView) view.findViewById(R.id.list);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		listView.setLayoutParams(params);


		// get store
		_serviceMode = (ServiceMode) getIntent().getSerializableExtra(EXTRA_SERVICE_MODE);
		_store = (PhysicalStore) getIntent().getSerializableExtra(EXTRA_STORE);
		if (_store == null) {
			throw new IllegalArgumentException("Store must be passed via intent");
		}

		// compile view items
		List<ListItem> items = new ArrayList<ListItem>();

		// The service-mode info row always comes first, ahead of any image.
		items.add(new ServiceModeInfoListItem(context, _store, R.drawable.btn_green_sel, getNavigationController()));
		items.add(new SeparatorListItem(context));

		Page page = _store.getPage();
		if (page != null) {
			if (page instanceof CellPage) {
				CellPage cellPage = (CellPage) page;
				CellGroup generalCellGroup = cellPage.getCellGroup("general");
				if (generalCellGroup != null) {
					Cell imageCell = generalCellGroup.getCell("image");
					if (imageCell != null && imageCell instanceof ImageCell) {
						int id = ((ImageCell) imageCell).getImageId();
						items.add(new ImageListItem(context, id));
						items.add(new SeparatorListItem(context));
					}
				}
			}
		}


		// getMapIntent and getInstructionIntent both throw for store types their target screens do
		// not support.
		items.add(new MenuListItem(context, controller, R.drawable.map, context.getString(R.string.access_plan), null, getMapIntent()));
		items.add(new SeparatorListItem(context));

		String instructionTitle = getInstructionTitle();
		items.add(new MenuListItem(context, controller, R.drawable.info_btn, instructionTitle, null, getInstructionIntent()));

		// setup list view
		ListItemAdapter adapter = new ListItemAdapter(context, controller, items);
		listView.setAdapter(adapter);
		// The adapter doubles as click listener, which is how the menu rows launch their intents.
		listView.setOnItemClickListener(adapter);


		// configure the view
		this.setView(view);
	}

	/**
	 * getClass and getClassBack both return the same info screen for either pickup type and throw
	 * for any other type.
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
	public static Class<?> getClassBack(PhysicalStoreType type) {
		switch (type) {
			case PICKMUP:
				return com.pelmeria.leshop.servicemode.pickup.PickupInfoViewController.class;
			case PICKMUP_BOX:
				return com.pelmeria.leshop.servicemode.pickup.PickupInfoViewController.class;
			default:
				throw new IllegalArgumentException("store type not supported: " + type);
		}
	}

	/**
	 * Subclasses supply the label of the instruction row.
	 */
	protected abstract String getInstructionTitle();

	/**
	 * Passes only the store id, and sets close-when-done so OK on the instruction screen pops back
	 * here instead of continuing the service-mode flow.
	 */
	protected Intent getInstructionIntent() {
		Intent intent = new Intent(getContext(), AbstractInstructionViewController.getClass(_store.getType()));
		intent.putExtra(AbstractInstructionViewController.EXTRA_STORE_ID, _store.getId());
		intent.addCategory("com.pelmeria.intent.category.VIEW");
		intent.putExtra(AbstractInstructionViewController.EXTRA_CLOSE_WHEN_DONE, true);
		return intent;
	}


	/**
	 * Passes the whole store, which the map screen reads from its EXTRA_STORE and rejects if it is
	 * absent.
	 */
	protected Intent getMapIntent() {
		Intent intent = new Intent(getContext(), AbstractStoreMapViewController.getClass(_store.getType()));
		intent.addCategory("com.pelmeria.intent.category.VIEW");
		intent.putExtra(AbstractStoreMapViewController.EXTRA_STORE, _store);
		return intent;
	}

	@Override
	public void onAppear() {
		super.onAppear();
		GoogleAnalytics.sendPrependStoreServiceMode(getContext(), GAScreen.STORE_INFORMATION, _store.getType());
	}
}
