/*
 * Uploads a video file, with its title and description, through the shared client on a background
 * thread. The client's result is wrapped in a new DataModelWrapper before it goes to the handler,
 * so the receiver gets a wrapper object rather than the bare result.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.DataModelWrapper;

public class UploadVideoTask extends YQLAsyncTask {

    private final String videoPath;
    private final String title;
    private final String description;

    public UploadVideoTask(Handler handler, int msgCode, String videoPath, String title,
            String description) {
        super(handler, msgCode);

        this.videoPath = videoPath;
        this.title = title;
        this.description = description;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return new DataModelWrapper<>(client.uploadVideo(videoPath,
                title, description));
    }
}
