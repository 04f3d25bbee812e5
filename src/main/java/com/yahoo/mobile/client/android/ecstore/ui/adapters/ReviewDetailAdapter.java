/*
 * Drives a review detail screen in two load phases. The first phase gets the review, either
 * fetched or the one passed in, together with its comments. The second gets product details and
 * the city-district collection for a product card. cacheInBackground fills cache fields, and
 * appendCachedData turns them into cards in ReviewDetailDataAdapter. A null mCommentTotalCount
 * means the first phase is pending, and a true mLoadReviewProduct means the second is. hasMoreData
 * reports more to load while either phase remains, onPreRefreshData resets both flags so a refresh
 * repeats both phases, and weakly held listeners are told when the review and the comments arrive.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.ecstore.listener.OnAddToCartClickedListener;
import com.yahoo.mobile.client.android.ecstore.listener.OnProductCommentsLoadedListener;
import com.yahoo.mobile.client.android.ecstore.listener.OnProductReviewLoadedListener;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails;
import com.yahoo.mobile.client.android.ecstore.models.MyReview;
import com.yahoo.mobile.client.android.ecstore.models.MyReviews;
import com.yahoo.mobile.client.android.ecstore.models.ProductComment;
import com.yahoo.mobile.client.android.ecstore.models.ProductComments;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClientAdapter;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.libs.endless.EndlessAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ReviewDetailAdapter extends EndlessAdapter {
    private final ReviewDetailDataAdapter mDataAdapter;
    private final String mProductId;
    private final String mReviewId;
    private MyReview mProductReview;
    private MyReviews mCachedReviews;
    private ProductComments mCachedComments;
    /**
     * Null until the first phase is appended; after that it holds the comment total, which
     * insertComment raises by one for each posted reply.
     */
    private volatile Integer mCommentTotalCount;
    /**
     * True from the end of the first phase until the end of the second; cleared once the product
     * card step has run.
     */
    private volatile boolean mLoadReviewProduct;
    /**
     * Kept across refreshes: cacheInBackground fetches product details only while this is null, so
     * a refresh reuses the first result.
     */
    private volatile ECProductDetails mProductDetails;
    private volatile ECCityDistrictCollection mCityDistrictCollection;
    private WeakReference<OnProductReviewLoadedListener> mOnProductReviewLoadedListenerRef;
    private WeakReference<OnProductCommentsLoadedListener> mOnProductCommentsLoadedListenerRef;

    public ReviewDetailAdapter(MyReview productReview, String productId, String reviewId) {
        super(new ReviewDetailDataAdapter());
        mDataAdapter = (ReviewDetailDataAdapter) getDataAdapter();

        mProductReview = productReview;
        // When a review object is given, its own product and review ids win over the ids passed
        // in.
        mProductId = productReview != null ? productReview.getProductId() : productId;
        mReviewId = productReview != null ? productReview.getId() : reviewId;
    }

    @Override
    protected void appendCachedData() {
        if (mCachedReviews != null) {
            // parse MyReviews --> get MyReview
            if (mCachedReviews.getReview() != null && !mCachedReviews.getReview().isEmpty()) {
                // Only the first review in the result is shown.
                mProductReview = mCachedReviews.getReview().get(0);
                if (mOnProductReviewLoadedListenerRef != null) {
                    final OnProductReviewLoadedListener listener =
                            mOnProductReviewLoadedListenerRef.get();
                    if (listener != null) {
                        listener.onProductReviewLoaded(mProductReview);
                    }
                }
            }
            // Cleared so that a later append does not process the same reviews again.
            mCachedReviews = null;
        }

        if (mCommentTotalCount == null) {
            // Setting the count here ends the first phase; a missing comment response counts as
            // zero comments.
            mCommentTotalCount = mCachedComments != null ? mCachedComments.total : 0;

            // This phase builds the cards anew, so a refresh replaces the earlier cards.
            mDataAdapter.clear();
            notifyDataSetChanged();
            // Counted after the clear, so the range below covers only the cards added in this
            // phase.
            final int currentItemCount = getItemCount();
            if (mProductReview != null) {
                // The gallery card goes before the review card, and only when the review has
                // images.
                if (mProductReview.getImages() != null && !mProductReview.getImages().isEmpty()) {
                    final MyReview.ECReviewImages reviewImages =
                            new MyReview.ECReviewImages(mProductReview.getImages());
                    mDataAdapter.addReviewImagesCard(reviewImages);
                }
                mDataAdapter.addReviewCard(mProductReview);
            }

            if (mCachedComments != null) {
                if (mCachedComments.comment != null) {
                    mDataAdapter.addReviewCommentsCard(mCachedComments.comment);
                }
                mCachedComments = null;
            }

            // Example: a review with images and three comments adds five cards, so the range
            // starts at the old count and spans five items.
            notifyItemRangeChanged(currentItemCount, getItemCount() - currentItemCount);

            if (mOnProductCommentsLoadedListenerRef != null) {
                final OnProductCommentsLoadedListener listener =
                        mOnProductCommentsLoadedListenerRef.get();
                if (listener != null) {
                    listener.onProductCommentsLoaded();
                }
            }

            // Arms the product phase, so hasMoreData stays true and the next load takes the
            // product branch.
            mLoadReviewProduct = true;
        } else if (mLoadReviewProduct) {
            final int currentItemCount = getItemCount();
            if (mProductDetails != null) {
                // When product details failed to load no card is added, but the phase still ends
                // so loading stops.
                mDataAdapter.addReviewProductCard(mProductDetails, mCityDistrictCollection);
            }
            notifyItemRangeChanged(currentItemCount, getItemCount() - currentItemCount);

            mLoadReviewProduct = false;
        }
    }

    @Override
    protected boolean cacheInBackground() throws InterruptedException {
        final ECStoreClientAdapter clientAdapter = new ECStoreClientAdapter();
        // Picks the same phase as appendCachedData, so the fetched data reaches the branch that
        // uses it.
        if (mCommentTotalCount == null) {
            if (mProductReview == null) {
                // review not given, fetch it
                mCachedReviews = clientAdapter.getProductSingleReview(mProductId, mReviewId);
            } else {
                // A given review is wrapped in a one-item MyReviews, so appendCachedData handles
                // given and fetched reviews the same way.
                mCachedReviews = new MyReviews();
                mCachedReviews.setReview(new ArrayList<>());
                mCachedReviews.getReview().add(mProductReview);
            }
            mCachedComments = clientAdapter.getProductComments(mReviewId);
            return true;
        } else if (mLoadReviewProduct) {
            mCityDistrictCollection = clientAdapter.getCityDistrictCollection(false);
            if (mProductDetails == null) {
                mProductDetails = clientAdapter.getProductDetailsWithStoreInfo(mProductId);
            }
            return true;
        }

        // No phase is pending, so nothing is fetched.
        return false;
    }

    /**
     * Returns the card position of the comment with this id, or -1 when none matches.
     */
    public int findComment(String commentId) {
        return mDataAdapter.findComment(commentId);
    }

    @Nullable
    public Object getData(int position) {
        return mDataAdapter.getData(position);
    }

    @Override
    protected boolean hasMoreData() {
        // Loading goes on only with network access and while either phase is still pending.
        return NetworkUtils.isNetworkAvailable() &&
                (mCommentTotalCount == null || mLoadReviewProduct);
    }

    public int insertComment(ProductComment comment) {
        if (comment == null) {
            // A null comment changes nothing and reports -1.
            return -1;
        } else if (mCommentTotalCount != null) {
            mCommentTotalCount += 1;
            mDataAdapter.updateReplyCount(mCommentTotalCount);
        }

        // The data adapter reports -1 only when its list is empty.
        final int position = mDataAdapter.insertComment(comment);
        if (position != -1) {
            notifyItemInserted(position);
            return position;
        }

        return -1;
    }

    @Override
    protected void onPreRefreshData() {
        // Resetting both flags makes the next loads repeat the review and comments phase, then the
        // product phase.
        mLoadReviewProduct = true;
        mCommentTotalCount = null;
    }

    public void setOnAddToCartClickedListener(OnAddToCartClickedListener listener) {
        mDataAdapter.setOnAddToCartClickedListener(listener);
    }

    public void setOnProductCommentsLoadedListener(OnProductCommentsLoadedListener listener) {
        mOnProductCommentsLoadedListenerRef = new WeakReference<>(listener);
    }

    public void setOnProductReviewLoadedListener(OnProductReviewLoadedListener listener) {
        mOnProductReviewLoadedListenerRef = new WeakReference<>(listener);
    }
}
