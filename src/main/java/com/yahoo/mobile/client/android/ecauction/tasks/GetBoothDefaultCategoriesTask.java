package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

/**
 * Task of retrieving default categories
 */
public class GetBoothDefaultCategoriesTask extends YQLAsyncTask {
    /**
     * Passed unchanged to the client, so a null name reaches the request as null.
     */
    private String categoryName;

    @Override
    protected Object doInBackground(Object[] params) {
        return client.getBoothDefaultCategory(categoryName);
    }

    /**
     * Constructor.
     *
     * @param target   - handler used to transmit result
     * @param taskCode - used to distinguish different tasks
     */
    public GetBoothDefaultCategoriesTask(Handler target, int taskCode, String categoryName) {
        // The base class must be set up first; the name is read only later on the background
        // thread.
        super(target, taskCode);
        this.categoryName = categoryName;
    }
}
