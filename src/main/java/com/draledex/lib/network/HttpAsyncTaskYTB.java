/*
 * Builds the address from the request, applies a 15-second connect and read timeout, optionally
 * writes a UTF-8 body, then reads the whole reply as UTF-8 text and records the HTTP code. Any
 * exception is logged and stored as the error message, with the code left at 0. onPostExecute then
 * routes a code of 0 to onReceiveError.
 */
package com.draledex.lib.network;

import android.os.AsyncTask;

import com.draledex.constants.Constants;
import com.draledex.utils.KunKunLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one HTTPRequest off the UI thread and hands the response to its observer on the UI thread:
 * onReceiveSuccess for a 2xx code, onReceiveError otherwise.
 */
public class HttpAsyncTaskYTB extends AsyncTask<Void, Void, HTTPResponse> {
    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIME_OUT = 15000;
    private final HTTPRequest request;

    public HttpAsyncTaskYTB(HTTPRequest request) {
        this.request = request;
    }

    @Override
    protected HTTPResponse doInBackground(Void... params) {
        HTTPResponse response = new HTTPResponse(request);
        HttpURLConnection con = null;
        try {
            // A non-null url wins; otherwise apiName is appended to Constants.POST_BASE_URL.
            String link = request.getUrl() != null ? request.getUrl()
                    : Constants.POST_BASE_URL + request.getApiName();
            con = (HttpURLConnection) new URL(link).openConnection();
            con.setConnectTimeout(TIME_OUT);
            con.setReadTimeout(TIME_OUT);
            con.setRequestMethod(request.getMethodType() != null ? request.getMethodType() : "GET");
            if (request.getContentType() != null) {
                con.setRequestProperty("Content-Type", request.getContentType());
            }
            // The body is written only when the method is exactly "POST" and there is data text;
            // dataText on any other method is ignored.
            if ("POST".equals(request.getMethodType()) && request.getDataText() != null) {
                con.setDoOutput(true);
                OutputStream out = con.getOutputStream();
                out.write(request.getDataText().getBytes("UTF-8"));
                out.close();
            }
            response.setCode(con.getResponseCode());
            // Codes of 400 and above carry their body in the error stream, which can be null, so
            // the check below is needed.
            InputStream in = response.getCode() < 400 ? con.getInputStream() : con.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    body.write(buffer, 0, length);
                }
                in.close();
                response.setDataText(body.toString("UTF-8"));
            }
            // A 3xx code is read through the input stream but still gets an error message and is
            // reported as an error.
            if (response.getCode() / 100 != 2) {
                response.setErrMessage(con.getResponseMessage());
            }
        } catch (Exception e) {
            KunKunLog.e(KunKunLog.LOG_TAG, "http error " + e.getMessage());
            // A null exception message is stored as the text "null" by String.valueOf.
            response.setErrMessage(String.valueOf(e.getMessage()));
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return response;
    }

    @Override
    protected void onPostExecute(HTTPResponse response) {
        HTTPListener observer = request.getObserver();
        if (observer == null) {
            return;
        }
        // A failed connection keeps code 0, and 0 / 100 is 0, so it goes to onReceiveError along
        // with every non-2xx code.
        if (response.getCode() / 100 == 2) {
            observer.onReceiveSuccess(response);
        } else {
            observer.onReceiveError(response);
        }
    }
}
