/*
 * Binds an item's score bar chart and its reviews, and hides the title, the chart container and
 * the review layout together unless the product detail has a positive rating and reviews are
 * present. setOnProductReviewClickListener is independent of binding. It routes three click
 * sources to one OnProductReviewClickListener: a single review, the show-all button and the chart
 * container.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.listener.OnProductReviewClickListener;
import com.yahoo.mobile.client.android.ecstore.models.ItemPageProduct;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ItemPageReviewLayout;
import com.yahoo.mobile.client.android.ecstore.ui.ScoreBarChartView;
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder;
import com.yahoo.mobile.client.android.libs.endless.OnClickViewHolderListener;

public class ProductReviewViewHolder extends BaseViewHolder {

    private final View mScoreBarTitleView;

    private final FrameLayout mScoreBarViewContainer;

    private final ScoreBarChartView mScoreBarView;

    private final ItemPageReviewLayout mReviewLayoutView;


    public ProductReviewViewHolder(ViewGroup parent) {
        super(R.layout.sto_item_product_review_and_rating, parent);
        mScoreBarTitleView = itemView.findViewById(R.id
                .score_bar_title);
        mScoreBarViewContainer = (FrameLayout) itemView.findViewById
                (R.id.score_bar_chart_view_container);
        mScoreBarView = (ScoreBarChartView) itemView.findViewById(R.id.score_bar_chart_view);
        mReviewLayoutView = (ItemPageReviewLayout) itemView.findViewById(R.id.review_layout);
    }

    public void bindViewHolder(@Nullable ItemPageProduct itemPageProduct, boolean hideDividers) {
        // A rating of zero or below counts as no rating, and the whole section is hidden.
        if (itemPageProduct == null || itemPageProduct.productDetail == null ||
                itemPageProduct.productDetail.getRating() <= 0 || itemPageProduct.reviews == null) {
            mScoreBarTitleView.setVisibility(View.GONE);
            mScoreBarViewContainer.setVisibility(View.GONE);
            mReviewLayoutView.setVisibility(View.GONE);
        }
        else {
            mScoreBarTitleView.setVisibility(View.VISIBLE);
            mScoreBarViewContainer.setVisibility(View.VISIBLE);
            mReviewLayoutView.setVisibility(View.VISIBLE);

            // The reviews are passed on with the fixed argument 3.
            mReviewLayoutView.updateReviewData(itemPageProduct.reviews, 3);
            mScoreBarView.animateScore(itemPageProduct.productDetail);
            // The rating display event is logged on every bind with valid data, unless dividers
            // are hidden.
            if (!hideDividers) {
                FlurryTracker.logFlurryEvent("item_rating_display", new ECFlurryParams());
            }
        }
    }


    /**
     * Set the listener for any clicks on review and try to feeds back the clicked view holder and
     * click type to the onProductReviewClickListener.
     */
    public void setOnProductReviewClickListener(final OnProductReviewClickListener
                                                        onProductReviewClickListener) {
        // A click on a review forwards the review holder and its position unchanged. The listener
        // must be non-null, because it is called without a check.
        mReviewLayoutView.setOnReviewClickedListener(new OnClickViewHolderListener<StoReviewViewHolder>() {
            @Override
            public void onViewHolderClicked(StoReviewViewHolder holder, int position) {
                onProductReviewClickListener
                        .onProductReviewClicked(holder, position);
            }
        });

        // The show-all button belongs to the review layout; clicking it reports this holder.
        mReviewLayoutView.getShowAllReviewsButton().setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                onProductReviewClickListener.onProductReviewCheckAllClicked
                        (ProductReviewViewHolder.this);
            }
        });

        // The click is set on the container, not on the chart view, so the whole container area
        // responds.
        mScoreBarViewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onProductReviewClickListener.onScoreBarChartClicked(ProductReviewViewHolder.this);
            }
        });
    }
}
