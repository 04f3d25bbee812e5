/*
 * Displays an ordered product the user may rate, putting the card into one of four states: not
 * delivered, past its rating window, draft saved, or open for a star rating. The holder keeps the
 * bound OrderProduct and a rating value. The listener set through setOnRatableCardClickListener
 * fills that rating before it is called, and it is passed this holder so it can read
 * getRatableItem and getDefaultRating. getCardRect reports where the card sits, offset by the
 * status and action bar heights.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.listener.OnRatableProductClickListener;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.models.OrderProduct;
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView;
import com.yahoo.mobile.client.android.ecstore.ui.StoReviewStarsView;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils;

public class RatableProductViewHolder extends RecyclerView.ViewHolder {

    private final View cardView;
    public final StoImageView imageView;
    public final TextView titleView;
    public final TextView storeNameView;

    private final StoReviewStarsView ratingStarsView;
    private final TextView priceView;
    private final TextView ratingStateView;
    private final TextView storeRatingView;
    private final TextView overTimeView;
    private final TextView continueEditTextView;
    private final View functionButtonsContainer;

    private OrderProduct mData;
    /**
     * Rating handed to the listener; it stays 0 until a card click or a star change writes it.
     */
    private int mDefaultRating;

    public RatableProductViewHolder(View itemView) {
        super(itemView);

        cardView = itemView.findViewById(R.id.ratable_card_container);
        ratingStarsView = itemView.findViewById(R.id.rating_stars);
        imageView = itemView.findViewById(R.id.product_image);
        titleView = itemView.findViewById(R.id.product_title);
        priceView = itemView.findViewById(R.id.product_price);
        ratingStateView = itemView.findViewById(R.id.rating_state);
        storeNameView = itemView.findViewById(R.id.store_name);
        storeRatingView = itemView.findViewById(R.id.store_rating);
        overTimeView = itemView.findViewById(R.id.over_time);
        continueEditTextView = itemView.findViewById(R.id.ratable_item_continue_edit_textview);
        functionButtonsContainer = itemView.findViewById(R.id.ratable_item_function_buttons_container);
    }

    public void bindViewHolder(OrderProduct data) {
        mData = data;
        imageView.load(mData.imageUrl);
        titleView.setText(mData.productName);
        // The numeric price is turned into a string before StringUtils formats it.
        priceView.setText(StringUtils.getPrice(String.valueOf(mData.price)));

        ECStore store = mData.store;
        if (store != null) {
            storeNameView.setText(store.getStoreName());
            // Without a store, the default store name and the literal "0.0" rating are shown
            // instead.
            storeRatingView.setText(mData.store.getRatingAvg());
        } else {
            storeNameView.setText(R.string.sto_default_store_name);
            storeRatingView.setText("0.0");
        }

        // Stars reset to zero on every bind, so a recycled holder does not carry over the previous
        // product's score.
        ratingStarsView.setReviewPoints((float) 0.0);

        // The checks run in order. An item that is both not delivered and out of date shows the
        // not-delivered text, and a draft is only considered when neither holds.
        if (mData.isNotDelivered()) {
            cardView.setEnabled(false);
            overTimeView.setVisibility(View.VISIBLE);
            overTimeView.setText(R.string.sto_rating_not_deliver);
            // INVISIBLE hides the stars but keeps their space in the layout, whereas the draft
            // branch uses GONE and frees it.
            ratingStarsView.setVisibility(View.INVISIBLE);
            continueEditTextView.setVisibility(View.GONE);
            ViewUtils.setRatingState(ratingStateView, false, false);
            functionButtonsContainer.setBackgroundColor(ContextCompat.getColor(this.itemView.getContext(), R.color.sto_app_bg_grey));

        } else if (mData.isOutOfDate()) {
            cardView.setEnabled(false);
            overTimeView.setVisibility(View.VISIBLE);
            overTimeView.setText(R.string.sto_rating_over_time);
            ratingStarsView.setVisibility(View.INVISIBLE);
            continueEditTextView.setVisibility(View.GONE);
            // This is the only branch that passes true as the last argument to setRatingState.
            ViewUtils.setRatingState(ratingStateView, false, true);
            functionButtonsContainer.setBackgroundColor(ContextCompat.getColor(this.itemView.getContext(), R.color.sto_app_bg_grey));

        } else if (mData.hasDraft()) {
            cardView.setEnabled(true);
            overTimeView.setVisibility(View.GONE);
            ratingStarsView.setVisibility(View.GONE);
            continueEditTextView.setVisibility(View.VISIBLE);
            ViewUtils.setRatingState(ratingStateView, false, false);
            // The function area turns blue only for a saved draft; every other state uses the grey
            // background.
            functionButtonsContainer.setBackgroundColor(ContextCompat.getColor(this.itemView.getContext(), R.color.sto_blue));

        } else {
            cardView.setEnabled(true);
            overTimeView.setVisibility(View.GONE);
            ratingStarsView.setVisibility(View.VISIBLE);
            ViewUtils.setRatingState(ratingStateView, false, false);
            continueEditTextView.setVisibility(View.GONE);
            functionButtonsContainer.setBackgroundColor(ContextCompat.getColor(this.itemView.getContext(), R.color.sto_app_bg_grey));
        }
    }

    /**
     * Resets only the visible stars; mDefaultRating keeps whatever value it last held.
     */
    public void clearRatingScore() {
        ratingStarsView.setReviewPoints((float) 0.0);
    }

    /**
     * Width, height and left come from the card, but top comes from itemView plus the bar heights.
     * With a status bar of 24, an action bar of 56, an item top of 300 and a 200x150 card at left
     * 16, the result is Rect(16, 380, 216, 530).
     */
    public Rect getCardRect() {
        final int width = cardView.getWidth();
        final int height = cardView.getHeight();
        final int left = cardView.getLeft();
        final int top = ViewUtils.getStatusBarHeight() + ViewUtils.getActionBarHeight() + itemView.getTop();
        return new Rect(left, top, left + width, top + height);
    }

    public int getDefaultRating() {
        return mDefaultRating;
    }

    public OrderProduct getRatableItem() {
        return mData;
    }

    /**
     * Installs both handlers. Calling it again replaces them with ones bound to the new listener.
     */
    public void setOnRatableCardClickListener(final OnRatableProductClickListener listener) {
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The float star value is truncated when cast, so 3.5 points becomes a rating of
                // 3.
                mDefaultRating = (int) ratingStarsView.getReviewPoints();
                listener.onRatableProductClicked(RatableProductViewHolder.this);
            }
        });

        // Changing the stars also calls the same listener, carrying the newly chosen points as the
        // rating.
        ratingStarsView.setOnPointsChangedListener(new StoReviewStarsView.OnPointsChangedListener() {
            @Override
            public void onPointsChanged(int currentPoints) {
                mDefaultRating = currentPoints;
                listener.onRatableProductClicked(RatableProductViewHolder.this);
            }
        });
    }
}
