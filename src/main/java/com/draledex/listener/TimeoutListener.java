/*
 * Callback that is handed a Timeout instance when onTimeout fires.
 */
package com.draledex.listener;

import com.draledex.utils.Timeout;

public interface TimeoutListener {
	
	void onTimeout(Timeout timeout);
	
}
