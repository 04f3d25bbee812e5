/*
 * Fetches the detail of one order for the buyer or seller side and returns it wrapped with the
 * order id that was requested, using the shared ECAuctionClient instance.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.models.DataModelWrapper;
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;
import com.yahoo.mobile.client.android.ecauction.models.ECDataModel;
import com.yahoo.mobile.client.android.ecauction.models.ECOrder;

public class FetchOrderDetailTask extends YQLAsyncTask {
    private int viewType;
    private String orderId;

    @Override
    protected Object doInBackground(Object... params) {
        final ECOrder order = ECAuctionClient.getInstance().getOrderDetail(viewType, orderId);
        final DataModelWrapper<ECOrder> orderResult = new DataModelWrapper<ECOrder>(order);
        // The order id is attached even when order is null, so the receiver can match an empty
        // reply to its request.
        orderResult.addParameter("FetchOrderDetailTask_OrderId", orderId);
        return orderResult;
    }

    public FetchOrderDetailTask(Handler handler, int requestCode, String orderId, ECConstants.MY_AUCTION_VIEW_TYPE viewType) {
        super(handler, requestCode);
        // BUYER becomes 0 and any other value, null included, becomes 1, the integer form
        // getOrderDetail receives.
        this.viewType = viewType == ECConstants.MY_AUCTION_VIEW_TYPE.BUYER ? 0 : 1;
        this.orderId = orderId;
    }
}
