/*
 * Callback for subtitle actions, given an action type and a payload.
 */
package com.draledex.listener;

public interface OnSubtitleActionListener {
	
	public void onActionClick(int type, Object object);
	
}
