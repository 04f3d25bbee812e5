/*
 * Fetches the account's ECID when a user is signed in, stores it in the account manager and posts
 * a completion event on the EventBus. When nobody is logged in, doInBackground returns null
 * without a request, and onPostExecute then treats that like a failed fetch.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;
import com.yahoo.mobile.client.android.ecauction.models.ECAccountEcid;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.util.ECAccountUtils;
import com.yahoo.mobile.client.android.ecauction.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;

public class GetAccountEcidTask extends YQLAsyncTask {

    @Override
    protected Object doInBackground(Object... params) {
        if (!ECAccountUtils.isLogin()) {
            // Null here skips the request entirely; no ECID is stored and no completion event is
            // posted.
            return null;
        }
        return client.getAccountEcid();
    }

    @Override
    public void onPostExecute(Object result) {
        ECAccountEcid ecid = (ECAccountEcid) result;
        // A null result shows the no-internet toast only when the network is down; a logged-out
        // user or a failure while online produces no message.
        if (ecid == null) {
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToast(R.string.error_no_internet);
            }
        } else {
            ECAccountManager.getInstance().setEcid(ecid.getEcid());
            EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.FINISH_GET_ECID_TASK));
        }
        // The superclass receives the result in both branches, null included, after the manager
        // and event work above.
        super.onPostExecute(ecid);
    }

    public GetAccountEcidTask() {

    }

    public GetAccountEcidTask(Handler handler, int requestCode) {
        super(handler, requestCode);
    }
}
