/*
 * Runs the shop's tabbed main screen. Each tab's content is a NavigationController that
 * createTabContent builds when the tab is first needed, and it is stored in _navControllers by tab
 * index. This activity drives those controllers through its lifecycle, options menu, search and
 * back handling. onCreate checks that App is ready and sets _isInitialized. onResume then builds
 * the tabs once with initTabs, which relies on getTabInfos to fill _tabInfos and the catalog,
 * basket and search indices. Tab clicks, back presses and tab changes share _isInitialized and
 * _previousTabIndex to decide whether to switch tabs, reset stacks or leave the app.
 */
package com.pelmeria.android;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.pelmeria.android.analytics.GoogleAnalytics;
import com.pelmeria.android.common.AlertDialogBuilder;
import com.pelmeria.android.common.DefaultNavigationController;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.app.ActivityResultListener;
import com.pelmeria.android.common.app.ActivityStarter;
import com.pelmeria.android.common.app.ActivityStarterHelper;
import com.pelmeria.android.common.widgets.tabs.TabActivity;
import com.pelmeria.android.common.widgets.tabs.TabHost;
import com.pelmeria.android.common.widgets.tabs.TabInfo;
import com.pelmeria.android.model.lists.BasketUpdateListener;
import com.pelmeria.android.resources.ShopSpecifier;
import com.pelmeria.android.search.SearchViewController;
import com.pelmeria.android.space.SDCardStateChangedListener;
import com.pelmeria.android.sync.SyncActivity;
import com.pelmeria.android.util.ComponentUtil;
import com.pelmeria.android.util.PriceUtil;
import com.pelmeria.ifxshop.R;

/**
 * This is the main activity for the whole application. It contains a tab host.
 * Each tab has a {@link NavigationController} that uses {@link Intent}s to
 * control the start of new activities for that specific tab.
 */
public class MainActivity extends TabActivity implements TabHost.TabContentFactory, TabHost.OnTabChangeListener,
		BasketUpdateListener, NavigationController.OnLeavingNavigationControllerListener, ActivityStarter {

	/**
	 * Menu item ids, consecutive from Menu.FIRST, matched by onOptionsItemSelected.
	 */
	protected static final int MENU_SEARCH = Menu.FIRST;

	protected static final int MENU_QUIT = Menu.FIRST + 1;

	protected static final int MENU_SYNC = Menu.FIRST + 2;

	/**
	 * Tab descriptions in display order, filled by initTabs; the numeric tab tags index into this
	 * array.
	 */
	protected static TabInfo[] _tabInfos;

	/**
	 * Index of the "catalog" entry, set by getTabInfos; onSearchRequested falls back to this tab
	 * when the tabs string has no search entry.
	 */
	protected int _catalogTabId;

	/**
	 * Index of the tab whose title updateBasketTab replaces; it stays 0 if the tabs string lists
	 * no "basket".
	 */
	protected int _basketTabId;

	/**
	 * Stays -1 when the tabs string has no "search" entry, and onPrepareOptionsMenu then adds a
	 * search menu item instead.
	 */
	protected int _searchTabId = -1;

	/**
	 * Tab shown last, so that onTabChanged can call onDisappear on its controller; -1 until
	 * onResume records the first one.
	 */
	protected int _previousTab = -1;

	/**
	 * Tab last clicked, or reset to 0 by back handling; -1 before any click. The click listener
	 * compares it with the clicked tab to tell a repeat click from a switch.
	 */
	protected int _previousTabIndex = -1;

	/**
	 * One controller per tab index; an entry stays null until createTabContent builds that tab.
	 */
	protected NavigationController[] _navControllers;

	private static final boolean LOG_DEBUG = false;

	/** this flag is used to check if the app is properly initialized */
	protected boolean _isInitialized;

	/**
	 * this ID refers to the tab, that has been overridden by custom logic
	 * (provided in subclasses)
	 * 
	 * @see #overrideFirstIntent(int)
	 */
	protected int _overriddenTabId = -1;

	/** helps dealing with {@link #startActivityForResult(Intent, int)} calls */
	protected ActivityStarterHelper _activityStarterHelper;

	private Drawable _iconOn;

	private SDCardStateChangedListener _sdcardListener;

	protected TabHost _tabHost;

	/**
	 * Set to true by onBackPressed; it is public and static so that other classes can read it.
	 */
	public static boolean isBackPressed = false;

	protected static final int MESSAGE_BASKET_UPDATED = 1;

	/**
	 * Basket updates reach the activity as messages, and this handler applies them on the thread
	 * whose looper it was created with.
	 */
	protected Handler _handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_BASKET_UPDATED)
				updateBasketTab();
			super.handleMessage(msg);
		}
	};

	/**
	 * Set to -1 on every tab click; public and static so that other classes can read and change
	 * it.
	 */
	public static int reset = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The pixel format is set before super.onCreate so the window is created with 32-bit RGBA.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		super.onCreate(savedInstanceState);

		// Notification channels exist only from API 26. Creating a channel that already exists
		// just updates it, so running this on every create is harmless.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			// Create channel to show notifications.
			String channelId  = getString(R.string.default_notification_channel_id);
			String channelName = getString(R.string.default_notification_channel_id);
			NotificationManager notificationManager =
					getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(new NotificationChannel(channelId,
					channelName, NotificationManager.IMPORTANCE_HIGH));
		}

		// Log any data accompanying a tapped notification message.
		if (getIntent().getExtras() != null) {
			// These extras carry the data of a notification that launched the activity.
			for (String key : getIntent().getExtras().keySet()) {
				Object value = getIntent().getExtras().get(key);
				Log.d("IFXShop", "Key: " + key + " Value: " + value);
			}
		}

		// Hier wird ein Token fuer das Device erzeugt

		FirebaseInstanceId.getInstance().getInstanceId()
				.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
					@Override
					public void onComplete(Task<InstanceIdResult> task) {
						if (!task.isSuccessful()) {
							Log.w("IFXShop", "getInstanceId failed", task.getException());
							return;
						}

						// Get new Instance ID token; the token itself is not logged
						String token = task.getResult().getToken();

						Log.d("IFXShop", "token received");
					}
				});

		// Checkout is marked as needing a login before the readiness check, so this holds even
		// when onCreate returns early.
		App.getCheckoutManager().setNeedsLogin(true);
		// If App is not ready, onCreate returns here and leaves _isInitialized false, so onResume
		// and onPause skip all tab work.
		if (!App.assertAppReady(this)) {
			return;
		}

		// Explizit die Spracheinstellung an unsere App uebergeben
		App.setUILanguage(this, App.getCurrentUser().getLanguage());

		// The tab host is kept in a field and also handed to App.
		App.setTabHost(_tabHost = getTabHost());
		
		ShopSpecifier specifier = App.getSelectedShopSpecifier();
		if (specifier != null) {
			setTitle(specifier.getName());
		}

		_activityStarterHelper = new ActivityStarterHelper();

		if (App.isUsingExternalStorage()) {
			_sdcardListener = new SDCardStateChangedListener(this);
			_sdcardListener.register();
		}

		// This is reached only when App was ready; onResume builds the tabs only while this flag
		// is true.
		_isInitialized = true;
	}

	/**
	 * Builds one tab per entry from getTabInfos and wires every tab view to one shared click
	 * listener. onResume calls this only while the tab widget has no tabs yet.
	 */
	protected void initTabs() {
		final View.OnClickListener tabClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				reset = -1;
				// The tag is set to the tab index further down in this method.
				Integer current = (Integer) view.getTag();
				if (current != null) {
					sendGoogleAnalyticsEvent(current);
				}

				boolean isTab0 = current == 0;
				boolean isPreviousTabSame = _previousTabIndex == current;
				boolean isPreviousTab0 = _previousTabIndex == 0;

				// The && operators bind before ||, so the search view is shown only when tab 0 is
				// clicked again or is the first tab clicked at all, and App.getSrcSearch() is 0.
				if (isTab0 && isPreviousTabSame || _previousTabIndex == -1 && isTab0)
					if (App.getSrcSearch() == 0)
						App.setShowSearchView(true);

				// Clicking tab 0 pops every tab's stack back to its root. The search tab's
				// onAppear runs only when the search view is to be shown, and isLoaded[1] is
				// cleared.
				if (current == 0){                                                    // hauptmenu
					for (NavigationController navigationController : _navControllers) {
						if (navigationController != null)
							navigationController.reset();
					}

					if (App.isShowSearchView()) {
						if (_navControllers.length > current && _navControllers[current] != null) {
							_navControllers[current].onAppear();
						}
					}

					_tabHost.setCurrentTab(current);
					_tabHost.isLoaded[1] = false;

				} else if (isPreviousTabSame) {                          // same tab pressed again
					if (_navControllers[current] != null) {
						_navControllers[current].reset();
					}
					_tabHost.setCurrentTab(current);
					_navControllers[0].reset();

				} else if (isPreviousTab0) {
					_isInitialized = true;
					_tabHost.isLoaded[1] = false;
					if (_navControllers[current] != null) {
						_navControllers[current].reset();
					}
					_tabHost.setCurrentTab(current); // switch to other tab
				} else {
					reset = -1;

					_isInitialized = true;
					_tabHost.setCurrentTab(current); // switch to other tab
				}

				_previousTabIndex = current;

				// Every tab except tab 0 gets the colored status bar.
				if (current != 0)
					setStatusBarColor();

				App.updateValue(current);
			}
		};

		_tabHost.setOnTabChangedListener(this);

		// Assigns _tabInfos and sizes the controller array to match, so there is one slot per tab.
		_navControllers = new NavigationController[(_tabInfos = getTabInfos()).length];

		// The array has five slots, so the tabs string may list at most five entries.
		TabHost.TabSpec[] tabSpecs = new TabHost.TabSpec[5];

		for (int i = 0; i < _tabInfos.length; i++) {
			tabSpecs[i] = _tabHost.newTabSpec(String.valueOf(i));

			// Each indicator gets the label, the on and off icons, black text and the tab's index.
			tabSpecs[i].setIndicator(_tabInfos[i].getLabel(), _tabInfos[i].getIconOn(), _tabInfos[i].getIcon(), "#000000", i).setContent(this);

			_tabHost.addTab(tabSpecs[i]);

			// After the loop this holds the on-icon of the last tab.
			_iconOn = _tabInfos[i].getIconOn();
			// create start intent and add navcon
			Class tabVC = _tabInfos[i].getViewControllerClass();

			Intent startIntent = new Intent(getApplicationContext(), tabVC);

			// The start intent is pushed only for a non-zero tab whose controller already exists.
			// createTabContent seeds each new controller with its own first intent.
			NavigationController nc = _navControllers[i];
			if (nc != null) {
				if (i != 0) {
					nc.addViewController(startIntent, i);
				}
			}

			// Tag each tab view with its index so that the click listener can read it back.
			View tabView = _tabHost.getTabWidget().getChildAt(i);
			tabView.setTag(i);
			tabView.setBackgroundColor(Color.WHITE);

			tabView.setOnClickListener(tabClickListener);
		}
	}

	/**
	 * Parses the comma-separated tabs string. For example, "catalog, basket, search" gives three
	 * tabs, with _catalogTabId 0, _basketTabId 1 and _searchTabId 2. Entries are trimmed, and an
	 * unknown name throws IllegalArgumentException.
	 */
	protected TabInfo[] getTabInfos() {
		String[] tabs = getString(R.string.tabs).split(",");

		TabInfo[] tabInfos = new TabInfo[tabs.length];

		for (int i = 0; i < tabs.length; i++) {
			String tab = tabs[i].trim();

			if (tab.equals("catalog")) {
				tabInfos[i] = new TabInfo(this, R.string.catalog, R.drawable.tabbar_catalog, R.string.classCatalogViewController);

				_catalogTabId = i;
			} else if (tab.equals("basket")) {
				tabInfos[i] = new TabInfo(this, R.string.basket, R.drawable.tabbar_basket, R.string.classBasketViewController);

				_basketTabId = i;

			} else if (tab.equals("account")) {
				tabInfos[i] = new TabInfo(this, R.string.account_alias, R.drawable.tabbar_account, R.string.classAccountViewController);

			} else if (tab.equals("search")) {
				tabInfos[i] = new TabInfo(this, R.string.search, R.drawable.tabbar_search, R.string.classSearchViewController);

				_searchTabId = i;

			} else if (tab.equals("suppliers")) {
				tabInfos[i] = new TabInfo(this, R.string.suppliers, R.drawable.tabbar_suppliers, R.string.classSupplierViewController);

			} else {
				throw new IllegalArgumentException("don't know how to make tab: \"" + tabs[i] + "\"");
			}
		}

		return tabInfos;
	}

	/**
	 * called by the TabHost as long as the given tab is not created
	 */
	@Override
	public View createTabContent(String tag) {
		// Each tab gets its own controller, and this activity listens for the user leaving it.
		NavigationController nc = new DefaultNavigationController(this,false);

		nc.setOnLeavingNavigationControllerListener(this);

		// The tag is the index string that initTabs passed to newTabSpec.
		int index = Integer.parseInt(tag);

		TabInfo tabInfo = _tabInfos[index];
		// A subclass may replace the first screen of a tab; the index of that tab is then recorded
		// in _overriddenTabId.
		Intent firstIntent = overrideFirstIntent(index);
		if (firstIntent != null) {
			_overriddenTabId = index;
		} else {
			Class tabVC = tabInfo.getViewControllerClass();
			firstIntent = new Intent(this, tabVC);
		}
		nc.addViewController(firstIntent, 0);

		_navControllers[index] = nc;

		return nc.getView();
	}

	/**
	 * if this {@link TabActivity} should start with a different tab, return an
	 * {@link Intent} for this tab (an return null otherwise).
	 * 
	 * @param index
	 *            index of the current tab
	 * @return {@link Intent} to start in the {@link #createTabContent(String)}
	 *         step or null
	 */
	protected Intent overrideFirstIntent(int index) {
		return null;
	}

	/**
	 * this method is used to send an event to Google Analytics
	 * 
	 * @param tabIndex
	 *            index of the selected tab
	 */
	protected void sendGoogleAnalyticsEvent(int tabIndex) {
		// used for subclasses by overriding
	}

	/**
	 * Checks the app state in order. If App is not ready or its data is missing, no tab work is
	 * done. A due sync with a network connection opens SyncActivity. Otherwise the user's language
	 * is re-applied.
	 */
	@Override
	protected void onResume() {

		if (!App.assertAppReady(this)) {
			_isInitialized = false;
		} else if (!App.isDataAvailable()) {
			App.restart(this);
			_isInitialized = false;
		} else if (App.isTimeToSync() && isNetworkAvailable()) {
			startActivity(new Intent(this, SyncActivity.class).putExtra("appAlreadyOpen", true));
		} else {
			// Explizit die Spracheinstellung an unsere App uebergeben
			App.setUILanguage(this, App.getCurrentUser().getLanguage());
		}

		if (_isInitialized) {
			// No tabs yet means this is the first initialized resume. Later resumes only tell the
			// current tab's controller that it appears again.
			if (_tabHost.getTabWidget().getTabCount() == 0) {
				initTabs();
			} else {
				_navControllers[_tabHost.getCurrentTab()].onAppear();
			}

			_previousTab = _tabHost.getCurrentTab();

			// Paired with the removal in onPause. The label is refreshed right away because
			// updates made while paused were not received.
			App.getBasket().addBasketUpdateListener(this);
			updateBasketTab();
		}

		GoogleAnalytics.setGoogleAnalyticsDimensions(this);

		super.onResume();

	}

	@Override
	protected void onPause() {
		// Mirrors onResume: the visible tab disappears and basket updates stop.
		if (_isInitialized) {
			_navControllers[_tabHost.getCurrentTab()].onDisappear();

			App.getBasket().removeBasketUpdateListener(this);
		}

		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// _navControllers is null if initTabs never ran; otherwise every controller that was
		// created gets onDestroy.
		if (_navControllers != null) {
			App.getBasket().removeBasketUpdateListener(this);
			for (int i = 0; i < _navControllers.length; i++) {
				if (_navControllers[i] != null) {
					_navControllers[i].onDestroy();
				}
			}
		}

		if (_sdcardListener != null) {
			_sdcardListener.unregister();
		}

		super.onDestroy();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on each prepare: search only when there is no search tab, sync
		// always, and then any items from the current tab.
		menu.clear();

		if (_searchTabId == -1){
			menu.add(Menu.NONE, MENU_SEARCH, 10, R.string.search)
					.setIcon(android.R.drawable.ic_search_category_default)
					.setAlphabeticShortcut('s');
		}

		menu.add(Menu.NONE, MENU_SYNC, 11, R.string.synchronize).setIcon(R.drawable.ic_menu_refresh);

		// lets the navigation controller of the current tab add its items
		_navControllers[_tabHost.getCurrentTab()].onPrepareOptionsMenu(menu);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_SEARCH:
			onSearchRequested();
			return true;

		case MENU_QUIT:
			finish();
			return true;

		case MENU_SYNC:
			startActivity(new Intent(this, SyncActivity.class).putExtra("appAlreadyOpen", true));
			return true;

		// Items not handled here go to the current tab's controller first and then to super, whose
		// result is returned.
		default:
			// first lets the current tab handle the item
			_navControllers[_tabHost.getCurrentTab()].onOptionsItemSelected(item);
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onSearchRequested() {
		// Tests the raw tabs string rather than _searchTabId. With a search tab, that tab is shown
		// and reset to its root. Otherwise the catalog tab is shown and a search screen is pushed,
		// unless one is already on top.
		if (getString(R.string.tabs).contains("search")) {
			int index = _searchTabId;

			_tabHost.setCurrentTab(_searchTabId);

			NavigationController navController = _navControllers[index];
			navController.reset();

		} else {
			int index = _catalogTabId;

			_tabHost.setCurrentTab(_catalogTabId);

			NavigationController navController = _navControllers[index];
			if (!(navController.getViewControllers().peek() instanceof SearchViewController)) {
				Intent intent = new Intent(this, ComponentUtil.getClass(getBaseContext(), R.string.classSearchViewController));
				navController.addViewController(intent);
			}
		}
		return true;
	}

	@Override
	public void onBackPressed() {

		isBackPressed = true;

		App.setShowSearchView(false);

		// More than one screen on the current tab keeps back inside the app; tab 0 at its root
		// lets the system handle back. Other cases keep the flag that onTabChanged set, which is
		// true for any tab except "0".
		if (_navControllers[_tabHost.getCurrentTab()].getViewControllers().size() > 1) {
			_isInitialized = true;
		} else if (_tabHost.getCurrentTab() == 0) {
			_isInitialized = false;
		}
		
		// When neither the previous nor the current tab is tab 0, a deeper stack on tab 0 is cut
		// back to its root.
		if (_previousTabIndex != 0 && _tabHost.getCurrentTab() != 0)
			if (_navControllers[0].getViewControllers().size() > 1)
			_navControllers[0].reset();

		// Example: on tab 2 at its root, back switches to tab 0 and clears the flag, so the next
		// back leaves; on tab 2 with two screens, its controller pops one.
		if (_isInitialized) {
			if (_navControllers[_tabHost.getCurrentTab()].getViewControllers().size() == 1){
				_previousTabIndex = 0;
				// switch to tab 1
				_tabHost.setCurrentTab(0);
				App.updateValue(0);
				_isInitialized = false;
			}else{
				_navControllers[_tabHost.getCurrentTab()].onBackPressed();
			}
		} else {
			_previousTabIndex = 0;
			super.onBackPressed();
		}

	}

	/**
	 * Calls onDisappear on the old tab's controller and onAppear on the new one. _isInitialized
	 * ends up true exactly when the shown tab is not "0", and onBackPressed relies on that.
	 */
	@Override
	public void onTabChanged(String tabId) {
		if (_previousTab >= 0) {
			_navControllers[_previousTab].onDisappear();
		}

		if (!tabId.equals("0")) {
			_isInitialized = true;
		} else {
			_isInitialized = false;
		}

		_navControllers[_tabHost.getCurrentTab()].onAppear();
		App.updateValue(_tabHost.getCurrentTab());
		_previousTab = _tabHost.getCurrentTab();
	}

	@Override
	public void onBasketUpdated() {
		// Views are not touched here; a message is posted to _handler, which then calls
		// updateBasketTab.
		Message message = new Message();
		message.what = MESSAGE_BASKET_UPDATED;
		_handler.sendMessage(message);
	}

	protected void updateBasketTab() {

		// Shows the basket total, formatted as a price, in the basket tab's title when the user
		// may see prices, and the plain "basket" label otherwise.
		TextView label = (TextView) _tabHost.getTabWidget().getChildAt(_basketTabId).findViewById(R.id.title);

		if (App.getCurrentUser().isPriceVisible()) {
			label.setText(PriceUtil.formatFloatAsPrice(App.getBasket().getValue()));
		} else {
			label.setText(R.string.basket);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Re-applies the user's UI language before the change is passed on to super.
		App.setUserUILanguage(this);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLeavingNavigationController() {
		// Asks before closing: Close finishes the activity and Cancel only dismisses the dialog.
		AlertDialogBuilder builder = new AlertDialogBuilder(this);

		builder.setBackKeyAsButtonClick(DialogInterface.BUTTON_POSITIVE);

		builder.setTitle(R.string.close);
		builder.setMessage(R.string.confirm_close_app);

		builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				finish();
			}
		});

		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// do nothing
			}
		});

		builder.create().show();
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, ActivityResultListener listener) {
		// The listener is registered under requestCode before the start, so onActivityResult can
		// route the result to it through the helper.
		_activityStarterHelper.register(requestCode, listener);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the helper, and super is not called.
		_activityStarterHelper.onActivityResult(requestCode, resultCode, data);
	}

	public void setStatusBarColor() {

		// Clearing translucency and enabling system bar backgrounds lets the window draw the
		// status bar in leshop_color, with light-bar styling for dark icons.
		Window window = this.getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// finally change the color
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			window.setStatusBarColor(ContextCompat.getColor(this, R.color.leshop_color));

	}

	/**
	 * True only when an active network exists and is connected; onResume uses it to gate the
	 * automatic sync.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
