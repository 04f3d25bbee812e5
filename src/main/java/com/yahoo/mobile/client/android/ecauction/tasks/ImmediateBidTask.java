/*
 * Places an immediate bid through the ECAuctionClient singleton, using the item id, quantity and
 * price given to the constructor, and wraps the post response in a DataModelWrapper. The wrapper
 * also carries the quantity and the action type under fixed keys, so whoever receives the result
 * can read them back together with the response.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.DataModelWrapper;
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;
import com.yahoo.mobile.client.android.ecauction.models.ECPostResponseBase;

public class ImmediateBidTask extends YQLAsyncTask {
    /**
     * Keys under which quantity and action type are attached to the result wrapper; a receiver
     * must read them back with these same strings.
     */
    private static String quantityArgName = "ARG_QUANTITY";
    private static String actionTypeArgName = "ARG_ACTION_TYPE";
    private String itemId;
    private int quantity;
    private int bidPrice;
    private int actionType;

    @Override
    protected Object doInBackground(Object[] params) {
        ECPostResponseBase bwResult = ECAuctionClient.getInstance()
                .immediateBid(itemId, quantity, bidPrice);
        DataModelWrapper modelWrapper = new DataModelWrapper<ECPostResponseBase>(bwResult);
        modelWrapper.addParameter(quantityArgName, quantity);
        modelWrapper.addParameter(actionTypeArgName, actionType);
        return modelWrapper;
    }

    public ImmediateBidTask(Handler mainThreadCallback, int messageID, String itemId, int quantity, int bidPrice, int actionType) {
        super(mainThreadCallback, messageID);
        this.itemId = itemId;
        this.quantity = quantity;
        this.bidPrice = bidPrice;
        this.actionType = actionType;
    }

}
