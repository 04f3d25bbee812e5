/*
 * Shows a list of popular items as ranked cards, each with a cover image, a title, a price and a
 * rank tag. setPrismPopularItems swaps in the list and rebinds every row, and onBindViewHolder
 * fills a recycled holder from the item at its position. Ranks are drawn from the adapter
 * position, not from the item. Each holder listens for throttled clicks on its root view and
 * reports the item it last bound, with its current position, to the listener given to the adapter.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecauction.base.extension.StringUtils;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLandingPagePrismPopularItemsItemBinding;
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPagePrismPopularItemsDelegate;
import com.yahoo.mobile.client.android.ecauction.models.PrismPopularItem;
import com.yahoo.mobile.client.android.ecauction.util.TagSpecUtils;
import com.yahoo.mobile.client.android.libs.mango.Tag;

import java.util.List;

public class ECPrismPopularItemsAdapter extends BaseRecyclerViewAdapter<ECPrismPopularItemsAdapter.PrismPopularItemViewHolder> {

    /**
     * Positions 0 to 2 (ranks 1 to 3) get the highlighted rank style, and later positions get the
     * common one.
     */
    private static final int TOP_N_RANKING_TO_DISPLAY = 3;

    /**
     * Shared by every holder created here and passed into each one's constructor; it may be null,
     * in which case clicks do nothing.
     */
    private final LandingPagePrismPopularItemsDelegate.PrismPopularItemsEventListener mOnHotHitsClickListener;
    /**
     * Held by reference, so an outside change to the list is only shown after another
     * setPrismPopularItems call or a notify.
     */
    private List<PrismPopularItem> mItems;

    public ECPrismPopularItemsAdapter(LandingPagePrismPopularItemsDelegate.PrismPopularItemsEventListener hotBidsClickListener) {
        mOnHotHitsClickListener = hotBidsClickListener;
    }

    /**
     * Picks the rank label and style for a row. For example, pos 2 gives the label for rank "3"
     * and, since 2 < 3, the top spec, while pos 3 gives rank "4" and the common spec. The same
     * text also becomes the row's content description.
     */
    private void updateStyledRankByPosition(PrismPopularItemViewHolder holder, int pos) {
        Tag tagRanking = holder.tagRanking;
        String contentDescription = tagRanking.getContext()
                .getString(R.string.auc_landing_page_prism_popular_hits_top_ranking, String.valueOf(pos + 1));
        holder.itemView.setContentDescription(contentDescription);
        // Both specs get the text, so whichever one is chosen below shows the current rank even
        // after the holder is reused for another position.
        holder.commonRankSpec.setText(contentDescription);
        holder.topRankSpec.setText(contentDescription);
        holder.tagRanking.setSpec(pos >= TOP_N_RANKING_TO_DISPLAY ? holder.commonRankSpec : holder.topRankSpec);
    }

    @Override
    public int getItemCount() {
        return ArrayUtils.getLengthSafe(mItems);
    }

    public List<PrismPopularItem> getPrismPopularItems() {
        return mItems;
    }

    public void setPrismPopularItems(List<PrismPopularItem> item) {
        mItems = item;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull PrismPopularItemViewHolder holder, int position) {
        // Expects position to be below getItemCount, which is the list size.
        final PrismPopularItem item = mItems.get(position);
        // Must run on every bind so that a click on a reused holder reports this item, not the one
        // shown before.
        holder.setPrismPopularItem(item);
        holder.ivCover.load(item.getImageUrl());
        holder.tvTitle.setText(item.getTitle());
        // When on promotion, the promotion price is the main price and the regular price is shown
        // struck through beside it. Otherwise the second price view is hidden, which also clears
        // it when a promoted row's holder is reused.
        if (item.getHasPromotion()) {
            holder.tvCurrentPrice.setText(StringUtils.getPrice(item.getPromotionPrice()));
            holder.tvMarketPrice.setText(StringUtils.getPrice(item.getPrice()));
            holder.tvMarketPrice.setVisibility(View.VISIBLE);
        } else {
            holder.tvCurrentPrice.setText(StringUtils.getPrice(item.getPrice()));
            holder.tvMarketPrice.setVisibility(View.GONE);
        }
        // Done on each bind because a recycled holder may hold the style of an earlier position.
        updateStyledRankByPosition(holder, position);
    }

    @Override
    public @NonNull PrismPopularItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AucLandingPagePrismPopularItemsItemBinding binding = AucLandingPagePrismPopularItemsItemBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        ViewCompat.setElevation(binding.getRoot(), parent.getContext().getResources()
                .getDimension(R.dimen.auc_elevation_level_1));
        return new PrismPopularItemViewHolder(binding, mOnHotHitsClickListener);
    }

    /**
     * Caches the row's views and its two rank specs, and keeps the last bound item for click
     * dispatch.
     */
    static class PrismPopularItemViewHolder extends RecyclerView.ViewHolder {

        ECSuperImageView ivCover;
        TextView tvTitle;
        Tag tagRanking;
        TextView tvCurrentPrice;
        TextView tvMarketPrice;

        /**
         * Each spec is built once per holder and only its text is changed on bind.
         */
        final Tag.Spec topRankSpec;
        final Tag.Spec commonRankSpec;

        /**
         * Null until the first bind, and a click before then is ignored.
         */
        private PrismPopularItem item;

        PrismPopularItemViewHolder(AucLandingPagePrismPopularItemsItemBinding binding,
                                   final LandingPagePrismPopularItemsDelegate.PrismPopularItemsEventListener onHotHitsClickListener) {
            super(binding.getRoot());
            ivCover = binding.ivCover;
            tvTitle = binding.tvTitle;
            tagRanking = binding.tvRanking;
            tvCurrentPrice = binding.tvCurrentPrice;
            tvMarketPrice = binding.tvMarketPrice;
            // The struck-through flag is set once here, so the market price always draws with a
            // line through it.
            tvMarketPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // Each throttled click on the whole row goes to dispatchItemClick along with the
            // listener captured by this constructor.
            FastClickUtils.fastClicks(itemView).subscribe(e -> dispatchItemClick(onHotHitsClickListener, e));
            topRankSpec = TagSpecUtils.getLandingPagePrismTopPopularItemRankTag(itemView.getContext());
            commonRankSpec = TagSpecUtils.getLandingPagePrismCommonPopularItemRankTag(itemView.getContext());
        }

        /**
         * Sends the bound item and getAdapterPosition, which is the holder's position at the time
         * of the click and not at bind.
         */
        private void dispatchItemClick(LandingPagePrismPopularItemsDelegate.PrismPopularItemsEventListener onHotHitsClickListener, Object e) throws Exception {
            if (onHotHitsClickListener != null && item != null) {
                onHotHitsClickListener.onPrismPopularItemClicked(item, getAdapterPosition());
            }
        }

        void setPrismPopularItem(PrismPopularItem item) {
            this.item = item;
        }
    }
}
