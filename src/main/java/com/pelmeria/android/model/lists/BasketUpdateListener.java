/*
 * Callback with one no-argument notification that the basket was updated.
 */
package com.pelmeria.android.model.lists;

public interface BasketUpdateListener {
    void onBasketUpdated();
}
