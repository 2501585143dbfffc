/*
 * Declares operations for documents and document infos: stream loading, receiver-based loading,
 * cancellation, deletion, storage, listing and state lookup. Every method body immediately throws
 * NotImplementedException with a message naming the method. No method reads its stream, uses its
 * key or item, or calls its receiver. A caller must therefore be prepared for the exception on
 * every call, and no receiver callback is ever made.
 */
package com.pelmeria.android.resources.loaders;

import com.pelmeria.android.ifxcore.IFXResourceState;
import com.pelmeria.android.resources.Document;
import com.pelmeria.android.resources.DocumentInfo;
import com.pelmeria.android.resources.DocumentInfoReceiver;
import com.pelmeria.android.resources.DocumentReceiver;
import com.pelmeria.android.sync.exceptions.NotImplementedException;
import com.pelmeria.android.sync.util.SyncInputStream;

import java.util.ArrayList;

public class DocumentLoader {
    public Document loadDocument(SyncInputStream syncInputStream) throws NotImplementedException {
        throw new NotImplementedException("loadDocument not implemented");
    }

    public DocumentInfo loadDocumentInfo(SyncInputStream syncInputStream) throws NotImplementedException {
        throw new NotImplementedException("loadDocumentInfo not implemented");
    }

    /**
     * This overload differs from the stream-based loadDocument by taking a key and a receiver.
     * Both throw before touching their arguments.
     */
    public void loadDocument(int key, DocumentReceiver documentReceiver) throws NotImplementedException {
        throw new NotImplementedException("loadDocument not implemented");
    }

    /**
     * No load is ever started by this class, so there is nothing to cancel; this method throws
     * like the rest.
     */
    public void cancelLoadDocument(int key, DocumentReceiver documentReceiver) throws NotImplementedException {
        throw new NotImplementedException("cancelLoadDocument not implemented");
    }

    public void deleteDocumentSynchronously(int key) throws NotImplementedException {
        throw new NotImplementedException("deleteDocumentSynchronously not implemented");
    }

    public void deleteAllDocumentsSynchronously() throws NotImplementedException {
        throw new NotImplementedException("deleteAllDocumentsSynchronously not implemented");
    }

    public void deleteDocumentInfoSynchronously(int key) throws NotImplementedException {
        throw new NotImplementedException("deleteDocumentInfoSynchronously not implemented");
    }

    public void deleteAllDocumentInfosSynchronously() throws NotImplementedException {
        throw new NotImplementedException("deleteAllDocumentInfosSynchronously not implemented");
    }

    public void loadDocumentInfo(int key, DocumentInfoReceiver documentInfoReceiver) throws NotImplementedException {
        throw new NotImplementedException("loadDocumentInfo not implemented");
    }

    public DocumentInfo loadDocumentInfoSynchronously(int key) throws NotImplementedException {
        throw new NotImplementedException("loadDocumentInfoSynchronously not implemented");
    }

    public void storeDocumentInfoSynchronously(int key, DocumentInfo item) throws NotImplementedException {
        throw new NotImplementedException("storeDocumentInfoSynchronously not implemented");
    }

    /**
     * No list is returned, not even an empty one; the exception replaces the result.
     */
    public ArrayList<DocumentInfo> loadAllDocumentInfosSynchronously() throws NotImplementedException {
        throw new NotImplementedException("loadAllDocumentInfosSynchronously not implemented");
    }

    /**
     * Neither state lookup yields an IFXResourceState; both throw regardless of key.
     */
    public IFXResourceState loadDocumentStateSynchronously(int key) throws NotImplementedException {
        throw new NotImplementedException("loadDocumentStateSynchronously not implemented");
    }

    public IFXResourceState loadDocumentInfoStateSynchronously(int key) throws NotImplementedException {
        throw new NotImplementedException("loadDocumentInfoStateSynchronously not implemented");
    }

}
