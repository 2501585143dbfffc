package com.pelmeria.android.analytics;

/**
 * Possible Google Analytics Events (Category, Action, Label)
 */
public enum GAEventCategory {
    /**
     * Sent as the name from GAUtil.getEventCategoryName; a constant without a case there becomes
     * "Unknown".
     */
    NAVIGATION,
    CHECKOUT,
}
