/*
 * Asks the shared client to send an SMS token to the given phone number on a background thread,
 * and returns the client's answer to the handler and message code.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

public class RequestSMSTokenTask extends YQLAsyncTask {

    private String phoneNumber;

    @Override
    protected Object doInBackground(Object[] params) {
        return client.requestSMSToken(this.phoneNumber);
    }

    public RequestSMSTokenTask(Handler handler, int msgCode, String phoneNumber) {
        super(handler, msgCode);
        this.phoneNumber = phoneNumber;
    }

}
