/*
 * Requests product info for several item ids in one call, forwarding withDetails unchanged, and
 * returns the ECMultiProductDetail to the base task.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.ECMultiProductDetail;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;

import java.util.ArrayList;

public class GetMultiProductItemTask extends YQLAsyncTask {
    private static final String logTag = GetMultiProductItemTask.class.getSimpleName();

    private ArrayList<String> itemIds;

    private boolean withDetails;

    public GetMultiProductItemTask(Handler handler, int taskId, ArrayList<String> itemIds, boolean withDetails) {
        super(handler, taskId);
        this.itemIds = itemIds;
        this.withDetails = withDetails;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        ECMultiProductDetail multiProductDetail = null;
        // When ArrayUtils.isEmpty reports no ids, no request is sent and the task returns null, so
        // receivers must handle a null result.
        if (ArrayUtils.isEmpty(itemIds)) {
            new Exception();
            multiProductDetail = null;
        } else
            multiProductDetail = client.getMultiProductItemInfo(itemIds, withDetails);
        return multiProductDetail;
    }

}
