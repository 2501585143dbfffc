/*
 * Callback with one no-argument notification that a basket edit has completed.
 */
package com.pelmeria.android.model.lists;

public interface BasketEditCompletedListener {
    void onBasketEditCompleted();
}
