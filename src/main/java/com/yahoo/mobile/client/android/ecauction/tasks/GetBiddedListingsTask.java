/*
 * Fetches one page of the user's bidding history, choosing bid, won or lost listings by the task
 * type given to the constructor, and returns the client's result.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.ECBiddedListings;

public class GetBiddedListingsTask extends YQLAsyncTask {

    public static enum TASK_TYPE {
        BID, WON, LOST;
    }

    private TASK_TYPE taskType;
    private int page;
    private int pageSize;

    @Override
    protected Object doInBackground(Object... params) {
        ECBiddedListings retval = null;
        // Each type sends its lowercase name as the filter, e.g. WON sends "won"; taskType must
        // not be null, since switching on a null enum throws NullPointerException.
        switch (taskType) {
            case BID:
                retval = client.getBiddedListings("bid", page, pageSize);
                break;
            case WON:
                retval = client.getBiddedListings("won", page, pageSize);
                break;
            case LOST:
                retval = client.getBiddedListings("lost", page, pageSize);
                break;
        }

        return retval;
    }

    public GetBiddedListingsTask(Handler handler, int requestCode, TASK_TYPE taskType, int page, int pageSize) {
        super(handler, requestCode);
        this.taskType = taskType;
        this.page = page;
        this.pageSize = pageSize;
    }
}
