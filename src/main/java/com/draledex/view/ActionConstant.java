/*
 * Declares integer codes for view update broadcasts, as per-instance final fields.
 */
package com.draledex.view;

public class ActionConstant {
    public final int BROADCAST_UPDATE_ME = 0;
    public final int BROADCAST_UPDATE_NUM_COMMENT = 1;
}
