// Stand-in for Audience Network's AdError: only a parameter type; the stand-in loads never fail.
package com.facebook.ads;

/**
 * getErrorMessage is always null here; the real AdError returns its message.
 */
public class AdError {

    public String getErrorMessage() {
        return null;
    }
}
