/*
 * Fetches one icon image over HTTP on a background thread, stores it in a local table and reports
 * it to a listener. run fills in the resource URL from the key's id, language and type, adds the
 * width and height, and downloads the bytes via httpCall. httpCall builds a fresh client from
 * getHttpClient, posts the request, reads the body and shuts the client down. Non-empty results
 * are saved per id and size through DatabaseManager and then handed to the listener. Failures
 * inside the try are dropped without notifying anyone.
 */
package com.pelmeria.android.sync.icons;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelmeria.android.ifxcore.IFXResourcesListener;
import com.pelmeria.android.ifxcore.identifier.IFXIdent;
import com.pelmeria.android.ifxcore.identifier.IFXIdent32WithArgs;
import com.pelmeria.android.sync.db.DAOAccess;
import com.pelmeria.android.sync.db.DatabaseManager;
import com.pelmeria.android.sync.db.QueryExecutor;
import com.pelmeria.android.sync.exceptions.HttpException;
import com.pelmeria.android.sync.exceptions.SessionExpiredException;
import com.pelmeria.android.sync.util.BytesUtil;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class IconThread extends Thread {
    String path;
    String resourceUrl; 
    Object finalRecipient;
    /**
     * Must be an IFXIdent32WithArgs, because run casts it to read the numeric id.
     */
    IFXIdent key;
    IFXResourcesListener listener; 
    Context context;
    int width;
    int height;
    int language;
    int httpTimeout;
    String table;
    String type;
    int resourceId;

    public IconThread(String resourceUrl, int width, int height, IFXIdent key, int language, int httpTimeout, Context context, String table, String type, IFXResourcesListener listener, Object finalRecipient, int resourceId) {
        this.resourceUrl = resourceUrl;
        this.width = width;
        this.height = height;
        this.key = key;
        this.language = language;
        this.httpTimeout = httpTimeout;
        this.context = context;
        this.table = table;
        this.type = type;
        this.listener = listener;
        this.finalRecipient = finalRecipient;
        this.resourceId = resourceId;
    }

    @Override
    public void run() {
        // The cast sits outside the try, so a key of another type throws ClassCastException out of
        // run instead of being ignored.
        final int id = ((IFXIdent32WithArgs)key).getId32();
        
        try {
            // The URL is a format string taking language, type and id in that order; for example
            // "%d/%s/%d?v=1" with 2, "png" and 42 gives "2/png/42?v=1", and "&x=32&y=32" is then
            // appended for a 32 by 32 icon.
            resourceUrl = String.format(resourceUrl, language, type, id); 
            resourceUrl += ("&x=" + width + "&y=" + height);
            final byte[] iconFromSyncServer = httpCall(resourceUrl);
            
            // A null or empty body stores nothing and does not call the listener.
            if(iconFromSyncServer != null && iconFromSyncServer.length > 0) {
                // The write goes through DatabaseManager's QueryExecutor, which opens and closes
                // the database around it; the callback returns null because nothing is read back.
                DatabaseManager.getInstance().executeQuery(new QueryExecutor()
                {
                    @Override
                    public byte[] run (SQLiteDatabase db)
                    {
                        DAOAccess dao = new DAOAccess(db, context);
                        dao.insertOrUpdateBitmap(table, id, width, height, iconFromSyncServer);
                        return null;
                    }
                });
                 
                if(listener!=null) {
                    // Called on this background thread with the raw bytes, a false flag and the
                    // finalRecipient given to the constructor.
                    listener.resourceLoaded(resourceId, key, iconFromSyncServer, false, finalRecipient);
                } 
            }
        } catch (Exception e) {
            // icon loading failures are ignored
            return;
        }
    }
    
    /**
     * Built anew on every call, with connect and read timeouts both set to httpTimeout in
     * milliseconds.
     */
    protected synchronized HttpClient getHttpClient() {
        BasicHttpParams params = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(params, httpTimeout);
        HttpConnectionParams.setSoTimeout(params, httpTimeout);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        SchemeRegistry reg = new SchemeRegistry();
        reg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 8880));
        reg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        reg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 8443));
        reg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, reg);
        return new DefaultHttpClient(ccm, params);
    }
    
    private byte[] httpCall(String url) throws Exception {
        HttpClient client = null;
        try {
            client = getHttpClient();
            byte[] byteResult = null;
            HttpPost request = null;
            
            try 
            {
                URL url2 = new URL(url);
                // The multi-argument URI constructor quotes characters that are illegal in a URL,
                // so a space in the path becomes %20 before the request is built.
                String converted = new URI(url2.getProtocol(), url2.getUserInfo(), 
                                          url2.getHost(), url2.getPort(), 
                                          url2.getPath(), url2.getQuery(), 
                                          url2.getRef()).toURL().toExternalForm();
                
                request = new HttpPost(converted);
            } 
            catch (Exception e1) {
                throw e1;
            }            
            
            try 
            {
                HttpResponse response = client.execute(request);
                int errorCode = response.getStatusLine().getStatusCode();
                if ( errorCode != HttpStatus.SC_OK) {
                    // Only a 403 whose reason phrase is "forbidden", in any case, becomes
                    // SessionExpiredException; any other non-200 status becomes HttpException
                    // carrying the URL.
                    if (errorCode == HttpStatus.SC_FORBIDDEN && response.getStatusLine().getReasonPhrase().equalsIgnoreCase("forbidden"))
                        throw new SessionExpiredException(response.getStatusLine().getReasonPhrase());
                    else {
                        throw new HttpException("Http connection failed " + url);
                    }
                }
                InputStream stream = null;
                // getContentLength returns -1 when the server sends no length, and that value is
                // passed on as the size.
                int size = (int) response.getEntity().getContentLength();
                stream = response.getEntity().getContent();
                byteResult = BytesUtil.toByteArray(stream, size);
                stream.close();
                return byteResult;
            } 
            catch (Exception e1) {
                throw e1;
            }
        } 
        finally {
            if( client != null) {
                // Shutting the connection manager down frees its connections; since each call
                // builds its own client, nothing is reused between downloads.
                client.getConnectionManager().shutdown();
            }
        }
    }
}
