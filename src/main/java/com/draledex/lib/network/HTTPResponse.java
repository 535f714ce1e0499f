package com.draledex.lib.network;

/**
 * The answer to an HTTPRequest: the HTTP code, the body and, on failure, the error message.
 */
public class HTTPResponse extends HTTPMessage {
    private HTTPRequest request;
    private String errMessage;

    /**
     * Copies action and userData so a shared listener can tell which request answered. request
     * must not be null.
     */
    public HTTPResponse(HTTPRequest request) {
        this.request = request;
        this.action = request.getAction();
        this.userData = request.getUserData();
    }

    public HTTPRequest getRequest() {
        return request;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }
}
