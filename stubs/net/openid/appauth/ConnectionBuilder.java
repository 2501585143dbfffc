// Stand-in for AppAuth's ConnectionBuilder: how an AuthorizationService opens its HTTP connections.
package net.openid.appauth;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;

public interface ConnectionBuilder {

    HttpURLConnection openConnection(Uri uri) throws IOException;
}
