/*
 * Sends a like for a product review using the first two execute arguments and returns the client's
 * string reply.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

public class InsertProductReviewLikeTask extends ECAsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... params) {

        // Executing with fewer than two arguments throws.
        return client.insertProductReviewLike(params[0], params[1]);
    }
}
