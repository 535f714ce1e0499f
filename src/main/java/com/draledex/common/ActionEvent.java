package com.draledex.common;

/**
 * A request from a screen: the action number, its data, and the screen that asked, which gets the
 * reply (a BaseActivity, a BaseFragment or a YouTubeFailureRecoveryActivity).
 */
public class ActionEvent {
    public int action;
    public Object viewData;
    /**
     * A sender of any other type gets no reply.
     */
    public Object sender;
}
