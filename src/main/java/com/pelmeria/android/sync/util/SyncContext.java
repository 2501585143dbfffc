/*
 * An empty class with no fields or methods, so its instances hold no state.
 */
package com.pelmeria.android.sync.util;

public class SyncContext {
}
