/*
 * Runs a permission check and returns its result wrapped together with the Bundle of post
 * arguments given at construction. A receiver can then continue the post flow with those arguments
 * once permission is known.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Bundle;
import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.DataModelWrapper;
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;
import com.yahoo.mobile.client.android.ecauction.models.ECPermissionCheckResult;

public class PermissionCheckTask extends YQLAsyncTask {

    private Bundle postArgs;

    public PermissionCheckTask(Handler handler, int taskCode, Bundle postArgs) {
        super(handler, taskCode);
        // A null bundle leaves the field null, and that null is still attached to the wrapper
        // later.
        this.postArgs = null;
        if (postArgs != null) {
            this.postArgs = postArgs;
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        Object object = null;

        ECPermissionCheckResult permission = ECAuctionClient.getInstance().getPermissionCheck();
        DataModelWrapper dmw = new DataModelWrapper(permission);
        // The arguments travel with the permission result, so the caller needs no separate copy of
        // them.
        dmw.addParameter("key_post_args", this.postArgs);

        object = dmw;

        return object;
    }

}
