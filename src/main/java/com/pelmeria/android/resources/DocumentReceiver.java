package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.IFXError;

/**
 * Receives {@link Document} results.
 */
public interface DocumentReceiver {

    /**
     * Provides the {@link Document}.
     *
     * @param document the {@link Document}
     * @param isLocalData boolean with isLocalData
     * @see #loadDocumentError(IFXError, int)
     */
    public void setDocument(Document document, boolean isLocalData, int operationId);
    
    /**
     * Informs the implementations that an error occurred while getting the {@link Document}.
     *
     * @param error the exception
     * @param operationId ID of the request
     */
    public void loadDocumentError(IFXError error, int operationId);

    /**
     * Signals that the document load with this operationId was cancelled rather than failed.
     */
    void loadDocumentCancelled(int operationId);

    /**
     * Progress updates for a document download. docId and total identify what is being loaded.
     */
    void setDocumentProgress(float progress, int operationId, int docId, int total);

}
