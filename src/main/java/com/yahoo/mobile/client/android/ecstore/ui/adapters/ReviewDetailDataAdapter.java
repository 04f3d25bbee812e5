/*
 * Holds the mixed card list for the review detail screen in one list of model objects, where the
 * runtime type of each entry picks its view type: an image gallery, the review, one card per
 * comment and a product card. ReviewDetailAdapter adds cards in order through the add methods and
 * clears them on refresh. insertComment places a new comment after the existing cards but ahead of
 * the product card. The latest review view holder is tracked weakly so updateReplyCount can
 * rewrite the review's reply count and rebind it. The product card's details and city-district
 * collection are stored for binding and for the add-to-cart click.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.listener.OnAddToCartClickedListener;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails;
import com.yahoo.mobile.client.android.ecstore.models.MyReview;
import com.yahoo.mobile.client.android.ecstore.models.ProductComment;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ProductViewHolder;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ReviewCommentViewHolder;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ReviewDetailGalleryViewHolder;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ReviewDetailProductViewHolder;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ReviewViewHolder;
import com.yahoo.mobile.client.android.libs.endless.BaseDataAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class ReviewDetailDataAdapter extends BaseDataAdapter {
    /**
     * View type ids: getItemViewType maps each model class to one of them, and onCreateViewHolder
     * maps each back to a holder class.
     */
    private static final int VIEW_TYPE_REVIEW_IMAGES = 0;
    private static final int VIEW_TYPE_REVIEW = 1;
    private static final int VIEW_TYPE_COMMENT = 2;
    private static final int VIEW_TYPE_PRODUCT = 3;

    /**
     * Handed to every review holder bound by this adapter, so all review cards share one map.
     */
    private final SparseBooleanArray mSentUsefulMap = new SparseBooleanArray();
    /**
     * Entries are MyReview.ECReviewImages, MyReview, ProductComment or ECProductDetails; any other
     * type makes getItemViewType throw.
     */
    private final List<Object> mDataSet = new ArrayList<>();
    /**
     * Only the holder most recently created for a review card is tracked.
     */
    private WeakReference<ReviewViewHolder> mReviewViewHolderRef;
    private WeakReference<OnAddToCartClickedListener> mOnAddToCartClickedListenerRef;
    private ECProductDetails mProductDetails;
    private ECCityDistrictCollection mCityDistrictCollection;

    private View.OnClickListener mOnClickAddToCart = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(mOnAddToCartClickedListenerRef != null) {
                final OnAddToCartClickedListener listener = mOnAddToCartClickedListenerRef.get();
                if(listener != null) {
                    listener.onAddToCartClicked(mProductDetails, mCityDistrictCollection);
                }
            }
        }
    };

    void addReviewCard(@NonNull MyReview productReview) {
        mDataSet.add(productReview);
    }

    void addReviewCommentsCard(@Nullable List<ProductComment> comments) {
        // A null list adds nothing.
        if(comments == null) {
            return;
        }

        // Comments are appended in list order, each as its own card.
        for (ProductComment comment : comments) {
            mDataSet.add(comment);
        }
    }

    void addReviewImagesCard(@NonNull MyReview.ECReviewImages reviewImages) {
        mDataSet.add(reviewImages);
    }

    void addReviewProductCard(@Nullable ECProductDetails product, @Nullable ECCityDistrictCollection cityDistrictCollection) {
        // Without product details no card is added, and the stored product and collection keep
        // their earlier values.
        if (product == null) {
            return;
        }

        // Stored for binding the product holder and for the add-to-cart click.
        mProductDetails = product;
        mCityDistrictCollection = cityDistrictCollection;
        mDataSet.add(product);
    }

    void clear() {
        mDataSet.clear();
    }

    int findComment(String commentId) {
        // Scans from the end and returns the last match, skipping cards that are not comments; the
        // result is a card position or -1.
        for(int i = mDataSet.size() - 1; i >=0; i--) {
            final Object item = mDataSet.get(i);
            if(!(item instanceof ProductComment)) {
                continue;
            }

            if(commentId.equals(((ProductComment) item).id)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    @Nullable
    public Object getData(int position) {
        return mDataSet.get(position);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        final Object data = mDataSet.get(position);
        if (data instanceof MyReview.ECReviewImages) {
            return VIEW_TYPE_REVIEW_IMAGES;
        } else if (data instanceof MyReview) {
            return VIEW_TYPE_REVIEW;
        } else if (data instanceof ProductComment) {
            return VIEW_TYPE_COMMENT;
        } else if (data instanceof ECProductDetails) {
            return VIEW_TYPE_PRODUCT;
        }

        // Reached for any entry that is not one of the four card models.
        throw new IllegalStateException("Unsupported item view type at " + position);
    }

    /**
     * Inserts the comment before the product card, or at the end of the list.
     *
     * @return the position of the added comment on the list, -1 if nothing is added
     */
    int insertComment(ProductComment comment) {
        // Example: with [images, review, comment, product] the loop reaches i = 2, sees the
        // product at 3, inserts at 3 and pushes the product to 4. Without a product card it
        // inserts at the end. An empty list skips the loop and returns -1.
        for(int i = 0; i < mDataSet.size(); i++) {
            if(i + 1 >= mDataSet.size() || getItemViewType(i + 1) == VIEW_TYPE_PRODUCT) {
                mDataSet.add(i + 1, comment);
                return i + 1;
            }
        }

        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof ReviewDetailGalleryViewHolder) {
            final MyReview.ECReviewImages reviewImages = (MyReview.ECReviewImages)getData(position);
            ((ReviewDetailGalleryViewHolder) holder).bindViewHolder(reviewImages);
        } else if (holder instanceof ReviewViewHolder) {
            final MyReview review = (MyReview) getData(position);
            ((ReviewViewHolder) holder).bindViewHolder(review, mSentUsefulMap);
        } else if (holder instanceof ReviewDetailProductViewHolder) {
            final ECProduct product = (ECProductDetails) getData(position);
            // Store info is shown only when the product carries a store.
            final boolean returnStoreInfo = product != null
                    && product.getStore() != null;
            ((ReviewDetailProductViewHolder) holder).bindTo(product, mCityDistrictCollection,
                    false, returnStoreInfo, false, null, ProductViewHolder.ActionType.ADD_TO_CART);
        } else if (holder instanceof ReviewCommentViewHolder) {
            final ProductComment comment = (ProductComment) getData(position);
            ((ReviewCommentViewHolder) holder).bindViewHolder(comment);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_REVIEW_IMAGES) {
            return new ReviewDetailGalleryViewHolder(parent);
        } else if (viewType == VIEW_TYPE_REVIEW) {
            // Review cards here show the full description, hide the user info, review images and
            // comment parts, and cannot be clicked through.
            final ReviewViewHolder reviewViewHolder = new ReviewViewHolder(parent)
                    .setDisplayUserInfo(false)
                    .setDisplayReviewImages(false)
                    .setDisplayComment(false)
                    .setEnableReviewClickable(false)
                    .setDescriptionMaxLines(Integer.MAX_VALUE)
                    .setTrackingDataForPlusButton("ratingdetails_options_click", "review_detail");
            // Remembered so that updateReplyCount can reach the bound review.
            mReviewViewHolderRef = new WeakReference<>(reviewViewHolder);
            return reviewViewHolder;
        } else if(viewType == VIEW_TYPE_PRODUCT) {
            return new ReviewDetailProductViewHolder(parent);
        } else if(viewType == VIEW_TYPE_COMMENT) {
            return new ReviewCommentViewHolder(parent);
        }

        throw new IllegalStateException("unsupported view type " + viewType);
    }

    void setOnAddToCartClickedListener(OnAddToCartClickedListener listener) {
        mOnAddToCartClickedListenerRef = new WeakReference<>(listener);
    }

    /**
     * Does nothing when no review holder has been created yet or the tracked holder has been
     * collected.
     */
    void updateReplyCount(int replyCount) {
        if(mReviewViewHolderRef == null) {
            return;
        }

        final ReviewViewHolder viewHolder = mReviewViewHolderRef.get();
        if(viewHolder == null) {
            return;
        }

        // Updates the reply count on the review bound to the holder in place, then rebinds that
        // holder's position so the new count is shown.
        final MyReview review = viewHolder.getData(MyReview.class);
        if(review != null) {
            review.setReplyCount(replyCount);
            notifyItemChanged(viewHolder.getAdapterPosition());
        }
    }
}
