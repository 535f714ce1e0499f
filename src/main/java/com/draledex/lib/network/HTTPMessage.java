package com.draledex.lib.network;

/**
 * What requests and responses share: the action number, the caller's data and the text body.
 */
public class HTTPMessage {
    protected int action;
    protected Object userData;
    protected String dataText;
    /**
     * There is no setter here: HTTPResponse sets the code, and on a request it stays 0.
     */
    protected int code;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public String getDataText() {
        return dataText;
    }

    public void setDataText(String dataText) {
        this.dataText = dataText;
    }

    public int getCode() {
        return code;
    }
}
