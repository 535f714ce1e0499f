package com.draledex.lib.network;

/**
 * Receives the result of an HttpAsyncTaskYTB on the UI thread.
 */
public interface HTTPListener {
    /**
     * Runs on the UI thread, only for a 2xx code.
     */
    void onReceiveSuccess(HTTPMessage message);

    /**
     * Gets a non-2xx code, or code 0 when the request threw.
     */
    void onReceiveError(HTTPResponse error);
}
