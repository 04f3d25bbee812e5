/*
 * Fetches the user's trophy profile through the client in the background, passing the force-update
 * flag given at construction, and hands the listener to the base class.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener;
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyProfile;

public class GetMyTrophyProfileTask extends ECAsyncTask<Void, Void, ECTrophyProfile> {

    /**
     * Boxed from the primitive constructor argument, so it is never null when unboxed for the
     * client call.
     */
    private final Boolean mForceUpdate;

    public GetMyTrophyProfileTask(boolean forceUpdate, OnTaskCompletedListener<ECTrophyProfile> listener) {
        super(listener);
        mForceUpdate = forceUpdate;
    }

    @Override
    protected ECTrophyProfile doInBackground(Void... params) {
        return client.getTrophyProfile(mForceUpdate);
    }
}
