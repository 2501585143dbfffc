/*
 * Loads one document asynchronously and reports it to observers. getDocument requests the load
 * while no document is held, and setDocument stores the result and posts it. A load error posts a
 * null update so observers stop waiting, while progress callbacks are only logged.
 */
package com.pelmeria.android.model.aggregate;

import android.util.Log;

import com.pelmeria.android.ifxcore.IFXError;
import com.pelmeria.android.resources.Document;
import com.pelmeria.android.resources.DocumentReceiver;

public class AggregateDocument extends AggregateObject implements DocumentReceiver
{

	private Document _document;

	public AggregateDocument()
	{
		super();
	}

	public AggregateDocument(int id)
	{
		super(id);
	}

	@Override
	public void setDocument(Document document, boolean loadedExactEnoughFromCache, int id)
	{
		_document = document;
		updateObserver(document);
	}

	public Document getDocument()
	{
		if (_document == null)
		{
			_ra.loadDocument(_id, this);
		}
		return _document;
	}

	@Override
	public void loadDocumentError(IFXError error, int id)
	{
		Log.w("IFXShop", "loadDocumentError for id:" + id + ":" + error);
		updateObserver(null); // treat no retrievable document as document
		                      // loaded
	}

	/**
	 * Asks ResourceAccess to cancel the pending load for this id and receiver; the cancellation
	 * callback below does nothing, so no update is posted.
	 */
	public void cancelLoading()
	{
		_ra.cancelLoadDocument(_id, this);
	}

	@Override
	public void setDocumentProgress(float progress, int loadedBytes, int totalBytes, int stage)
	{
		Log.d("IFXShop", "AggregateDocument.setDocumentProgress(): " + progress + ", loadedBytes="
		        + loadedBytes + ", totalBytes=" + totalBytes);
	}

	@Override
	public void loadDocumentCancelled(int id) {
	}
}
