/*
 * Shows one published review in a list row: an order image, star rating, text, a line with reply
 * and like counts, and a grid of up to five photo thumbnails. bindViewHolder does nothing for a
 * null review. Only the rated card container is offered to the base class as clickable.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.models.MyReview;
import com.yahoo.mobile.client.android.ecstore.ui.StoGridPhotoLayout;
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView;
import com.yahoo.mobile.client.android.ecstore.ui.StoReviewStarsView;
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PublicReviewViewHolder extends BaseViewHolder {

    private final StoReviewStarsView mReviewStarsView;
    private final TextView mDescTextView;
    private final StoGridPhotoLayout mGridPhotoLayout;
    private final View mRatedCardContainerView;
    private final StoImageView mImageView;
    private final TextView mCountView;
    /**
     * Caps how many thumbnail URLs reach the grid; the grid is told the full image count
     * separately.
     */
    private final int MAX_IMAGE_COUNT = 5;

    public PublicReviewViewHolder(ViewGroup parent) {
        super(R.layout.sto_item_public_review, parent);
        mRatedCardContainerView = itemView.findViewById(R.id.rated_card_container);
        mImageView = itemView.findViewById(R.id.product_image);
        mReviewStarsView = itemView.findViewById(R.id.rating_stars);
        mDescTextView = itemView.findViewById(R.id.rating_description);
        mGridPhotoLayout = itemView.findViewById(R.id.grid_photo);
        mCountView = itemView.findViewById(R.id.comment_and_like_count);
    }

    @Override
    protected View[] getClickableViews() {
        return new View[]{
                mRatedCardContainerView
        };
    }

    public void bindViewHolder(MyReview review) {
        if (review == null) {
            return;
        }

        mImageView.load(review.getOrderImageUrl());
        mReviewStarsView.setReviewPoints(review.getRating());
        mDescTextView.setText(review.getContent());
        // The format string receives the reply count first and the like count second.
        mCountView.setText(ECStoreApplication.getContext().getString(R.string.sto_comment_and_liked_count,
                review.getReplyCount(),
                review.getLikes()));

        // The loop walks every image but keeps only the small-size URL of the first five. With 8
        // images, the list holds 5 URLs, while setTotalCount receives 8.
        if (review.getImages() != null && !review.getImages().isEmpty()) {
            List<String> images = new ArrayList<>();
            int i = 0;
            for (MyReview.ECReviewImage image : review.getImages()) {
                if (i++ < MAX_IMAGE_COUNT) {
                    images.add(image.getSmallSize());
                }
            }

            mGridPhotoLayout.setVisibility(View.VISIBLE);
            mGridPhotoLayout.setTotalCount(review.getImages().size());
            mGridPhotoLayout.setPhotoUrls(images.subList(0, Math.min(images.size(), MAX_IMAGE_COUNT)));
        } else {
            // A null or empty image list hides the grid, so a recycled row does not show photos
            // from an earlier review.
            mGridPhotoLayout.setVisibility(View.GONE);
        }
    }
}
