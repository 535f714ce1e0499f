// Stand-in for Audience Network's AdError: only a parameter type; the stand-in loads never fail.
package com.facebook.ads;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
