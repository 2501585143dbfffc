/*
 * Receives BasketListView's notifications when pending-order editing starts and stops.
 */
package com.pelmeria.leshop.basket;

public interface BasketPOEditListener {

    public void startEdit();

    public void stopEdit();
}
