package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.IFXError;

/**
 * Receives {@link DocumentInfo} results.
 */
public interface DocumentInfoReceiver {

    /**
     * Provides the {@link DocumentInfo}.
     *
     * @param forceClosable the {@link DocumentInfo}
     * @param isLocalData boolean with isLocalData
     * @param operationId int with operationId
     * @see #loadDocumentInfoError( IFXError, int)
     */
    public void setDocumentInfo(DocumentInfo forceClosable, boolean isLocalData, int operationId);

    /**
     * Informs the implementations that an error occurred while getting the {@link DocumentInfo}.
     *
     * @param error the exception
     * @param operationId ID of the request
     */
    public void loadDocumentInfoError(IFXError error, int operationId);
}
