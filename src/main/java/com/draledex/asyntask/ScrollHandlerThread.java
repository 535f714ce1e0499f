/*
 * Background looper thread for scroll work: call start, then prepareHandler, before any postTask,
 * since the handler needs the running looper.
 */
package com.draledex.asyntask;

import android.os.Handler;
import android.os.HandlerThread;

public class ScrollHandlerThread extends HandlerThread {
    private Handler mWorkerHandler;

    public ScrollHandlerThread(String name) {
        super(name);
    }

    public void postTask(Runnable task){
        mWorkerHandler.post(task);
    }

    public void prepareHandler(){
        mWorkerHandler = new Handler(getLooper());
    }
}
