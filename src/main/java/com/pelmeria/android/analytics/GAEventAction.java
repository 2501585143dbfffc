package com.pelmeria.android.analytics;

/**
 * Possible Google Analytics Events (Category, Action, Label)
 */
public enum GAEventAction {
    /**
     * Sent as the name from GAUtil.getEventActionName; a constant without a case there becomes
     * "Unknown".
     */
    MORE_MENU,
    DASHBOARD,
    TABBAR,
    BUTTON,
    NAVIGATION_BAR,
    ADD_TO_BASKET,
}
