/*
 * Carries the HTTP status code and reason phrase of a failed request. Because it extends
 * IOException, handlers that catch IOException also catch it.
 */
package de.velrato.boschsi.android.net;

import java.io.IOException;

/**
 * Exception to be thrown when the response does not indicate success.
 */
public class ResponseCodeException extends IOException {

    private int mResponseCode;
    private String mResponseString;

    public ResponseCodeException(final int responseCode, final String responseString) {
        // The message is fixed here, for example "Unexpected HTTP responseCode: 404 Not Found".
        // The setters below change the fields but not this message.
        super("Unexpected HTTP responseCode: " + responseCode + " " + responseString);
        mResponseCode = responseCode;
        mResponseString = responseString;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getResponseString() {
        return mResponseString;
    }

    public void setResponseCode(final int responseCode) {
        this.mResponseCode = responseCode;
    }

    public void setResponseString(final String responseString) {
        this.mResponseString = responseString;
    }
}
