/*
 * Sends a reply to a rating through the shared client on a background thread and returns the
 * client's result to the handler given at construction. Unlike PostRatingTask, it does not check
 * its fields, so empty or null values reach replyRating as they are.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.ECConstants;

public class ReplyRatingTask extends YQLAsyncTask {
    
    public static final String TAG = ReplyRatingTask.class.getSimpleName();
    
    private String orderId;
    private String targetUserId;
    private String replyText;
    private ECConstants.MY_AUCTION_VIEW_TYPE viewType;
    
    @Override
    protected Object doInBackground(Object[] params) {
        return client.replyRating(orderId, viewType, targetUserId, replyText);
    }

    public ReplyRatingTask(Handler handler, int msgCode, String orderId,
            ECConstants.MY_AUCTION_VIEW_TYPE viewType,
            String targetUserId, String replyText) {
        super(handler, msgCode);
        this.viewType = viewType;
        this.orderId = orderId;
        this.targetUserId = targetUserId;
        this.replyText = replyText;
    }
     
}
