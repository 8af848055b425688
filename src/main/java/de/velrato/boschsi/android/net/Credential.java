/*
 * Holds a username and password and builds their HTTP Basic Authorization header value once, at
 * construction.
 */
package de.velrato.boschsi.android.net;

import de.velrato.boschsi.android.util.Logger;

import java.io.UnsupportedEncodingException;

import net.iharder.Base64;

/**
 * Bean class for user credentials.
 */
public class Credential {

    /**
     * Computed only in the constructor. setUsername and setPassword leave it unchanged, so it
     * keeps the constructor's values.
     */
    private String mBasicAuthHeader;
    private String mUsername;
    private String mPassword;

    public Credential(final String username, final String password) {
        mUsername = username;
        mPassword = password;

        createBaseAuthHeader();
    }

    /**
     * The base auth header.
     * 
     * @return basic auth header
     */
    public String getBasicAuthHeader() {
        return mBasicAuthHeader;
    }

    /**
     * The password.
     * 
     * @return password
     */
    public String getPassword() {
        return mPassword;
    }

    /**
     * The username.
     * 
     * @return username
     */
    public String getUsername() {
        return mUsername;
    }

    public void setPassword(final String password) {
        this.mPassword = password;
    }

    public void setUsername(final String username) {
        this.mUsername = username;
    }

    /**
     * Joins username and password with a colon, Base64-encodes the ISO-8859-1 bytes and prefixes
     * "Basic ". For example, username "a" and password "b" give "a:b" and then "Basic YTpi". If
     * the encoding exception occurs, it is only logged and the header stays null.
     */
    private void createBaseAuthHeader() {
        String credentials;
        try {
            credentials = mUsername + ":" + mPassword;
            byte[] bytes = credentials.getBytes("ISO-8859-1");
            String encoding = Base64.encodeBytes(bytes);
            mBasicAuthHeader = "Basic " + encoding;
        } catch (UnsupportedEncodingException e) {
            Logger.log(e);
        }
    }

}
