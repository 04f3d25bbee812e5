/*
 * Fetches the trophy profile for mEcid, fixed at construction, in the background and returns it
 * for the listener handed to the base task.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener;
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyProfile;

public class GetTrophyProfileTask extends ECAsyncTask<Void, Void, ECTrophyProfile> {

    private final String mEcid;

    public GetTrophyProfileTask(String ecid, OnTaskCompletedListener<ECTrophyProfile> listener) {
        super(listener);

        mEcid = ecid;
    }

    @Override
    protected ECTrophyProfile doInBackground(Void... params) {
        return client.getTrophyProfile(mEcid);
    }

}
