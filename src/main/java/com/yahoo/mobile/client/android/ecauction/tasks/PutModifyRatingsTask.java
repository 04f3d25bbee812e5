/*
 * Sends a rating change for an order through the shared client on a background thread and hands
 * the response to the base class's handler. The two constructors differ only in backPosition,
 * which is copied onto the response so the receiver gets it back alongside the server result.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.ECPostResponseBase;

public class PutModifyRatingsTask extends YQLAsyncTask {

    private String orderId;
    private String ratingText;
    private String targetUserId;
    private String comment;
    /**
     * Stays -1 when the six-argument constructor is used.
     */
    private int backPosition = -1;

    @Override
    protected Object doInBackground(Object[] params) {
        ECPostResponseBase responseBase = client.putModifyRatings(this.orderId, this.ratingText,
                this.targetUserId, this.comment);
        // A null response is returned as it is, without backPosition.
        if (responseBase != null) {
            responseBase.setBackPosition(backPosition);
        } 
        return responseBase;
    }

    public PutModifyRatingsTask(Handler handler, int msgCode, String orderId, String rating, String targetId, String comment) {
        super(handler, msgCode);
        this.orderId = orderId;
        // The rating arrives as text and is stored unchanged.
        this.ratingText = rating;
        this.targetUserId = targetId;
        this.comment = comment;
    }
    
    public PutModifyRatingsTask(Handler handler, int msgCode, String orderId, String rating, String targetId, String comment, int backPos) {
        super(handler, msgCode);
        this.orderId = orderId;
        this.ratingText = rating;
        this.targetUserId = targetId;
        this.comment = comment;
        this.backPosition = backPos;
    }

}
