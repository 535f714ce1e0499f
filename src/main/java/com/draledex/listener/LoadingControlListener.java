/*
 * Single-method callback that a caller invokes to trigger a load.
 */
package com.draledex.listener;

public interface LoadingControlListener {
	
	public void load();
	
}
