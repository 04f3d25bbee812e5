/*
 * Shows a list of popular keywords, each row with a cover image, the keyword text and an optional
 * tag, and forwards row taps to a listener. The caller fills the public keywords list;
 * onCreateViewHolder inflates a row and, under a feature flag, enlarges it, while onBindViewHolder
 * copies one keyword into the row and stores it on the holder. The holder's click stream reads
 * that stored keyword at tap time, so a tap reports whichever keyword was bound last to that
 * recycled row.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPagePopularKeywordsDelegate;
import com.yahoo.mobile.client.android.ecauction.models.ECPopularKeyword;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ECPopularKeywordsAdapter extends RecyclerView.Adapter {

    private final LandingPagePopularKeywordsDelegate.OnPopularKeywordsClickListener clickListener;
    /**
     * Assigned directly by callers and read by getItemCount and onBindViewHolder at call time, so
     * a change shows only after the adapter is notified.
     */
    public ArrayList<ECPopularKeyword> keywords;

    public static class PopularKeywordViewHolder extends RecyclerView.ViewHolder {

        View rootView;

        @BindView(R.id.iv_cover)
        UriImageView ivCover;

        @BindView(R.id.tv_keyword)
        TextView tvKeyword;

        @BindView(R.id.tv_tag)
        TextView tvTag;

        /**
         * The keyword most recently bound to this row; null until the first bind, and taps before
         * then are ignored.
         */
        ECPopularKeyword keyword;

        PopularKeywordViewHolder(final View itemView,
                final LandingPagePopularKeywordsDelegate.OnPopularKeywordsClickListener listener) {
            super(itemView);
            this.rootView = itemView;
            ButterKnife.bind(this, itemView);
            // throttleFirst passes the first click and drops further clicks for 500 ms, so a quick
            // double tap reports the keyword once.
            RxView.clicks(itemView)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1() {

                    @Override
                    public void call(Object o) {
                        if (listener != null && keyword != null) {
                            listener.onKeywordClick(keyword);
                        }
                    }

                });
        }

    }

    public ECPopularKeywordsAdapter(LandingPagePopularKeywordsDelegate.OnPopularKeywordsClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.landing_page_popular_keyword_item, parent, false);
        ECPopularKeywordsAdapter.PopularKeywordViewHolder
            holder = new PopularKeywordViewHolder(inflatedView, clickListener);

        // Large mode makes the row a square, landing_page_popular_keywords_height_large on each
        // side, and enlarges the keyword text to text_size_14.
        if (FeatureControlUtils.isEnableLargeViewSizeOfPopularKeyword()) {
            RecyclerView.LayoutParams lp  =
                (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
            lp.width = parent.getResources()
                .getDimensionPixelSize(R.dimen.landing_page_popular_keywords_height_large);
            lp.height = parent.getResources()
                .getDimensionPixelSize(R.dimen.landing_page_popular_keywords_height_large);
            holder.rootView.setLayoutParams(lp);
            // COMPLEX_UNIT_PX because getDimensionPixelSize has already converted the dimension to
            // pixels; a scaled unit would scale it a second time.
            holder.tvKeyword.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                parent.getResources().getDimensionPixelSize(R.dimen.text_size_14));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ECPopularKeywordsAdapter.PopularKeywordViewHolder
            h = (ECPopularKeywordsAdapter.PopularKeywordViewHolder) holder;
        ECPopularKeyword keyword = keywords.get(position);
        h.ivCover.loadUri(keyword.getImageUrl());
        h.tvKeyword.setText(keyword.getKeyword());
        // A null or empty tag hides the label with GONE so it takes no space; the text is set
        // either way.
        h.tvTag.setVisibility(TextUtils.isEmpty(keyword.getTag()) ? View.GONE : View.VISIBLE);
        h.tvTag.setText(keyword.getTag());
        // Stored last so the click handler reports the keyword for this row's current position
        // after recycling.
        h.keyword = keyword;
    }

    @Override
    public int getItemCount() {
        return ArrayUtils.sizeOf(keywords);
    }

}
