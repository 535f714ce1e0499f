/*
 * Dialog callback that receives one of the event type constants, an action id and an arbitrary
 * payload object.
 */
package com.draledex.listener;

public interface OnDialogControlListener {
	
	public static int EVENT_TYPE_ERROR_CONSTANTS = 0;
	public static int EVENT_TYPE_BANK_CODE = 1;
	public static int EVENT_TYPE_OTHER = -1;
	
	public void onDialogListener(int eventType, int actionId, Object object);
	
}
