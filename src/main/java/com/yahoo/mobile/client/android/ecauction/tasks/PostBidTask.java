package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

/**
 * Async task for adding bid to an item, including manual bid, auto bid and
 * direct buy
 */
public class PostBidTask extends YQLAsyncTask {

    /**
     * Way of bidding
     */
    public enum BID_WAY {
        /**
         * UNKNOWN is passed to the client like any other way.
         */
        MANUAL, AUTO_BID, DIRECT_BUY, UNKNOWN
    };

    private BID_WAY bidWay;

    private String itemId;

    private int bidAmount;

    private int quantity;

    /**
     * Constructor
     * 
     * @param handler
     * @param taskCode
     * @param itemId
     */
    public PostBidTask(Handler handler, int taskCode, String itemId, BID_WAY bidWay, int bidAmount, int quantity) {
        super(handler, taskCode);

        this.itemId = itemId;
        this.bidAmount = bidAmount;
        this.quantity = quantity;
        this.bidWay = bidWay;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        Object object;

        // Amount and quantity are sent as given for every bid way.
        object = client.postBid(itemId, bidWay, bidAmount, quantity);

        return object;
    }

}
