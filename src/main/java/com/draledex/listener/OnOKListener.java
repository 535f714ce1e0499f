/*
 * Parameterless callback for an OK action, with one shared action constant.
 */
package com.draledex.listener;

public interface OnOKListener {
	
	public static final int FINISH_STARTUP_INAPP_BILLING = 1;
	
	public void onOKListener();
	
}
