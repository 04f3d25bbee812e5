/*
 * Feeds a RecyclerView with up to eight hot-hit cards followed by one "view all" row, or with no
 * rows at all when there are no hits. The view type of a position comes from comparing it with the
 * capped hit count, and onBindViewHolder fills only the hot-hit cards. Both holder types share the
 * click listener passed in at construction and throttle taps to one per 500 ms. A card reports the
 * hit it last showed, and the "view all" row calls onShowAllClick.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageHotHitDelegate;
import com.yahoo.mobile.client.android.ecauction.models.ECHotHit;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ECHotHitsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public and assigned by callers. getItemCount and getItemViewType both size it through
     * ArrayUtils.size each time they are called.
     */
    public ArrayList<ECHotHit> hits;
    private final LandingPageHotHitDelegate.OnHotHitsClickListener clickListener;

    public ECHotHitsAdapter( LandingPageHotHitDelegate.OnHotHitsClickListener clickListener ) {

       this.clickListener = clickListener;
    }

    /**
     * Holds the two view-type constants and is used as the annotation on view-type ints.
     */
    public @interface VIEW_TYPE {
        int HOT_HITS = 0;
        int VIEW_ALL = 1;
    }

    @Override
    public @VIEW_TYPE int getItemViewType( int position ) {
        // The number of hits is capped at eight. With 5 hits, positions 0 to 4 are cards and
        // position 5 is "view all". With 12 hits, positions 0 to 7 are cards and position 8 is
        // "view all".
        int hitsCount = ArrayUtils.size(hits) <= 8 ? ArrayUtils.size(hits) : 8;
        return position < hitsCount ? VIEW_TYPE.HOT_HITS : VIEW_TYPE.VIEW_ALL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, @VIEW_TYPE int viewType ) {

        RecyclerView.ViewHolder viewHolder;

        switch ( viewType ) {
        case VIEW_TYPE.HOT_HITS:
            viewHolder = new HotHitsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R
                    .layout.landing_page_hot_hits_item, parent, false), clickListener );
            break;
        case VIEW_TYPE.VIEW_ALL:
            viewHolder = new ViewAllHolder(LayoutInflater.from(parent.getContext()).inflate(R
                    .layout.landing_page_popular_hit_view_all, parent, false), clickListener );
            break;
        default:
            // Only the two declared view types are accepted.
            throw new IllegalArgumentException( "unknown view type " + viewType );
        }

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @VIEW_TYPE int position) {

        // Only cards are bound. The "view all" row has no data to fill.
        switch ( getItemViewType( position ) ) {
        case VIEW_TYPE.HOT_HITS:

            HotHitsViewHolder holder1 = (HotHitsViewHolder) holder;
            ECHotHit hit = hits.get(position);

            // The cover and counts are set only when the hit has listings, and all of them are
            // taken from its first listing.
            if (!ArrayUtils.isEmpty(hit.getListings())) {
                holder1.ivCover.loadUri(hit.getListings().get(0).getThumb());
                // sortBy picks which number is shown: "sale" shows the amount sold, "view" shows
                // page views, and anything else clears both texts.
                if ("sale".equals(hit.getSortBy())) {
                    // The prefix string is formatted with an empty argument, so only the label
                    // part of the string appears.
                    holder1.tvTotalCountPrefix.setText(ECAuctionApplication.getAppContext().getString(R.string
                            .popular_hit_detail_weekly_sold_quantity, "") );
                    holder1.tvTotalBuyCount.setText(hit.getListings().get(0).getAmount());
                } else if ("view".equals(hit.getSortBy())) {
                    holder1.tvTotalCountPrefix.setText(ECAuctionApplication.getAppContext().getString(R.string
                            .popular_hit_detail_weekly_view_quantity, "") );
                    holder1.tvTotalBuyCount.setText(hit.getListings().get(0).getPageView());
                } else {
                    // "hot" type
                    holder1.tvTotalBuyCount.setText("");
                    holder1.tvTotalCountPrefix.setText("") ;
                }

            }
            holder1.tvTitle.setText(hit.getTitle());
            // The top-count number is turned into text.
            holder1.tvRange.setText(String.valueOf(hit.getTopCounts()));
            // Stored on the holder so that the throttled click handler reports the hit this card
            // currently shows.
            holder1.hit = hit;
            break;

        }

    }

    @Override
    public int getItemCount() {
        int itemCount = ArrayUtils.size(hits);
        // Adds one row for "view all" after the cards: 0 hits give 0 rows, 5 hits give 6, and 12
        // hits give 9 (8 cards plus "view all").
        return itemCount > 0 ? (itemCount > 8 ? 9 : itemCount + 1) : 0;
    }

    public static class ViewAllHolder extends RecyclerView.ViewHolder {

        ViewAllHolder( View v, final LandingPageHotHitDelegate.OnHotHitsClickListener listener ) {
            super( v );

            // Clicks on the row are throttled to one per 500 ms before calling onShowAllClick.
            RxView.clicks( v ).throttleFirst( 500, TimeUnit.MILLISECONDS).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    if ( listener != null ) {
                        listener.onShowAllClick() ;
                    }
                }
            });

        }
    }

    public static class HotHitsViewHolder extends RecyclerView.ViewHolder {

        ECHotHit hit ;

        @BindView(R.id.iv_cover)
        UriImageView ivCover;

        @BindView(R.id.tv_range)
        TextView tvRange;

        @BindView(R.id.tv_title)
        TextView tvTitle;

        @BindView(R.id.tv_total_buy_count_title)
        TextView tvTotalCountPrefix ;

        @BindView(R.id.tv_total_buy_count)
        TextView tvTotalBuyCount;


        HotHitsViewHolder( View v, final LandingPageHotHitDelegate.OnHotHitsClickListener
                listener ) {
            super( v );

            // Fills the @BindView fields from the row view before the click subscription is set
            // up.
            ButterKnife.bind(this, v );
            RxView.clicks( v ).throttleFirst( 500, TimeUnit.MILLISECONDS)
            .subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    // Clicks before the first bind, while hit is still null, are ignored.
                    if ( listener != null && hit != null ) {
                        listener.onHitClick(hit) ;
                        }
                    }
            });

        }
    }
}
