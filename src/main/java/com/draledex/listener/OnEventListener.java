/*
 * Generic event callback carrying an action, a type and a payload object.
 */
package com.draledex.listener;

public interface OnEventListener {
	
	public static final int FINISH_STARTUP_INAPP_BILLING = 1;
	
	public void onEventListener(int action,int type,Object object);
	
}
