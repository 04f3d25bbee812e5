/*
 * Binds one purchase order in the rating list: store icon, name, average rating, transaction id,
 * and a summary of products not yet reviewed. A product with an empty reviewId counts as unrated.
 * Up to six of their images go into the photo grid, and the full count is passed to the grid
 * separately. When nothing is unrated, the row switches to a completed state showing the total
 * item count and a view label on the button. The bound order is kept so that click callbacks can
 * hand the holder back with its data.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.listener.OnRatingOrderContentClickListener;
import com.yahoo.mobile.client.android.ecstore.models.CartOrderItem;
import com.yahoo.mobile.client.android.ecstore.models.OrderProduct;
import com.yahoo.mobile.client.android.ecstore.ui.StoGridPhotoLayout;
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * View holder helper for layout {@link com.yahoo.mobile.client.android.ecstore.core.R.layout#sto_item_rating_order}
 */
public class RatingOrderViewHolder extends RecyclerView.ViewHolder {
    public final View storeInfoContainer, orderContentView;
    public final TextView ratingCompleteCount;
    public final TextView storeNameView, storeRatingView;
    public final StoImageView storeIconView;
    public final TextView updatedTimeView;
    public final TextView transactionId;
    public final StoGridPhotoLayout gridPhotoLayout;
    public final TextView unRatedCount;
    public final View ratingCompleteContainer;
    private CartOrderItem mData;
    public final Button ratingButton;

    public RatingOrderViewHolder(ViewGroup parent) {
        // Inflates with attachToRoot false because RecyclerView adds the item view itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.sto_item_rating_order, parent, false));
        storeInfoContainer = itemView.findViewById(R.id.store_info_container);
        storeIconView = itemView.findViewById(R.id.store_icon);
        storeNameView = itemView.findViewById(R.id.store_name);
        storeRatingView = itemView.findViewById(R.id.store_rating);
        updatedTimeView = itemView.findViewById(R.id.updated_time);
        transactionId = itemView.findViewById(R.id.transaction_id);
        unRatedCount = itemView.findViewById(R.id.unrated_count);
        ratingButton = itemView.findViewById(R.id.rating_button);
        gridPhotoLayout = itemView.findViewById(R.id.grid_photo);
        ratingCompleteContainer = itemView.findViewById(R.id.rating_complete_container);
        ratingCompleteCount = itemView.findViewById(R.id.rating_complete_count);
        orderContentView = itemView.findViewById(R.id.order_content);
    }

    public void bindViewHolder(CartOrderItem order) {
        mData = order;
        // A missing store or an empty icon URL falls back to the default store drawable.
        if(order.store != null && !TextUtils.isEmpty(order.store.getIconUrl())){
            storeIconView.load(order.store.getIconUrl());
        }else{
            storeIconView.loadResource(R.drawable.sto_icon_store_default_fuji);
        }
        // Without a store, the name and rating views are not written.
        if(order.store != null) {
            storeNameView.setText(order.store.getStoreName());
            storeRatingView.setText(mData.store.getRatingAvg());
        }
        // The resource label and the transaction id are joined by plain string concatenation.
        transactionId.setText(itemView.getResources().getString(R.string.sto_transaction_id) + order.transactionId);

        List<OrderProduct> orderItems = order.items;
        int unRatedItemCount = 0;
        // With null or empty items the count stays 0, the grid is not updated, and the row takes
        // the completed branch below.
        if (orderItems != null && !orderItems.isEmpty()) {
            List<String> images = new ArrayList<>();
            // For example, eight products with seven lacking a reviewId give a count of 7 and the
            // first six of those image URLs, so the grid shows six while knowing the total is
            // seven.
            for(OrderProduct orderProduct : order.items) {
                if(TextUtils.isEmpty(orderProduct.reviewId)) {
                    if (unRatedItemCount < 6) {
                        images.add(orderProduct.imageUrl);
                    }
                    unRatedItemCount++;
                }
            }
            gridPhotoLayout.setTotalCount(unRatedItemCount);
            // images never holds more than six entries, so this subList keeps all of them.
            gridPhotoLayout.setPhotoUrls(images.subList(0, Math.min(images.size(), 6)));
        }
        unRatedCount.setText(itemView.getResources().getString(R.string.sto_unrated_item_count, unRatedItemCount));

        // Any unrated item selects the edit label and the grid; zero selects the completed state.
        if(unRatedItemCount != 0){
            ratingButton.setText(R.string.sto_rating_order_edit);
            gridPhotoLayout.setVisibility(View.VISIBLE);
            unRatedCount.setVisibility(View.VISIBLE);
            ratingCompleteContainer.setVisibility(View.GONE);
        }else {
            ratingButton.setText(R.string.sto_rating_order_view);
            gridPhotoLayout.setVisibility(View.GONE);
            unRatedCount.setVisibility(View.GONE);
            ratingCompleteContainer.setVisibility(View.VISIBLE);
            // The completed count is the order's total item count, or 0 when items is null.
            ratingCompleteCount.setText(itemView.getResources().getString(R.string.sto_rating_complete_count,
                    mData.items != null ? mData.items.size() : 0));
        }
    }

    public CartOrderItem getData() {
        return mData;
    }

    /**
     * Returns this so the call can be chained after construction. Both regions pass the holder so
     * the listener can read getData.
     */
    public RatingOrderViewHolder setOnOderContentClickListener(final OnRatingOrderContentClickListener listener) {
        orderContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOrderContentClicked(RatingOrderViewHolder.this);
            }
        });

        storeInfoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStoreInfoClicked(RatingOrderViewHolder.this);
            }
        });
        return this;
    }
}
