/*
 * Binds one reviewed order product into a card row. It fills the product image, title, price,
 * store name and average rating. When the product carries a review, it also fills the stars,
 * review text, small photos, like and reply counts, and the edit or read-only state. The bound
 * product is kept in mData so that getRatableItem, getRatingScore and the click callbacks can give
 * it back to the owner. The same rating goes into two star widgets, and the container of the
 * animated one is expanded and collapsed by playStartEditAnimation and playStopEditAnimation
 * around edit mode.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.listener.OnRatedProductClickListener;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.models.MyReview;
import com.yahoo.mobile.client.android.ecstore.models.OrderProduct;
import com.yahoo.mobile.client.android.ecstore.ui.StoGridPhotoLayout;
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView;
import com.yahoo.mobile.client.android.ecstore.ui.StoReviewStarsView;
import com.yahoo.mobile.client.android.ecstore.util.ECAnimationUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RatedProductViewHolder extends RecyclerView.ViewHolder {
    public final View ratedCardContainerView, productInfoView, ratingContainerView;
    public final View animateRatingStarsContainerView;
    public final View disableEditView;
    public final TextView storeNameView, storeRatingView;
    private OrderProduct mData;
    public final TextView titleView;
    public final TextView priceView;
    public final StoImageView imageView;
    public final StoReviewStarsView animateReviewStarsView;
    public final StoReviewStarsView ratingStarsView;
    public final TextView ratingStateView;
    public final TextView ratingDescriptionView;
    public final StoGridPhotoLayout gridPhotoLayout;
    public final TextView usefulCountView;
    public final TextView commentCountView;
    public final Button editButtonView;

    public RatedProductViewHolder(View itemView) {
        super(itemView);
        ratedCardContainerView = itemView.findViewById(R.id.rated_card_container);
        productInfoView = itemView.findViewById(R.id.product_info);
        ratingContainerView = itemView.findViewById(R.id.rating_container);
        editButtonView = itemView.findViewById(R.id.btn_edit);

        animateRatingStarsContainerView = itemView.findViewById(R.id.animate_rating_stars_container);
        animateReviewStarsView = itemView.findViewById(R.id.animate_rating_stars);
        ratingStarsView = itemView.findViewById(R.id.rating_stars);
        imageView = itemView.findViewById(R.id.product_image);
        titleView = itemView.findViewById(R.id.product_title);
        priceView = itemView.findViewById(R.id.product_price);
        ratingStateView = itemView.findViewById(R.id.rating_state);
        // Set once in the constructor, so bindViewHolder never changes this label between
        // bindings.
        ViewUtils.setRatingState(ratingStateView, true);
        storeNameView = itemView.findViewById(R.id.store_name);
        storeRatingView = itemView.findViewById(R.id.store_rating);
        ratingDescriptionView = itemView.findViewById(R.id.rating_description);
        gridPhotoLayout = itemView.findViewById(R.id.grid_photo);
        usefulCountView = itemView.findViewById(R.id.useful_count);
        commentCountView = itemView.findViewById(R.id.comment_count);
        disableEditView = itemView.findViewById(R.id.disable_edit);
    }

    /**
     * Must run before getRatingScore or getRatableItem return anything useful. The review section
     * is written only when a review exists.
     */
    public void bindViewHolder(OrderProduct orderProduct) {
        mData = orderProduct;

        // Product
        imageView.load(orderProduct.imageUrl);
        titleView.setText(orderProduct.productName);
        // The numeric price is turned into a string first because StringUtils.getPrice formats a
        // string.
        priceView.setText(StringUtils.getPrice(String.valueOf(orderProduct.price)));

        ECStore store = orderProduct.store;
        if (store != null) {
            storeNameView.setText(store.getStoreName());
            // mData is the same object as orderProduct, so this reads the same store as the local
            // variable.
            storeRatingView.setText(mData.store.getRatingAvg());
        } else {
            storeNameView.setText(R.string.sto_default_store_name);
            // With no store, the row falls back to the default store name resource and a literal
            // "0.0" rating.
            storeRatingView.setText("0.0");
        }

        MyReview myReviews = orderProduct.review;
        if (myReviews != null) {
            // Rating stars
            animateReviewStarsView.setReviewPoints(myReviews.getRating());
            ratingStarsView.setReviewPoints(myReviews.getRating());

            // rating review
            ratingDescriptionView.setText(myReviews.getContent());

            // review photos
            List<MyReview.ECReviewImage> imageList = myReviews.getImages();
            // A null or empty image list hides the grid instead of showing it empty.
            if (imageList != null && !imageList.isEmpty()) {
                // Sized to the image count; each entry is the small-size URL of one review image,
                // in list order.
                List<String> images = new ArrayList<>(myReviews.getImages().size());
                for (MyReview.ECReviewImage image : myReviews.getImages()) {
                    images.add(image.getSmallSize());
                }
                gridPhotoLayout.setVisibility(View.VISIBLE);
                gridPhotoLayout.setPhotoUrls(images);
            } else {
                gridPhotoLayout.setVisibility(View.GONE);
            }

            // rating useful count
            usefulCountView.setText(itemView.getResources().getString(R.string.sto_useful_count, myReviews.getLikes()));

            // rating comments count
            commentCountView.setText(itemView.getResources().getString(R.string.sto_comment_count, myReviews.getReplyCount()));

            // The read-only notice and the edit button are always shown opposite to each other.
            if (myReviews.getReadOnly()) {
                disableEditView.setVisibility(View.VISIBLE);
                editButtonView.setVisibility(View.GONE);
            } else {
                disableEditView.setVisibility(View.GONE);
                editButtonView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the last bound product, or null before the first bind.
     */
    public OrderProduct getRatableItem() {
        return mData;
    }

    /**
     * Width, height and left come from the card container, but top is built from the status bar
     * height, the action bar height and the row's own top. For example, a status bar of 24, an
     * action bar of 56 and a row top of 300 give a top of 380. A 1000x400 card at left 16 then
     * gives Rect(16, 380, 1016, 780).
     */
    public Rect getRatedCardRect() {
        final int width = ratedCardContainerView.getWidth(), height = ratedCardContainerView.getHeight();
        final int left = ratedCardContainerView.getLeft(),
            top = ViewUtils.getStatusBarHeight() + ViewUtils.getActionBarHeight() + itemView.getTop();
        return new Rect(left, top, width + left, height + top);
    }

    /**
     * Returns 0 when nothing is bound or the product has no review. Otherwise intValue drops any
     * fraction of the rating, so 4.7 would become 4.
     */
    public int getRatingScore() {
        if (mData != null && mData.hasReview()) {
            return mData.review.getRating().intValue();
        }
        return 0;
    }

    public void playStartEditAnimation(Animation.AnimationListener listener) {
        final int currentHeight = animateRatingStarsContainerView.getHeight();
        // Measures with width at most the screen width and unspecified height to get the
        // container's full content height. Its current laid-out height may be collapsed, so it
        // cannot serve as the target.
        animateRatingStarsContainerView.measure(View.MeasureSpec.makeMeasureSpec(ViewUtils.getScreenWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec
            .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = animateRatingStarsContainerView.getMeasuredHeight();
        // Animates from the current height to the measured one. The listener is passed through so
        // the caller learns when expansion starts and ends.
        final Animation anim = ECAnimationUtils.INSTANCE
            .getExpandCollapseAnimation(animateRatingStarsContainerView, currentHeight, targetHeight,
                    new AccelerateDecelerateInterpolator(), listener);
        animateRatingStarsContainerView.startAnimation(anim);
    }

    public void playStopEditAnimation(Animation.AnimationListener listener) {
        final int currentHeight = animateRatingStarsContainerView.getHeight();
        // The collapse target is 1 dp converted to pixels, not zero.
        final int targetHeight = (int) ViewUtils.dpToPx(1);
        final Animation anim = ECAnimationUtils.INSTANCE
            .getExpandCollapseAnimation(animateRatingStarsContainerView, currentHeight, targetHeight,
                    new AccelerateDecelerateInterpolator(), listener);
        animateRatingStarsContainerView.startAnimation(anim);
    }

    /**
     * Each of the three regions reports the holder itself, so the listener can read getRatableItem
     * or getRatingScore. Calling this again replaces the earlier listeners.
     */
    public void setOnRatedProductClickListener(final OnRatedProductClickListener listener) {
        productInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRatedProductInfoClicked(RatedProductViewHolder.this);
            }
        });
        ratingContainerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRatedProductContentClicked(RatedProductViewHolder.this);
            }
        });
        editButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRatedProductEditButtonClicked(RatedProductViewHolder.this);
            }
        });

    }
}
