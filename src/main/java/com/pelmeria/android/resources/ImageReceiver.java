/*
 * Callbacks delivering a loaded Image with its local-data flag, or an IFXError with operation id.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.IFXError;

public interface ImageReceiver {
    public void setImage(Image image, boolean isLocalData);
    public void loadImageError(IFXError error, int operationId);
}
