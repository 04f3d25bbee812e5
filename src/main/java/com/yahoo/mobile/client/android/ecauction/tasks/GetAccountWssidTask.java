/*
 * Fetches the account WSSID and, when it is non-empty, installs it on the shared ECAuctionClient
 * and posts a completion event on the EventBus.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.ECAccountWssid;
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;

import org.greenrobot.eventbus.EventBus;

public class GetAccountWssidTask extends YQLAsyncTask {

    @Override
    protected Object doInBackground(Object... params) {
        return client.getAccountWssid();
    }

    @Override
    public void onPostExecute(Object result) {
        ECAccountWssid wssid = (ECAccountWssid) result;
        // A null result, a null WSSID or an empty string are all ignored, so no event is posted
        // and the client keeps whatever WSSID it had.
        if (wssid != null && wssid.getWssid() != null && !wssid.getWssid().equals("")) {
            ECAuctionClient client = ECAuctionClient.getInstance();
            // The event is posted only after setClientWssid, so listeners reacting to it find the
            // new value already in place.
            if (client != null) {
                client.setClientWssid(wssid.getWssid());
                EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.FINISH_GET_WSSID));
            }
        }
    }

    public GetAccountWssidTask() {

    }

    public GetAccountWssidTask(Handler handler, int requestCode) {
        super(handler, requestCode);
    }
}
