/*
 * Single-method callback that transition methods accept for reporting an exception.
 */
package com.pelmeria.android.checkout;

public interface TransitionErrorHandler {
    public void onTransitionError(Exception e);
}
