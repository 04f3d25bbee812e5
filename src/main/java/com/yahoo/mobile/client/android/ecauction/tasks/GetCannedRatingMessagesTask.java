/*
 * Fetches the canned rating messages for one rating type by calling ECAuctionClient.getInstance()
 * directly and returns the result unchanged; the rating type comes from the constructor.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;

public class GetCannedRatingMessagesTask extends ECAsyncTask {
    private String ratingType;

    @Override
    protected Object doInBackground(Object... params) {
        return ECAuctionClient.getInstance().getCannedRatingMessages(ratingType);
    }

    public GetCannedRatingMessagesTask(Handler handler, int requestCode, String ratingType) {
        super(handler, requestCode);
        this.ratingType = ratingType;
    }
}
