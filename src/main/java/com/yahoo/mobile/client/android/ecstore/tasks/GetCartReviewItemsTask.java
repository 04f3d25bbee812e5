/*
 * Loads the cart order items that can be reviewed through the client in the background, giving the
 * listener to the base class to receive the list.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener;
import com.yahoo.mobile.client.android.ecstore.models.CartOrderItem;

import java.util.List;

public class GetCartReviewItemsTask extends ECAsyncTask<Void, Void, List<CartOrderItem>> {

    public GetCartReviewItemsTask(OnTaskCompletedListener<List<CartOrderItem>> listener) {
        super(listener);
    }

    @Override
    protected List<CartOrderItem> doInBackground(Void... params) {
        return client.getReviewableCartOrderItems();
    }
}
