/*
 * Gives the parent's request code HttpURLConnections backed by one OkHttpClient. Its connect and
 * read timeouts are the parent's CONNECT_TIMEOUT and READ_TIMEOUT, counted in seconds.
 */
package de.velrato.boschsi.android.net;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/**
 * Opens the connections of the shared GET and POST logic with OkHttp.
 */
public class OkHttpConnectionManager extends AbstractHttpUrlConnectionManager {

    private final OkUrlFactory mUrlFactory;

    public OkHttpConnectionManager() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        client.setReadTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        mUrlFactory = new OkUrlFactory(client);
    }

    @Override
    protected HttpURLConnection openHttpURLConnection(String url) throws MalformedURLException, ProtocolException {
        // A malformed address string throws MalformedURLException here, before any connection is
        // opened.
        return mUrlFactory.open(new URL(url));
    }
}
