/*
 * Fetches the user's profile info through the client in the background and hands the listener to
 * the base class for the result.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener;
import com.yahoo.mobile.client.android.ecstore.models.ProfileInfo;

public class GetProfileInfoTask extends ECAsyncTask<Void, Void, ProfileInfo> {

    public GetProfileInfoTask(OnTaskCompletedListener<ProfileInfo> listener) {
        super(listener);
    }

    @Override
    protected ProfileInfo doInBackground(Void... params) {
        return client.getProfileInfo();
    }
}
