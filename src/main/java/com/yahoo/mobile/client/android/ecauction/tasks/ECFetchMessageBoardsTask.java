/*
 * Fetches a page of message boards for an account in the background, passing paging, sort order
 * and the viewer's role to the client.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.ECConstants;

public class ECFetchMessageBoardsTask extends YQLAsyncTask {

    final private String accountId;
    final private int viewType;
    final private int page;
    final private boolean ascending;
    /**
     * Both a page number and a limit/offset pair are kept, and all are passed on. The task does
     * not derive one from the other.
     */
    final private int limit;
    final private int offset;

    public ECFetchMessageBoardsTask(Handler targetHandler,
                                    int msgId,
                                    String accountId,
                                    ECConstants.MY_AUCTION_VIEW_TYPE viewType,
                                    int page,
                                    boolean ascending,
                                    int limit,
                                    int offset) {
        super(targetHandler, msgId);
        this.accountId = accountId;
        // The client takes the role as an int. BUYER maps to 0, and any other value, including
        // null, maps to 1.
        this.viewType = ECConstants.MY_AUCTION_VIEW_TYPE.BUYER == viewType ? 0 : 1;
        this.limit = limit;
        this.offset = offset;
        this.ascending = ascending;
        this.page = page;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return client.getMessageBoards(accountId,
                                                                        viewType,
                                                                        page,
                                                                        ascending,
                                                                        limit,
                                                                        offset);
    }

}
