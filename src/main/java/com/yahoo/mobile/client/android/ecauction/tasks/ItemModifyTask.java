package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.ECPostDataModel;

import java.lang.ref.WeakReference;

/**
 * Async task for modifying a seller post
 */
public class ItemModifyTask extends YQLAsyncTask {

    /**
     * Weak references leave the post data and text collectable while the task waits.
     */
    private final WeakReference<ECPostDataModel> postDataRef;

    private final WeakReference<String> textRef;

    /**
     * Constructor
     * 
     * @param handler
     * @param taskCode
     */
    public ItemModifyTask(Handler handler, int taskCode, ECPostDataModel postData, String text) {
        super(handler, taskCode);

        postDataRef = new WeakReference<ECPostDataModel>(postData);
        textRef = new WeakReference<String>(text);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // If a referent was collected before this runs, get() hands null to the client.
        return client.itemModify(postDataRef.get(), textRef.get());
    }
}
