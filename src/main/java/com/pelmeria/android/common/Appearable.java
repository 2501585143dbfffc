package com.pelmeria.android.common;

/**
 * Interface to notify if a view is shown or removed
 */
public interface Appearable {
    /**
     * Called when it is shown.
     */
    void onAppear();

    /**
     * Called when it is removed.
     */
    void onDisappear();
}
