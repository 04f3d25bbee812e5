/*
 * Sends profile data through the shared client and returns a Boolean to the handler.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;
import android.text.TextUtils;

public class UpdateProfileTask extends YQLAsyncTask {

    private final String profileData;

    public UpdateProfileTask(Handler handler, int msgCode, String profileData) {
        super(handler, msgCode);
        this.profileData = profileData;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Null or empty data yields false, and the client is not called.
        return !TextUtils.isEmpty(profileData) && client.updateProfile(profileData);        
    }
}
