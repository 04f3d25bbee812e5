/*
 * Checks an SMS code against a phone number and returns the client's answer to the handler. Like
 * UpdateUserInfoTask, it extends ECAsyncTask and gets the ECAuctionClient singleton inside
 * doInBackground rather than from a field.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;

public class VerifySMSTokenTask extends ECAsyncTask {

    private String phoneNumber;
    private String smsCode;

    public VerifySMSTokenTask(Handler handler, int msgCode, String phoneNumber, String smsCode) {
        super(handler, msgCode);
        this.phoneNumber = phoneNumber;
        this.smsCode = smsCode;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return ECAuctionClient.getInstance().verifySMSCode(this.phoneNumber, this.smsCode);
    }

}
