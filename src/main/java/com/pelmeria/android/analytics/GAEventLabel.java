/*
 * Lists the label values for analytics events. GAUtil.getEventLabelName turns each one into the
 * label text that is sent, and every constant here has a case there.
 */
package com.pelmeria.android.analytics;

/**
 * Possible Google Analytics Events (Category, Action, Label)
 */
public enum GAEventLabel {
    ACCOUNT,
    LOGO,
    HOME,
    SUPERMARKET,
    MY_SHOP,
    COLLECTION_TIMES,
    PROMO,
    BIO,
    MIGROS,
    BASKET,
    CONTACT,
    SETTINGS,
    LOGIN,
    LOGOUT,
    SYNC,
    MODE_HOME,
    MODE_RAIL,
    WELCOME,
    GET_TOTAL,
    MORE_MENU,
    SEARCH,
    MODE_PICKUP,
    MODE_PICKMUP_BOX,
    SCAN,

}
