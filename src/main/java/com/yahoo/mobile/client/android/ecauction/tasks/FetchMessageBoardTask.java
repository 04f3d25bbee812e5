/*
 * Loads one page of a message board for an item and returns it wrapped together with the board id
 * that was requested. The constructor turns the view type enum into the integer form the client
 * call takes, and doInBackground uses only the stored fields, ignoring its params.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.models.DataModelWrapper;
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;
import com.yahoo.mobile.client.android.ecauction.models.ECDataModel;
import com.yahoo.mobile.client.android.ecauction.models.ECMessageBoard;

public class FetchMessageBoardTask extends YQLAsyncTask {
    private String itemId, messageBoardId;
    private int viewType;
    private int page, pageSize;

    @Override
    protected Object doInBackground(Object... params) {
        final ECMessageBoard messageBoard = ECAuctionClient.getInstance().getMessageBoard(itemId, viewType, messageBoardId, page, pageSize);
        final DataModelWrapper<ECDataModel> orderResult = new DataModelWrapper<ECDataModel>(messageBoard);
        // The board id is attached even when messageBoard is null, so the receiver can still tell
        // which board a reply answers.
        orderResult.addParameter("FetchMessageBoardTask_MessageBoardId", messageBoardId);
        return orderResult;
    }

    // The sixth parameter is accepted but not used.
    public FetchMessageBoardTask(Handler handler, int requestCode, String itemId, String messageBoardId, ECConstants.MY_AUCTION_VIEW_TYPE viewType, int ignored, int page, int pageSize) {
        super(handler, requestCode);
        this.itemId = itemId;
        this.messageBoardId = messageBoardId;
        // BUYER maps to 0; every other view type, including null, maps to 1.
        this.viewType = viewType == ECConstants.MY_AUCTION_VIEW_TYPE.BUYER ? 0 : 1;
        this.page = page;
        this.pageSize = pageSize;
    }
}
