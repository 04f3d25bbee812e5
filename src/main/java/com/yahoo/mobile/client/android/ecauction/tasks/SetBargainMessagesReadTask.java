/*
 * Marks the bargain message with the given id as read through the shared client on a background
 * thread. The id is fixed at construction, and the client's result goes to the handler.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

public class SetBargainMessagesReadTask extends YQLAsyncTask {

    private final int messageId;

    public SetBargainMessagesReadTask(Handler handler, int msgCode, int messageId) {
        super(handler, msgCode);

        this.messageId = messageId;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return client.setBargainMessagesRead(messageId);
    }

}
