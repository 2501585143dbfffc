/*
 * Callbacks delivering an icon Image with its local-data flag, or an IFXError with operation id.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.IFXError;

public interface IconReceiver {
    public void setIcon(Image icon, boolean isLocalData);
    public void loadIconError(IFXError error, int operationId);
}
