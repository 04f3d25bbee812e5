/*
 * Loads one order's detail for the given order id, viewed either as buyer or as the other role.
 * The role is turned into an int once in the constructor.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.ECConstants;

/**
 * Async task for getting order detail
 */
public class GetOrderDetailTask extends YQLAsyncTask {

    private final String orderId;

    private final int viewRole;

    /**
     * Constructor
     * 
     * @param handler
     * @param taskCode
     */
    public GetOrderDetailTask(Handler handler, int taskCode, String orderId, ECConstants.MY_AUCTION_VIEW_TYPE viewRole) {
        super(handler, taskCode);

        this.orderId = orderId;
        // BUYER maps to 0; any other value, including null, maps to 1, since the check is a plain
        // reference comparison.
        this.viewRole = (viewRole == ECConstants.MY_AUCTION_VIEW_TYPE.BUYER) ? 0 : 1;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return client.getOrderDetail(viewRole, orderId);
    }
}
