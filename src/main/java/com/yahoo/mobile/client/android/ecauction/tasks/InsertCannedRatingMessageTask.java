/*
 * Sends a new canned rating message, with its text and type string, to the client and returns the
 * client's result.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

/**
 * Async task for adding a canned rating message
 */
public class InsertCannedRatingMessageTask extends YQLAsyncTask {

    private String messageText;

    private String ratingType;

    /**
     * Constructor
     * 
     * @param handler
     * @param taskCode
     */
    public InsertCannedRatingMessageTask(Handler handler, int taskCode, String text, String type) {
        super(handler, taskCode);

        messageText = text;
        ratingType = type;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        Object object;

        object = client.insertCannedRatingMessage(messageText, ratingType);

        return object;
    }
}
