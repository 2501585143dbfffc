package com.pelmeria.android.sync;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelmeria.android.ifxcore.IFXSyncListener;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;

/**
 * Collects the answer of one synchronous post for HttpAsyncTask: the response bytes on success;
 * on failure whether the session expired (403 "forbidden", as IconThread tells it), the service is
 * out of service (503), or the call failed otherwise. The upload progress goes to the sync
 * listener, if any.
 */
public class AsyncHttpResponseHandlerImpl extends AsyncHttpResponseHandler {

    private final long startTime;
    private final String url;
    private final IFXSyncListener syncDelegate;

    private byte[] response;
    private boolean failure;
    private boolean sessionExpired;
    private boolean outOfService;

    public AsyncHttpResponseHandlerImpl(long startTime, String url, IFXSyncListener syncDelegate) {
        this.startTime = startTime;
        this.url = url;
        this.syncDelegate = syncDelegate;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        response = responseBody != null ? responseBody : new byte[0];
        Log.d("IFXCore", "HttpAccess.httpCall finished in " + (System.currentTimeMillis() - startTime) + " ms for httpUrl " + url);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        failure = true;
        if (statusCode == HttpStatus.SC_FORBIDDEN && error instanceof HttpResponseException
                && "forbidden".equalsIgnoreCase(((HttpResponseException) error).getReasonPhrase())) {
            sessionExpired = true;
        } else if (statusCode == HttpStatus.SC_SERVICE_UNAVAILABLE) {
            outOfService = true;
        }
        Log.e("IFXCore", "HttpAccess.httpCall failed with status " + statusCode + " for httpUrl " + url, error);
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        if (syncDelegate != null && totalSize > 0) {
            syncDelegate.setSyncProgress((float) bytesWritten / totalSize);
        }
    }

    /**
     * @return the response body, an empty array for an empty one, or null when the call failed
     */
    public byte[] getResponse() {
        return response;
    }

    public boolean isFailure() {
        return failure;
    }

    public boolean isSessionExpired() {
        return sessionExpired;
    }

    public boolean isOutOfService() {
        return outOfService;
    }
}
