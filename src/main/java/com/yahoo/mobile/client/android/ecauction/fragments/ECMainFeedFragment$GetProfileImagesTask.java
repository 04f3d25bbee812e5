/*
 * Looks up badge data for one list of seller ids in the background; its result is posted to the
 * handler as an ArrayList of ECBadge.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;

import java.util.ArrayList;

class ECMainFeedFragment$GetProfileImagesTask extends YQLAsyncTask {
    public ECMainFeedFragment$GetProfileImagesTask(Handler handler, int messageType) {
        super(handler, messageType);
    }

    @Override
    protected Object doInBackground(Object... params) {
        ArrayList[] ecidLists = (ArrayList[]) params;
        // Exactly one list must be passed; any other count returns null and no request is made.
        return ArrayUtils.lengthOf(ecidLists) != 1 ? null : client.getBadgeList(ecidLists[0]);
    }
}
