/*
 * Callback carrying a type, a word string and a payload object.
 */
package com.draledex.listener;

public interface OnTabWordListener {
	
	public void onTabWordListener(int type, String word, Object obj);
	
}
