/*
 * Sends HTTP GET and POST requests with a JSON content type to a base URL plus a service name, and
 * returns the response body as a UTF-8 string. Subclasses supply the connection through
 * openHttpURLConnection. Both request methods then set headers, call setClientHeader for the
 * method and optional Basic auth, and read the body with readFully. The base URL and credentials
 * are shared state set through the setters, so they must be set before a request, and they apply
 * to every later request. Any status outside 200 to 299 becomes a ResponseCodeException.
 */
package de.velrato.boschsi.android.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;

public abstract class AbstractHttpUrlConnectionManager implements ConnectionManager {

    /**
     * Prefix joined to each service name by plain concatenation. No slash is inserted, so the
     * separator must be in one of the two strings.
     */
    private String mBaseUrl;
    /**
     * When null, requests go out without an Authorization header.
     */
    private Credential mCredential;

    @Override
    public void clearLoginCredentials() {
        mCredential = null;
    }

    @Override
    public String get(final String servicename) throws ResponseCodeException, ProtocolException, UnsupportedEncodingException,
            IOException {
        HttpURLConnection connection = openHttpURLConnection(mBaseUrl + servicename);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");

        setClientHeader(connection, REQ_METHOD_GET);
        // Reading the response code sends the request, so every header and the method must be set
        // before this line. A 204 passes the check below; a 304 or 404 throws.
        final int responseCode = connection.getResponseCode();
        if (!(responseCode >= 200 && responseCode < 300)) {
            throw new ResponseCodeException(connection.getResponseCode(), connection.getResponseMessage());
        }
        InputStream in = null;
        try {
            in = connection.getInputStream();
            byte[] response = readFully(in);
            return new String(response, ENCODING_UTF8);
        } finally {
            if (in != null) {
                in.close();
            }
            connection.disconnect();
        }
    }

    @Override
    public Credential getLoginCredentials() {
        return mCredential;
    }

    @Override
    public boolean hasLoginCredentials() {
        return mCredential != null;
    }

    @Override
    public String post(final String servicename, final String body) throws ResponseCodeException, ProtocolException,
            UnsupportedEncodingException, IOException {
        HttpURLConnection connection = openHttpURLConnection(mBaseUrl + servicename);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        connection.setRequestProperty("Accept-Language", "de;q=1, fr;q=0.9, en;q=0.8, ja;q=0.7, nl;q=0.6, it;q=0.5");
        connection.setRequestProperty("Accept", "application/json");

        setClientHeader(connection, REQ_METHOD_POST);

        // Opening the output stream starts the request, so the headers and method are set above
        // it. The body is then written as UTF-8 bytes.
        OutputStream out = connection.getOutputStream();
        byte[] bytes = body.getBytes(ENCODING_UTF8);
        out.write(bytes);
        out.close();

        if (!(connection.getResponseCode() >= 200 && connection.getResponseCode() < 300)) {
            throw new ResponseCodeException(connection.getResponseCode(), connection.getResponseMessage());
        }

        InputStream in = connection.getInputStream();
        byte[] response = readFully(in);
        out.close();
        in.close();
        return new String(response, ENCODING_UTF8);
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        this.mBaseUrl = baseUrl;
    }

    @Override
    public void setLoginCredentials(final String username, final String password) {
        mCredential = new Credential(username, password);
    }

    void setClientHeader(final HttpURLConnection connection, final String requestMethod) throws MalformedURLException,
            ProtocolException {
        // The check ignores case, so any other method, such as PUT, is rejected before the
        // connection is touched.
        if (!REQ_METHOD_GET.equalsIgnoreCase(requestMethod) && !REQ_METHOD_POST.equalsIgnoreCase(requestMethod)) {
            throw new IllegalArgumentException("the given request method \"" + requestMethod + "\" does not exist");
        }
        connection.setRequestMethod(requestMethod);

        // The header is read from the current credential on each request, so clearing or replacing
        // credentials affects only later requests.
        if (mCredential != null) {
            connection.addRequestProperty(REQ_PROPERTY_BASIC_AUTH, mCredential.getBasicAuthHeader());
        }
    }

    /**
     * Copies the stream into memory in chunks of up to 1024 bytes until read returns -1. A
     * 2500-byte body takes reads of 1024, 1024 and 452 bytes; an empty body yields an empty array
     * and so an empty string.
     */
    private byte[] readFully(final InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count = -1;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    /**
     * Subclasses return a connection for the full URL. Method, headers and body are applied
     * afterwards by get and post.
     */
    protected abstract HttpURLConnection openHttpURLConnection(String url) throws MalformedURLException, ProtocolException;

}
