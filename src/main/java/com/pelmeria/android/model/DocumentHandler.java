package com.pelmeria.android.model;

import com.pelmeria.android.App;
import com.pelmeria.android.ifxcore.IFXError;
import com.pelmeria.android.resources.Document;
import com.pelmeria.android.resources.DocumentReceiver;

/**
 * Loads one document through the resource access and turns the receiver calls into the hooks
 * below. Only onDocumentLoaded must be implemented.
 */
public abstract class DocumentHandler implements DocumentReceiver {

	public void loadDocument(int documentId) {
		App.getResourceAccess().loadDocument(documentId, this);
	}

	/**
	 * Must be called with the id given to loadDocument; the load then ends in onDocumentLoadCancelled.
	 */
	public void cancelLoadDocument(int documentId) {
		App.getResourceAccess().cancelLoadDocument(documentId, this);
	}

	protected abstract void onDocumentLoaded(Document document);

	protected void onDocumentLoadError(IFXError error) {
	}

	protected void onDocumentLoadProgress(float progress, int bytesDone, int bytesTotal) {
	}

	protected void onDocumentLoadCancelled() {
	}

	@Override
	public void setDocument(Document document, boolean isLocalData, int operationId) {
		onDocumentLoaded(document);
	}

	@Override
	public void loadDocumentError(IFXError error, int operationId) {
		onDocumentLoadError(error);
	}

	@Override
	public void loadDocumentCancelled(int operationId) {
		onDocumentLoadCancelled();
	}

	/**
	 * The resource access passes the total size before the loaded size (see
	 * ResourceAccessImpl.resourceLoadProgress).
	 */
	@Override
	public void setDocumentProgress(float progress, int totalSize, int loadedSize, int documentId) {
		onDocumentLoadProgress(progress, loadedSize, totalSize);
	}
}
