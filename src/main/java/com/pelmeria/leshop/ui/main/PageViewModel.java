package com.pelmeria.leshop.ui.main;

import androidx.lifecycle.ViewModel;

/**
 * Holds the page number of a login tab across configuration changes.
 */
public class PageViewModel extends ViewModel {

    private int _index;

    public void setIndex(int index) {
        _index = index;
    }
}
