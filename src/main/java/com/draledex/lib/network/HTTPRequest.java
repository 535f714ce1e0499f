/*
 * Holds what HttpAsyncTaskYTB needs to open one connection. url takes precedence over apiName, a
 * null methodType falls back to GET, contentType is sent only when set, and observer receives the
 * result on the UI thread.
 */
package com.draledex.lib.network;

/**
 * A GET to a full url, or, when no url is set, a POST of dataText to Constants.POST_BASE_URL + apiName.
 */
public class HTTPRequest extends HTTPMessage {
    private String url;
    private String apiName;
    private String contentType;
    private String methodType;
    /**
     * If this is left null, the task finishes without calling anyone back.
     */
    private HTTPListener observer;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getMethodType() {
        return methodType;
    }

    public void setMethodType(String methodType) {
        this.methodType = methodType;
    }

    public HTTPListener getObserver() {
        return observer;
    }

    public void setObserver(HTTPListener observer) {
        this.observer = observer;
    }
}
