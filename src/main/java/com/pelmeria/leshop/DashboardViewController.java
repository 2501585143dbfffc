/*
 * Builds the home dashboard: a search field, a grid of four shortcut tiles and, for some logged-in
 * users, a banner that opens a linking screen. getView must run first, because it assigns the grid
 * and search field that onAppear, updateView and the keyboard helpers use. Each appearance
 * rebuilds the tiles through a DashboardAdapter and resets the status bar and search field. A
 * tapped tile, whether reached through the grid or through its icon, ends in onItemClick. That
 * method maps the tile id to a root department and pushes an LSDepartmentViewController onto the
 * navigation controller.
 */
package com.pelmeria.leshop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.pelmeria.android.App;
import com.pelmeria.android.analytics.GAEventAction;
import com.pelmeria.android.analytics.GAEventCategory;
import com.pelmeria.android.analytics.GAEventLabel;
import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.analytics.GoogleAnalytics;
import com.pelmeria.android.common.ComponentIntent;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.SimpleWebViewController;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.resources.Shop;
import com.pelmeria.leshop.catalog.LSDepartmentViewController;

import java.util.ArrayList;

public class DashboardViewController extends ViewController implements AdapterView.OnItemClickListener,DashboardItem.OnClickListener {
	private static final boolean LOG_DEBUG = false;

	/**
	 * These are the tile ids returned by DashboardItem.getId and switched on in onItemClick. They
	 * are not grid positions: ITEM_PROMOTIONS is 2 but sits second in the grid.
	 */
	private static final int ITEM_SUPERMARKET = 0;
	private static final int ITEM_PROMOTIONS = 2;
	private static final int ITEM_BIO = 3;
	private static final int ITEM_MIGROS = 4;
	private static final int MENU_SEARCH = 1;

	private GridView _gridView;
	private DashboardAdapter _adapter;
	private EditText _searchField;

	@Override
	public View getView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dashboard, null);
		View migros = LayoutInflater.from(getContext()).inflate(R.layout.link_to_migros, null);

		final String bgUrl = String.format("%s/portal/mobile/dpv2/deliveryfees_app_%s.html",getContext().getString(R.string.staticUrl), App.getLanguage().toUpperCase());

		_gridView = (GridView)view.findViewById(R.id.grid_view);
		_searchField = view.findViewById(R.id.search_src_text);
		Drawable drawableSearch = _searchField.getCompoundDrawablesRelative()[0];
		drawableSearch.setColorFilter(getContext().getColor(R.color.gray), PorterDuff.Mode.SRC_ATOP);

		_searchField.clearFocus();
		// On finger lift the touch is consumed and opens the search controller with source 1, so
		// the field never keeps focus or receives typed text itself.
		_searchField.setOnTouchListener((view1, event) -> {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				onSearchButtonClicked(1);
				_searchField.clearFocus();
				_searchField.setText("");
				return true;
			}
			return false;
		});
		hideKeyboard();

		_gridView.setOnItemClickListener(this);

		// The banner height is 140 dp converted to pixels for the screen density; at a density of
		// 2.0 that is 280 px.
		float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140,getContext().getResources().getDisplayMetrics());
		RelativeLayout zoNotice = (RelativeLayout) view.findViewById(R.id.zoneco);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(height));
		SharedPreferences migrosPrefs = getContext().getSharedPreferences("Migros", Context.MODE_PRIVATE);
		Boolean isMigros = migrosPrefs.getBoolean("isMigros",false);
		Boolean isMigrosEnabled = migrosPrefs.getBoolean("isMigrosEnabled",false);

		if(migros.getParent() != null) {
			((ViewGroup) migros.getParent()).removeView(migros);
		}

		// The banner is added only when the user is logged in, the first flag read above is false
		// and the second is true. Both flags default to false, so with nothing stored no banner
		// appears.
		if (App.getCurrentUser().isLoggedIn() && !isMigros && isMigrosEnabled) {
			zoNotice.addView(migros, layoutParams);
			zoNotice.setOnClickListener(v -> {
				SharedPreferences sharedPreferences = getContext().getSharedPreferences("Migros", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// commit() writes synchronously, so the fromHome flag is stored before the next
				// activity starts and can read it.
				editor.putBoolean("fromHome", true);
				editor.commit();
				Intent intent = new Intent(getContext(), LinkToMigrosLoginActivity.class);
				getContext().startActivity(intent);
			});
		}
		return view;
	}

	private void openUrl(String url, Context context) {
		if(url != null && url.length() > 0) {
			App.setSrcSearch(4);
			Intent intent = new Intent(context, SimpleWebViewController.class);
			intent.putExtra("url", url);
			getNavigationController().addViewController(intent);
		}
	}

	@Override
	protected GAScreen getGoogleAnalyticsScreen() {
		return GAScreen.DASHBOARD;
	}

	@Override
	public void onAppear() {
		super.onAppear();
		App.updateValue(0);
		setStatusBarColor();
		// Tiles and adapter are rebuilt on every appearance, so fresh DashboardItem views replace
		// the previous ones.
		updateView();

		_searchField.clearFocus();
		// Making the field unfocusable and not long-clickable keeps it acting as a button that
		// only opens search.
		_searchField.setFocusable(false);
		_searchField.setLongClickable(false);
		hideKeyboard();
		App.setSrcSearch(0);

		// A pending search request opens search once with source 2. The flag is then reset, so the
		// next appearance does not reopen it.
		if(App.isShowSearchView()) {
			onSearchButtonClicked(2);
			App.setShowSearchView(false);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.add(0, MENU_SEARCH, 0, R.string.search).setIcon(android.R.drawable.ic_search_category_default).setAlphabeticShortcut('s');
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_SEARCH:
			getActivity().onSearchRequested();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void updateView() {
		Context context = getContext();
		ArrayList<DashboardItem> itemList = new ArrayList<DashboardItem>();
		itemList.add(new DashboardItem(context, ITEM_SUPERMARKET, R.string.all_products, R.drawable.db_btn_shopping));
		itemList.add(new DashboardItem(context, ITEM_PROMOTIONS, R.string.special_offers, R.drawable.db_btn_promos));
		itemList.add(new DashboardItem(context, ITEM_BIO, R.string.organic, R.drawable.db_btn_bio));
		itemList.add(new DashboardItem(context, ITEM_MIGROS, R.string.migros_products, R.drawable.db_btn_migros));

		_adapter = new DashboardAdapter(itemList,this);

		_gridView.setVerticalScrollBarEnabled(false);
		_gridView.setAdapter(_adapter);
	}

	// New item was clicked by the user
	@Override
	public void onItemClick(DashboardItem item) {
		Intent intent = null;
		Shop shop = App.getShop();

		// Starting from an empty array means that with no shop, or no root departments, every tile
		// falls through without an intent or an analytics event.
		int deptIds[] = new int[0];

		if(shop!=null && App.getShop().getRootDepartmentIds() != null)	{
			deptIds = App.getShop().getRootDepartmentIds();
		}

		Context context = getContext();
		GAEventLabel gaLabel=null;

		switch(item.getId()) {
		case ITEM_SUPERMARKET:
			if(deptIds.length > 0) {
				intent = new Intent(context, LSDepartmentViewController.class).addCategory("com.pelmeria.intent.category.VIEW");
				intent.putExtra("departmentId", deptIds[0]);
				intent.putExtra("origin", "dashboard");
				intent.putExtra("toptitle", R.string.all_products);
				intent.putExtra("level", 1);
				intent.putExtra("depId", 0);
				intent.putExtra("depColor", R.color.green_start_dark);
				gaLabel = GAEventLabel.SUPERMARKET;
			}
			break;

		case ITEM_PROMOTIONS:
			if(deptIds.length > 0) {
				intent = new Intent(context, LSDepartmentViewController.class).addCategory("com.pelmeria.intent.category.VIEW");
				// A tile falls back to the first root department when too few exist. With three
				// root ids, promotions use index 1, but organic, which needs index 3, uses index
				// 0.
				intent.putExtra("departmentId", deptIds[(deptIds.length >= 2)?1:0]);
				intent.putExtra("origin", "dashboard");
				intent.putExtra("level", 1);
				intent.putExtra("ispromo", true);
				intent.putExtra("toptitle", R.string.special_offers);
				intent.putExtra("depColor", R.color.red_promotions_menu);
				intent.putExtra("depId", 1);
				gaLabel = GAEventLabel.PROMO;
			}
			break;

		case ITEM_BIO:
			if(deptIds.length > 0) {
				intent = new Intent(context, LSDepartmentViewController.class).addCategory("com.pelmeria.intent.category.VIEW");
				intent.putExtra("departmentId", deptIds[(deptIds.length >= 4)?3:0]);
				intent.putExtra("origin", "dashboard");
				intent.putExtra("level", 1);
				intent.putExtra("toptitle", R.string.organic);
				intent.putExtra("depId", 3);
				intent.putExtra("depColor", R.color.green_dark_bio_menu);
				gaLabel = GAEventLabel.BIO;
			}
			break;

		case ITEM_MIGROS:
			if(deptIds.length > 0) {
				intent = new Intent(context, LSDepartmentViewController.class).addCategory("com.pelmeria.intent.category.VIEW");
				intent.putExtra("departmentId", deptIds[(deptIds.length >= 5)?4:0]);
				intent.putExtra("toptitle", R.string.migros_products);
				intent.putExtra("origin", "dashboard");
				intent.putExtra("level", 1);
				intent.putExtra("depId", 4);
				intent.putExtra("depColor", R.color.orange_migros_menu);
				gaLabel = GAEventLabel.MIGROS;
			}
			break;

		default:
			Log.e("IFXShop", "unknown dashboard item: " + item.getId());
			break;
		}

		// An analytics event is sent only when a tile produced a destination.
		if(gaLabel!=null) {
			GoogleAnalytics.event(getContext(), GAEventCategory.NAVIGATION, GAEventAction.DASHBOARD, gaLabel);
		}

		if(intent != null) {
			// Every intent built above carries the VIEW category and is pushed onto the navigation
			// controller; only an intent without it would start as a separate activity.
			if(intent.hasCategory("com.pelmeria.intent.category.VIEW")) {
				getNavigationController().addViewController(intent);
			} else {
				context.startActivity(intent);
			}
		}
	}

	// Same method as onItemClick(DashboardItem) but for AdapterView.OnItemClickListener
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// Grid clicks are translated by position into the same DashboardItem handling used for
		// icon clicks.
		onItemClick((DashboardItem)_adapter.getItem(position));
	}

	public class DashboardAdapter extends BaseAdapter {
		private ArrayList<DashboardItem> _items;
		private View[] _itemViews;

		/**
		 * Builds every tile view up front, wiring each item to the current grid and the click
		 * listener. _gridView must already be set, so this runs only after getView.
		 */
		private DashboardAdapter(ArrayList<DashboardItem> items, DashboardItem.OnClickListener listener) {
			_items = items;
			_itemViews = new View[_items.size()];
			for(int x=0; x<_itemViews.length; x++) {
				DashboardItem item = _items.get(x);
				item.setGridView(_gridView);
				item.setOnClickListener(listener);
				_itemViews[x] = item.getView();
			}
		}

		@Override
		public int getCount() {
			return _items.size();
		}

		@Override
		public Object getItem(int position) {
			return _items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored and the prebuilt view for the position is returned, which
			// fits the fixed four-tile grid.
			return _itemViews[position];
		}
	}

	public void setStatusBarColor(){
		Window window = getActivity().getWindow();

		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect. The
		// light status bar flag draws dark status icons over the chosen background color.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(getContext().getColor(R.color.leshop_background));
	}

	@Override
	public NavigationBar getNavigationBar() {
		return null;
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		View view = _searchField;
		// The null check covers any call made before getView has assigned the search field.
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	private void onSearchButtonClicked(int source) {
		// Each entry point records its source before pushing the search controller: 1 from the
		// search field and 2 from a pending request.
		_searchField.setText("");
		App.getTabHost().hideTabhost();
		App.setSrcSearch(source);
		Intent intent = new ComponentIntent(getContext(), R.string.classSearchViewController);
		getNavigationController().addViewController(intent);
	}

	@Override
	public void onDisappear() {
		hideKeyboard();
		super.onDisappear();
	}
}
