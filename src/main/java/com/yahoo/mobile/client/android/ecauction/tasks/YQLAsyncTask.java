/*
 * Base class for tasks that call ECAuctionClient. It takes the singleton once, in the constructor,
 * so subclasses can use client in doInBackground.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;

public abstract class YQLAsyncTask<Params, Progress, Result> extends ECAsyncTask<Params, Progress, Result> {
    
    protected static final int DEFAULT_PAGE_SIZE = 20;
    
    public final ECAuctionClient client; 

    public YQLAsyncTask() {
        // Passes a null handler and a fixed message code; tasks with no constructor of their own,
        // such as the tracking tasks, are built through this path.
        this(null, -5566);
    }
    
    public YQLAsyncTask(Handler handler, int msgCode) {
        super(handler, msgCode);
        this.client = ECAuctionClient.getInstance();
    }
}
