/*
 * Builds a horizontal strip of listing previews on top of HorizontalLoadMoreAdapter, passing it
 * the load-more listener, the data list and two delegates. Both delegates inflate the same preview
 * layout. Listing rows get the caller's EventListener and bind their listing. The Boolean-typed
 * row gets a null listener and a true flag. It is hidden and given a fixed width from resources.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemPreviewListingBinding;
import com.yahoo.mobile.client.android.ecauction.delegate.RecyclerViewDelegate;
import com.yahoo.mobile.client.android.ecauction.viewHolder.PreviewListingViewHolder;
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentListing;

import java.util.List;

public class PreviewListingAdapter extends HorizontalLoadMoreAdapter<TDSMessageContentListing> {

    public interface EventListener {
        void onGoItemPageButtonClicked(@NonNull TDSMessageContentListing itemData);

        void onInstantBuyButtonClicked(@NonNull TDSMessageContentListing itemData);
    }

    /**
     * itemDecorationWidth is used only to size the Boolean row.
     */
    public PreviewListingAdapter(@NonNull DataStatusListener loadMoreListener,
                                 @NonNull List<TDSMessageContentListing> viewModelList,
                                 EventListener eventListener,
                                 int itemDecorationWidth) {
        super(loadMoreListener,
                viewModelList,
                new RecyclerViewDelegate<TDSMessageContentListing>() {
                    @NonNull
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
                        AucListitemPreviewListingBinding itemViewBinding = AucListitemPreviewListingBinding
                                .inflate(LayoutInflater.from(parent.getContext()), parent, false);
                        return new PreviewListingViewHolder(itemViewBinding, eventListener, false);
                    }

                    @Override
                    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, TDSMessageContentListing item) {
                        ((PreviewListingViewHolder) holder).bindData(item);
                    }
                },
                new RecyclerViewDelegate<Boolean>() {
                    @NonNull
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
                        AucListitemPreviewListingBinding itemViewBinding = AucListitemPreviewListingBinding
                                .inflate(LayoutInflater.from(parent.getContext()), parent, false);
                        return new PreviewListingViewHolder(itemViewBinding, null, true);
                    }

                    @Override
                    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, Boolean item) {
                        // INVISIBLE hides the content but still keeps the row's layout space.
                        holder.itemView.setVisibility(View.INVISIBLE);

                        // The width is the dimen minus twice the decoration width; for example,
                        // 48px minus 2×8 gives 32px.
                        int itemWidth = holder.itemView.getResources()
                                .getDimensionPixelOffset(R.dimen.auc_chat_preview_listing_item_margin_side)
                                - (itemDecorationWidth * 2);
                        // Changes the existing layout params in place rather than replacing them.
                        holder.itemView.getLayoutParams().width = itemWidth;
                    }
                });
    }
}
