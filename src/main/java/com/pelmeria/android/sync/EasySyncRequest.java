package com.pelmeria.android.sync;

import android.content.Context;

import com.pelmeria.android.App;
import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.ifxcore.IFXError;
import com.pelmeria.android.ifxcore.IFXException;
import com.pelmeria.android.ifxcore.IFXSyncListener;

/**
 * A {@link SyncRequest} that reports only its outcome: onRequestCompleted(null) when the sync has
 * finished, onRequestFailed with an IFXException that carries the sync error otherwise.
 */
public class EasySyncRequest implements IFXSyncListener {

    private final SyncRequest _syncRequest;

    private final ResponseHandler<Void> _responseHandler;

    /**
     * Quiet: a failure goes straight to the handler, without the retry dialogs.
     */
    public EasySyncRequest(Context context, ResponseHandler<Void> responseHandler, boolean showLoadingIndicator) {
        this(context, responseHandler, showLoadingIndicator, true);
    }

    /**
     * @param quietMode false lets the sync offer a retry dialog (and a password prompt) before it
     *                  reports a failure
     */
    public EasySyncRequest(Context context, ResponseHandler<Void> responseHandler, boolean showLoadingIndicator, boolean quietMode) {
        _responseHandler = responseHandler;
        _syncRequest = new SyncRequest(context, this, showLoadingIndicator);
        _syncRequest.setQuietMode(quietMode);
    }

    public void execute() {
        _syncRequest.execute();
    }

    @Override
    public void syncFinished() {
        // as the other sync listeners do: the user's orders, lists and addresses are read again
        App.getCurrentUser().reset();
        // and loaded again here, on the main thread, where the basket tells its shown rows of it
        App.getCurrentUser().getSyncedUser();
        _responseHandler.onRequestCompleted(null);
    }

    @Override
    public void syncFailed(IFXError error) {
        _responseHandler.onRequestFailed(new IFXException(error));
    }

    @Override
    public void syncDataAvailable() {
    }

    @Override
    public void doesSync(int type) {
    }

    @Override
    public void willSync(int type, int reason) {
    }

    @Override
    public void setSyncProgress(float progress) {
    }
}
