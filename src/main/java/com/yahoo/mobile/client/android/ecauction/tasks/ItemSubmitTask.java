/*
 * Submits a new seller post built from an ECPostDataModel that is held only through a weak
 * reference.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.ECPostDataModel;

import java.lang.ref.WeakReference;

/**
 * Async task for adding a seller post
 */
public class ItemSubmitTask extends YQLAsyncTask {

    private final WeakReference<ECPostDataModel> postDataRef;

    /**
     * Constructor
     * 
     * @param handler
     * @param taskCode
     */
    public ItemSubmitTask(Handler handler, int taskCode, ECPostDataModel postData) {
        super(handler, taskCode);

        postDataRef = new WeakReference<ECPostDataModel>(postData);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        Object object = null;

        // If the post data has already been garbage-collected when this runs, no request is sent
        // and null is returned.
        if (null != postDataRef && null != postDataRef.get()) {
            object = client.itemSubmit(postDataRef.get());
        }

        return object;
    }
}
