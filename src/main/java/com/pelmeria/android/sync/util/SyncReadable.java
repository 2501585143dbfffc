/*
 * Contract for objects that fill their state from a SyncInputStream, using a SyncContext.
 */
package com.pelmeria.android.sync.util;

public interface SyncReadable {

    void read(SyncInputStream stream, SyncContext context);

}
