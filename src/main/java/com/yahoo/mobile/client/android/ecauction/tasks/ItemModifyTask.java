package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.ECPostDataModel;

import java.lang.ref.WeakReference;

/**
 * Async task for modifying a seller post
 */
public class ItemModifyTask extends YQLAsyncTask {

    /**
     * Weak references to the post data and text; the strong fields below keep them alive while the task waits.
     */
    private final WeakReference<ECPostDataModel> postDataRef;

    private final WeakReference<String> textRef;

    private final ECPostDataModel postData;

    private final String text;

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
        this.postData = postData;
        this.text = text;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The strong fields hold the post data and text until this runs.
        return client.itemModify(postData, text);
    }
}
