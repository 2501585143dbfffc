/*
 * Declares scanner hooks: loading a library, and starting the scanner with a context, navigation
 * controller and package name.
 */
package com.pelmeria.android.search;

import android.content.Context;

import com.pelmeria.android.common.NavigationController;

public interface ScanHelper {

    void loadLibrary();

    void startScanner(final Context context, final NavigationController navigationController, final String packageName);

}
