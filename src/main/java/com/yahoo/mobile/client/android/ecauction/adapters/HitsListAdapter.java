/*
 * Shows a ranked list of hot hits in a RecyclerView, one row for each ECHotHit in a list the
 * caller owns. onCreateViewHolder inflates a row and hands the adapter's current click listener to
 * the new ItemViewHolder. onBindViewHolder then fills the row's rank number, title, background
 * image and a weekly figure, with the picture and the figure taken from the hit's first listing.
 * Each holder records the position it was last bound to, and a tap on the row reports that
 * position through OnItemClickListener.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.models.ECHotHit;
import com.yahoo.mobile.client.android.ecauction.models.ECHotHitsRankingListing;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.ui.ViewHolder;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;

import java.util.ArrayList;

public class HitsListAdapter extends RecyclerView.Adapter {

    /**
     * This is the caller's own list, not a copy, so changes to it appear once the caller notifies
     * the adapter.
     */
    private final ArrayList<ECHotHit> hits;

    /**
     * This is read only when a holder is created, so it must be set before rows are first laid
     * out; holders built earlier keep the listener set at that time, or none.
     */
    public OnItemClickListener onItemClickListener;

    public HitsListAdapter(ArrayList<ECHotHit> hits) {
        this.hits = hits;
    }

    @Override
    public int getItemCount() {
        return hits.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        ECHotHit hit = hits.get(position);
        // A null entry leaves the recycled row's old contents and its stored position in place.
        if (hit != null) {
            if (holder.topNumberView != null) {
                holder.topNumberView.setText(String.valueOf(hit.getTopCounts()));
            }

            if (holder.titleView != null) {
                holder.titleView.setText(hit.getTitle());
            }

            // The first listing supplies the picture and is cast to ECHotHitsRankingListing, so a
            // hit's listings must be of that type for this cast to succeed.
            if (holder.backgroundImage != null && !ArrayUtils.isEmpty(hit.getListings()) && hit.getListings().get(0) != null) {
                holder.backgroundImage.loadUri(((ECHotHitsRankingListing) hits.get(position).getListings().get(0)).getImage());
            }

            if (holder.buyTimesView != null && !ArrayUtils.isEmpty(hit.getListings())) {
                // The sort key picks the weekly figure: "sale" shows the sold amount and "view"
                // shows the page-view count. Any other value, including null, blanks both the
                // label and the number, so a recycled row shows nothing stale. The empty string
                // fills the label resource's format argument.
                if ("sale".equals(hit.getSortBy())) {
                    holder.buyTimesPrefixView.setText(ECAuctionApplication.getAppContext().getString(
                            R.string.popular_hit_detail_weekly_sold_quantity,""));
                    holder.buyTimesView.setText(((ECHotHitsRankingListing) hit.getListings().get(0)).getAmount());
                } else if ("view".equals(hit.getSortBy())) {
                    holder.buyTimesPrefixView.setText(ECAuctionApplication.getAppContext().getString(
                            R.string.popular_hit_detail_weekly_view_quantity,""));
                    holder.buyTimesView.setText(((ECHotHitsRankingListing) hit.getListings().get(0)).getPageView());
                } else {
                    holder.buyTimesPrefixView.setText("");
                    holder.buyTimesView.setText("");
                }

            }

            // The position is stored for the click handler, which reads it when the row is tapped
            // rather than when the holder is created.
            holder.position = position;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.popular_hits_list_item, parent, false);
        ItemViewHolder vh = new ItemViewHolder(view,onItemClickListener);
        return vh;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        int position;

        final TextView titleView;
        final TextView buyTimesPrefixView;
        final TextView topNumberView;
        final TextView buyTimesView;
        final View topTwentyView;
        final View buyTimesLayout;
        final View rootLayout;
        final UriImageView backgroundImage;

        ItemViewHolder(View itemView, final OnItemClickListener itemClickListener) {
            super(itemView);

            this.titleView = (TextView) ViewHolder.get(itemView, R.id.tv_hit_title);
            this.buyTimesPrefixView = (TextView) ViewHolder.get(itemView, R.id.tv_hit_buy_times_prefix);
            this.topNumberView = (TextView) ViewHolder.get(itemView, R.id.tv_top_number);
            this.buyTimesView = (TextView) ViewHolder.get(itemView, R.id.tv_hit_buy_times);
            this.topTwentyView = ViewHolder.get(itemView, R.id.ll_top_twenty);
            this.backgroundImage = (UriImageView) ViewHolder.get(itemView, R.id.iv_hit_list_background_image);
            this.buyTimesLayout = ViewHolder.get(itemView, R.id.ll_hit_buyTimes);
            this.rootLayout = ViewHolder.get(itemView, R.id.fl_hit_list_root);

            // If no listener is supplied at creation, the row gets no click handler at all.
            if (itemClickListener != null ){
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View root = ItemViewHolder.this.rootLayout;
                        // The position is read at tap time, so it reflects the latest bind of this
                        // recycled holder.
                        itemClickListener.onItemClick(position);
                    }
                });
            }
        }

    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
