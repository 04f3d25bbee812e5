/*
 * Posts a rating for an order on a background thread, using the client inherited from
 * YQLAsyncTask. The result goes to the handler and message code given to the base class. The
 * constructor only stores its arguments, and doInBackground checks them before any network call is
 * made.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecauction.ECConstants;

public class PostRatingTask extends YQLAsyncTask {
    
    public static final String TAG = PostRatingTask.class.getSimpleName();
    
    private String orderId;
    private String targetUserId;
    private String comment;
    private int rating;
    private ECConstants.MY_AUCTION_VIEW_TYPE viewType;
    
    @Override
    protected Object doInBackground(Object[] params) {
        // All three strings must be non-empty and viewType must be set; rating is passed on as
        // given, with no range check.
        boolean valid = !TextUtils.isEmpty(orderId)
                && !TextUtils.isEmpty(targetUserId)
                && !TextUtils.isEmpty(comment)
                && viewType != null;
        // If the input is not valid, the client is never called and the receiver gets null.
        return valid ? client.postRating(orderId, viewType, targetUserId, rating, comment) : null;
    }

    public PostRatingTask(Handler handler, int msgCode, String orderId,
            ECConstants.MY_AUCTION_VIEW_TYPE viewType,
            String targetUserId, int rating, String comment) {
        super(handler, msgCode);
        this.viewType = viewType;
        this.orderId = orderId;
        this.targetUserId = targetUserId;
        this.comment = comment;
        this.rating = rating;
    }
     
}
