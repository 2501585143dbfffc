/*
 * Configures the app's main tabbed screen on top of MainActivity by building five tab descriptors,
 * each bound to a view controller class and stored at the index given by its TAB_ID constant. The
 * screen opens on the welcome tab, and each tab id is mapped to an analytics label when a tab is
 * reported. It also rewrites the basket tab's caption: when the current user may see prices, the
 * word basket is replaced by the currency and a formatted total. _basketTabId, set while the tabs
 * are built, is the child position in the tab widget that this caption update relabels.
 */
package com.pelmeria.leshop;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.MainActivity;
import com.pelmeria.android.analytics.GAEventAction;
import com.pelmeria.android.analytics.GAEventCategory;
import com.pelmeria.android.analytics.GAEventLabel;
import com.pelmeria.android.analytics.GoogleAnalytics;
import com.pelmeria.android.common.widgets.tabs.TabInfo;
import com.pelmeria.android.model.LSUser;
import com.pelmeria.android.resources.lists.position.Position;
import com.pelmeria.android.util.PriceUtil;
import com.pelmeria.leshop.account.LSAccountViewController;
import com.pelmeria.leshop.basket.BasketViewController;
import com.pelmeria.leshop.scan.ScanViewController;
import com.pelmeria.leshop.settings.SettingsViewController;

import java.util.ArrayList;

public class LeShopMainActivity extends MainActivity {

    private static final boolean LOG_DEBUG = false;

    /**
     * Tab ids serve directly as indices into the five-element TabInfo array, so each value must
     * lie in 0..4 and be unique.
     */
    public static final int TAB_ID_WELCOME = 0;
    public static final int TAB_ID_SCAN = 1;
    public static final int TAB_ID_BASKET = 2;
    public static final int TAB_ID_ACCOUNT = 3;
    public static final int TAB_ID_SETTINGS = 4;
    public static final String EXTRA_SEARCH = "search";
    public static final String EXTRA_DEPARTMENT_ID = "departmentId";


    /**
     * Maps a tab id to its analytics label and sends one navigation event; an id outside 0..4 is
     * logged and returns early, so the label passed to the event is never null.
     */
    @Override
    protected void sendGoogleAnalyticsEvent(int id) {
        GAEventLabel tabName = null;
        switch (id) {
            case TAB_ID_WELCOME:
                tabName = GAEventLabel.WELCOME;
                break;
            case TAB_ID_SCAN:
                tabName = GAEventLabel.SCAN;
                break;
            case TAB_ID_BASKET:
                tabName = GAEventLabel.BASKET;
                break;
            case TAB_ID_ACCOUNT:
                tabName = GAEventLabel.MY_SHOP;
                break;
            case TAB_ID_SETTINGS:
                tabName = GAEventLabel.SETTINGS;
                break;
            default:
                Log.e("IFXShop", "Unknown Tab id: " + id);
                return;
        }

        GoogleAnalytics.event(this, GAEventCategory.NAVIGATION, GAEventAction.TABBAR, tabName);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pixel format is set on the window before super.onCreate runs, so it is already in
        // place during the base class setup.
        getWindow().setFormat(PixelFormat.RGBA_8888);

        super.onCreate(savedInstanceState);
        // Started for a search: the dashboard opens the search screen as its search field does.
        if (getIntent().getBooleanExtra(EXTRA_SEARCH, false)) App.setShowSearchView(true);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void initTabs() {
        super.initTabs();
        // Runs after super.initTabs() so the selection applies to the tabs that call has set up.
        _tabHost.setCurrentTab(TAB_ID_WELCOME);
    }

    @Override
    protected TabInfo[] getTabInfos() {
        // Slots are filled by tab id, not in statement order, so the basket entry lands at index 2
        // even though the account entry is created before it.
        TabInfo[] tabInfos = new TabInfo[5];
        tabInfos[TAB_ID_WELCOME] = new TabInfo(this, R.string.search,
                R.drawable.tabb_btn_search_off,
                R.drawable.tabb_btn_search_on);
        tabInfos[TAB_ID_WELCOME].setViewControllerClass(DashboardViewController.class);
        tabInfos[TAB_ID_SCAN] = new TabInfo(this, R.string.scan,
                R.drawable.tabb_btn_scan_off,
                R.drawable.tabb_btn_scan_on);
        tabInfos[TAB_ID_SCAN].setViewControllerClass(ScanViewController.class);
        tabInfos[TAB_ID_ACCOUNT] = new TabInfo(this, R.string.account_alias,
                        R.drawable.tabb_btn_myshop_off,
                        R.drawable.tabb_btn_myshop_on);
        tabInfos[TAB_ID_ACCOUNT].setViewControllerClass(LSAccountViewController.class);
        tabInfos[TAB_ID_BASKET] = new TabInfo(this, R.string.basket,
                R.drawable.tabb_btn_basket_off,
                R.drawable.tabb_btn_basket_on);
        tabInfos[TAB_ID_BASKET].setViewControllerClass(BasketViewController.class);
        tabInfos[TAB_ID_SETTINGS] = new TabInfo(this, R.string.profile,
                R.drawable.tabb_btn_profile_off,
                R.drawable.tabb_btn_profile_on);
        tabInfos[TAB_ID_SETTINGS].setViewControllerClass(SettingsViewController.class);
        // Records which tab widget child updateBasketTab relabels; it is set here as a side effect
        // of building the tab list.
        _basketTabId = TAB_ID_BASKET;

        return tabInfos;
    }


    @Override
    protected Intent overrideFirstIntent(int id) {
        // Returning null supplies no replacement intent for any tab id.
        return null;
    }


    @Override
    public void onLeavingNavigationController() {
        // Leaving the navigation controller closes the whole activity.
        finish();
    }


    /**
     * While a pending order is being edited, the total is the sum of the pending order's positions
     * plus the basket's positions; otherwise it is the basket's own value. For example, pending
     * positions of 12.50 and 2.00 plus a basket position of 3.00 give 17.50 before formatting.
     */
    @Override
    protected void updateBasketTab() {

        View linearLayout = _tabHost.getTabWidget().getChildAt(_basketTabId);
        LSUser user = (LSUser) App.getCurrentUser();
        TextView tabText = linearLayout.findViewById(R.id.title);
        if (App.getCurrentUser().isPriceVisible()) {
            float basketValue;
            // The pending order counts only when it exists and is flagged as being edited.
            if ((user.getPendingOrder() != null) && user.isPendingOrderEditing()) {
                // The positions are copied into a new list, so adding the basket positions leaves
                // the order's own list unchanged.
                ArrayList<Position> pendingPositions = new ArrayList<>(user.getPendingOrder().getPositions());
                pendingPositions.addAll(App.getBasket().getPositions());
                basketValue = 0;
                for (Position orderPosition : pendingPositions) {
                    basketValue += orderPosition.getTotalPrice();
                }
            } else {
                basketValue = App.getBasket().getValue();
            }
            tabText.setText(PriceUtil.getCurrency() + " " + PriceUtil.formatFloatAsPrice(basketValue));
        } else {
            // With prices hidden, the plain basket label is shown instead of an amount.
            tabText.setText(R.string.basket);
        }
    }
}
