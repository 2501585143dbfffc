package com.pelmeria.android;

/**
 * Told through App.updateValue which dashboard item (tab) became current.
 */
public interface DashboardItemChangedListener {
    public void onDashboardItemUpdated(int value);
}
