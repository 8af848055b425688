package de.velrato.boschsi.android.net;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;

/**
 * Contract for the HTTP layer: a base URL plus service names, optional Basic credentials, and JSON
 * GET/POST calls that return the response body as a string.
 */
public interface ConnectionManager {

    /**
     * HttpURLConnection's timeout setters take an int, so these long values need a cast wherever
     * they are applied.
     */
    public static final long CONNECT_TIMEOUT = 120L;
    /**
     * Used both to encode request bodies and to decode response bodies.
     */
    public static final String ENCODING_UTF8 = "UTF-8";
    public static final long READ_TIMEOUT = 300L;
    /**
     * GET and POST are the only methods the request code accepts.
     */
    public static final String REQ_METHOD_GET = "GET";
    public static final String REQ_METHOD_POST = "POST";
    /**
     * Header name under which the Basic credentials are sent.
     */
    public static final String REQ_PROPERTY_BASIC_AUTH = "Authorization";

    /**
     * Removes the stored login credentials.
     */
    void clearLoginCredentials();

    /**
     * Makes the HTTP request and fetches the result.
     * 
     * @param servicename name of the service
     * @return result of the request
     * @throws ResponseCodeException when the response code does not indicate success
     * @throws ProtocolException
     * @throws UnsupportedEncodingException
     * @throws IOException
     */
    String get(String servicename) throws ResponseCodeException, ProtocolException, UnsupportedEncodingException, IOException;

    /**
     * The stored {@link Credential}-object.
     * 
     * @return credentials
     */
    Credential getLoginCredentials();

    /**
     * Checks if login credentials were set.
     * 
     * @return true if the credentials were set
     */
    boolean hasLoginCredentials();

    /**
     * Makes the HTTP request and fetches the result.
     * 
     * @param servicename name of the service
     * @param body JSON request body
     * @return result of the request
     * @throws ResponseCodeException when the response code does not indicate success
     * @throws ProtocolException
     * @throws UnsupportedEncodingException
     * @throws IOException
     */
    String post(String servicename, String body) throws ResponseCodeException, ProtocolException, UnsupportedEncodingException,
            IOException;

    /**
     * Sets a base-url, that is used for the HTTP requests.
     * 
     * @param baseUrl base-url
     */
    void setBaseUrl(String baseUrl);

    /**
     * Stores the credentials used to authenticate the requests.
     * 
     * @param username name of the user account
     * @param password password of the user account
     */
    void setLoginCredentials(String username, String password);

}
