/*
 * Uploads a profile image from a file path through the shared client and hands a Boolean back to
 * the handler.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;
import android.text.TextUtils;

public class UpdateProfileImageTask extends YQLAsyncTask {

    private final String imagePath;
    public UpdateProfileImageTask(Handler handler, int msgCode, String imagePath) {
        super(handler, msgCode);
        this.imagePath = imagePath;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // A null or empty path yields false without calling the client; the fixed numeric
        // arguments are passed unchanged on every call.
        return !TextUtils.isEmpty(imagePath)
                && client.updateProfileImage(0, 0, 512, 512, imagePath);
    }
}
