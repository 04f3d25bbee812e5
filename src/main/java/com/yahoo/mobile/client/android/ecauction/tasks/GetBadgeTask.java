/*
 * Fetches the badge data, hands it to the superclass and then stores it in the account manager,
 * null included.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;
import com.yahoo.mobile.client.android.ecauction.models.ECBadge;

public class GetBadgeTask extends YQLAsyncTask {

    @Override
    protected Object doInBackground(Object... params) {
        return client.getECBadge();
    }

    @Override
    public void onPostExecute(Object result) {
        ECBadge badge = (ECBadge) result;
        // The superclass gets the badge before setBadge runs, so anything it triggers sees the
        // account manager still holding the previous badge.
        super.onPostExecute(badge);
        ECAccountManager.getInstance().setBadge(badge);
    }

    public GetBadgeTask() {

    }

    public GetBadgeTask(Handler handler, int requestCode) {
        super(handler, requestCode);
    }
}
