/*
 * Contract for objects that write themselves into a SyncOutputStream; it also extends
 * Serializable.
 */
package com.pelmeria.android.sync.util;

import java.io.Serializable;

public interface SyncWriteable extends Serializable {

    void write(SyncOutputStream stream, SyncContext context);

}
