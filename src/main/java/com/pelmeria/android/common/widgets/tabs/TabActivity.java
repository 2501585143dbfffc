package com.pelmeria.android.common.widgets.tabs;

import android.app.ActivityGroup;

/**
 * Activity whose content is a TabHost, made on the first getTabHost call. An ActivityGroup, as
 * the tabs' screens take it (the basket's tobacco popup is shown through its fragment manager).
 */
public class TabActivity extends ActivityGroup {
    public TabHost getTabHost() {
        if (_tabHost == null) {
            _tabHost = new TabHost(this);
            setContentView(_tabHost);
        }
        return _tabHost;
    }

    /**
     * Hides the tab bar, e.g. while a screen needs the whole height.
     */
    public void hideTabWidget() {
        getTabHost().hideTabhost();
    }

    public void showTabWidget() {
        getTabHost().showTabHost();
    }
    //---------------------------------------------------------------------------------------------
    // Fields
    //---------------------------------------------------------------------------------------------
    private TabHost _tabHost;
}
