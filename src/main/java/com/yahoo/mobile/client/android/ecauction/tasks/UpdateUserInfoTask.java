/*
 * Sends updated user info together with a notify flag and returns the client's result to the
 * handler. It extends ECAsyncTask directly, so it has no client field and fetches the
 * ECAuctionClient singleton when the task runs.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;
import com.yahoo.mobile.client.android.ecauction.models.ECUserInfo;

public class UpdateUserInfoTask extends ECAsyncTask {

    private ECUserInfo userInfo;
    /**
     * The flag is a boxed Boolean, so a null value reaches updateUserInfo as it is.
     */
    private Boolean notifyFlag;

    public UpdateUserInfoTask(Handler handler, int msgCode, ECUserInfo userInfo, Boolean notifyFlag) {
        super(handler, msgCode);
        this.notifyFlag = notifyFlag;
        this.userInfo = userInfo;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return ECAuctionClient.getInstance().updateUserInfo(userInfo, notifyFlag);
    }
}
