/*
 * Requests a trophy evaluation for the user's review or comment activity. A constructor turns
 * either edited product and store reviews, or a new product comment, into a request made of
 * actions, each carrying old and new metadata. doInBackground then loads the trophy profile,
 * stamps its snapshot id onto that request and sends it. The request is therefore built once on
 * the constructing thread and completed in the background.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener;
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyEvaluationRequest;
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyEvaluationRequest.ECTrophyEvaluationAction;
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyEvaluationRequest.ECTrophyEvaluationMeta;
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyProfile;
import com.yahoo.mobile.client.android.ecstore.models.MyReview;
import com.yahoo.mobile.client.android.ecstore.models.OrderProduct;
import com.yahoo.mobile.client.android.ecstore.models.ProductComment;
import com.yahoo.mobile.client.android.ecstore.models.TrophyEvaluation;

import java.util.List;

public class GetTrophyEvaluationTask extends ECAsyncTask<Void, Void, TrophyEvaluation> {

    private final ECTrophyEvaluationRequest mRequest;

    public GetTrophyEvaluationTask(List<OrderProduct> orderProductList, List<MyReview> productReviewList, MyReview storeReview, MyReview editStoreReview, OnTaskCompletedListener<TrophyEvaluation> listener) {
        super(listener);

        mRequest = createRequest(orderProductList, productReviewList, storeReview, editStoreReview);
    }

    private ECTrophyEvaluationRequest createRequest(List<OrderProduct> orderProductList, List<MyReview> productReviewList, MyReview storeReview, MyReview editStoreReview) {

        ECTrophyEvaluationRequest request = new ECTrophyEvaluationRequest();

        // Add product review action
        if (orderProductList != null && productReviewList != null && orderProductList.size() == productReviewList.size()) {

            for (int i = 0; i < orderProductList.size(); i++) {

                OrderProduct orderProduct = orderProductList.get(i);
                MyReview productReview = productReviewList.get(i);

                ECTrophyEvaluationAction productReviewAction = new ECTrophyEvaluationAction();
                productReviewAction.action = "product_review";

                // Add old meta
                MyReview oldReview = orderProduct.review;
                // Old meta is written only when the ordered product already had a review, so a
                // first review sends new meta alone.
                if (oldReview != null) {
                    productReviewAction.oldMeta.add(new ECTrophyEvaluationMeta("reviewId", oldReview.getId()));

                    List<MyReview.ECReviewImage> oldImages = oldReview.getImages();
                    if (oldImages != null) {
                        productReviewAction.oldMeta.add(new ECTrophyEvaluationMeta("image", oldImages.size()));
                    }

                    // Null or empty content counts as length 0.
                    productReviewAction.oldMeta.add(new ECTrophyEvaluationMeta("contentLength", !TextUtils.isEmpty(oldReview.getContent()) ? oldReview.getContent().length() : 0));
                }

                // Add new meta
                productReviewAction.newMeta.add(new ECTrophyEvaluationMeta("reviewId", productReview.getId()));

                // When the image list is null, the image entry is left out rather than set to 0.
                List<MyReview.ECReviewImage> newImages = productReview.getImages();
                if (newImages != null) {
                    productReviewAction.newMeta.add(new ECTrophyEvaluationMeta("image", newImages.size()));
                }

                // Example: a new review with the text "Great" and two images gives the meta
                // reviewId, image 2 and contentLength 5.
                productReviewAction.newMeta.add(new ECTrophyEvaluationMeta("contentLength", !TextUtils.isEmpty(productReview.getContent()) ? productReview.getContent().length() : 0));

                request.actions.add(productReviewAction);
            }
        }

        // Add store review action
        if (storeReview != null && editStoreReview != null) {

            ECTrophyEvaluationAction storeReviewAction = new ECTrophyEvaluationAction();
            storeReviewAction.action = "store_review";

            // Add old meta
            storeReviewAction.oldMeta.add(new ECTrophyEvaluationMeta("contentLength", !TextUtils.isEmpty(storeReview.getContent()) ? storeReview.getContent().length() : 0));
            storeReviewAction.oldMeta.add(new ECTrophyEvaluationMeta("storeId", storeReview.getStoreId()));

            // Add new meta
            storeReviewAction.newMeta.add(new ECTrophyEvaluationMeta("contentLength", !TextUtils.isEmpty(editStoreReview.getComment()) ? editStoreReview.getComment().length() : 0));
            storeReviewAction.newMeta.add(new ECTrophyEvaluationMeta("storeId", editStoreReview.getStoreId()));

            request.actions.add(storeReviewAction);
        }

        return request;
    }

    @Override
    protected TrophyEvaluation doInBackground(Void... params) {

        ECTrophyProfile trophyProfile = client.getTrophyProfile(false);
        // Without a profile there is no snapshot id, so no evaluation is requested and null is
        // returned.
        if (trophyProfile == null) {
            return null;
        }

        // The snapshot id is filled in here rather than at construction because it comes from the
        // profile fetched in the background; requests from both constructors depend on this step.
        mRequest.snapshotId = trophyProfile.getSnapshotId();
        return client.getTrophyEvaluation(mRequest);
    }

    public GetTrophyEvaluationTask(ProductComment productComment, OnTaskCompletedListener<TrophyEvaluation> listener) {
        super(listener);

        mRequest = createRequest(productComment);
    }

    /**
     * A comment action carries only new meta, the length of the comment text, and has no old meta.
     */
    private ECTrophyEvaluationRequest createRequest(ProductComment productComment) {

        ECTrophyEvaluationRequest request = new ECTrophyEvaluationRequest();

        // Add product comment action
        ECTrophyEvaluationAction productCommentAction = new ECTrophyEvaluationAction();
        productCommentAction.action = "product_comment";

        // Add new meta
        productCommentAction.newMeta.add(new ECTrophyEvaluationMeta("contentLength", productComment.content.length()));

        request.actions.add(productCommentAction);

        return request;
    }

}
