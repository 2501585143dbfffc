/*
 * Sends one blocking HTTP POST of a byte payload on an AsyncTask worker thread and returns the
 * response bytes. doInBackground unpacks the URL and payload and calls perform. perform builds a
 * fresh client, posts through an AsyncHttpResponseHandlerImpl, then checks the handler's state.
 * Session expiry or out-of-service gives an empty array and sets the matching flag, which callers
 * read through the getters. Any other failure gives null.
 */
package com.pelmeria.android.sync;

import android.os.AsyncTask;
import android.util.Log;

import com.pelmeria.android.ifxcore.IFXSyncListener;
import com.pelmeria.android.sync.exceptions.HttpException;
import com.pelmeria.android.sync.exceptions.SessionExpiredException;
import com.pelmeria.android.sync.exceptions.SyncOutOfServiceException;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;

public class HttpAsyncTask extends AsyncTask<Object, Void, byte[]> {
    private int httpTimeout;
    private String path;
    private IFXSyncListener syncDelegate;
    private boolean sessionExpired = false;
    private boolean outOfService = false;

    public HttpAsyncTask(int httpTimeout, String path, IFXSyncListener syncDelegate) {
        this.httpTimeout = httpTimeout;
        this.path = path;
        this.syncDelegate = syncDelegate;
    }

    /**
     * Builds a new client on each call, with plain sockets for the http scheme and SSL sockets for
     * https, and applies the timeout given to the constructor.
     */
    protected synchronized SyncHttpClient getHttpClient() {
        SchemeRegistry schemeRegistry = new SchemeRegistry();

        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 8880));
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 8180));
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 8443));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        SyncHttpClient httpClient = new SyncHttpClient(schemeRegistry);

        httpClient.setTimeout(this.httpTimeout);
        return httpClient;
    }

    @Override
    protected byte[] doInBackground(Object... params) {
        try {
            // params[0] must be the URL string and params[1] the payload bytes. A missing or
            // mistyped entry throws here and ends in the null result below.
            return perform((String) params[0], (byte[]) params[1]);
        } catch (SessionExpiredException e) {
            // An empty array, unlike null, means the server answered with a handled condition.
            // Callers tell session expiry from out-of-service through the flag getters.
            return new byte[0];
        } catch (SyncOutOfServiceException e) {
            return new byte[0];
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(final byte[] results) {
        super.onPostExecute(results);
    }
    /**
     * performs a synchronous http post
     *
     * @param httpUrl
     *            target URL
     * @param serialData
     *            data to be send
     * @return request answer
     * @throws HttpException,
     *             in case of connection problems
     * @throws SessionExpiredException
     *             in case of unauthentication
     */
    private byte[] perform(String httpUrl, byte[] serialData) throws HttpException, SessionExpiredException, SyncOutOfServiceException {
        // Both flags start false so they describe only this request's outcome.
        sessionExpired = false;
        outOfService = false;
        try {
            setSyncProgress(0);
            SyncHttpClient httpClient = getHttpClient();
            ByteArrayEntity body = null;
            // A null or zero-length payload is posted with no body entity.
            if (serialData != null && serialData.length > 0) {
                body = new ByteArrayEntity(serialData);
            }
            long now = System.currentTimeMillis();
            Log.d("IFXCore", "HttpAccess.httpCall started for httpUrl " + httpUrl);
            AsyncHttpResponseHandlerImpl httpResponseHandler = new AsyncHttpResponseHandlerImpl(now, httpUrl, syncDelegate);
            // SyncHttpClient runs the request on the calling thread, so the handler's state is
            // complete once post returns and the checks below can read it.
            httpClient.post(null, httpUrl, body, "application/octet-stream", httpResponseHandler);
            // Order matters: session expiry wins over out-of-service, and both win over a generic
            // failure.
            if(httpResponseHandler.isSessionExpired()) {
                throw new SessionExpiredException("forbidden");
            }
            if(httpResponseHandler.isOutOfService()) {
                throw new SyncOutOfServiceException("Out of service");
            }
            if (!httpResponseHandler.isFailure()) {
                return httpResponseHandler.getResponse();
            } else {
                throw new HttpException("Http connection failed " + httpUrl);
            }
        } catch (SessionExpiredException e) {
            sessionExpired = true;
            throw e;
        } catch (SyncOutOfServiceException e) {
            outOfService = true;
            throw e;
        } catch (Exception e) {
            sessionExpired = false;
            outOfService = false;
            Log.e("IFXCore", e.getMessage(), e);
            throw new HttpException(e.getMessage(), e.getCause());
        }
    }

    private void setSyncProgress(float aFraction) {
        if (syncDelegate != null) {
            syncDelegate.setSyncProgress(aFraction);
        }
    }

    public boolean isSessionExpired() {
        return sessionExpired;
    }

    public boolean isOutOfService() {
        return outOfService;
    }

    public void setSessionExpired(boolean sessionExpired) {
        this.sessionExpired = sessionExpired;
    }
}
