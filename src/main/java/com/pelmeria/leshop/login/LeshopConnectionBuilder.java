package com.pelmeria.leshop.login;

import android.net.Uri;

import net.openid.appauth.ConnectionBuilder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the HTTP connections of the app's AppAuth services, with time limits so that a silent
 * server cannot hold the login forever.
 */
public final class LeshopConnectionBuilder implements ConnectionBuilder {

    public static final LeshopConnectionBuilder INSTANCE = new LeshopConnectionBuilder();

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 10000;

    private LeshopConnectionBuilder() {
    }

    @Override
    public HttpURLConnection openConnection(Uri uri) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        return connection;
    }
}
