/*
 * Supplies a landing-page list row that shows popular keywords as a horizontal scrolling strip.
 * Each holder builds its own nested RecyclerView, item spacing and ECPopularKeywordsAdapter once,
 * handing the click listener down to that adapter. setKeywords later puts a new keyword list into
 * an existing holder's adapter and redraws it. The delegate itself only stores the listener.
 */
package com.yahoo.mobile.client.android.ecauction.delegate;

import android.graphics.Rect;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.ECPopularKeywordsAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.LandingPageAdapter;
import com.yahoo.mobile.client.android.ecauction.models.ECPopularKeyword;

import java.util.ArrayList;

public class LandingPagePopularKeywordsDelegate implements LandingPageAdapter.LandingPageAdapterDelegate<ArrayList<ECPopularKeyword>> {

    public final OnPopularKeywordsClickListener listener;

    public LandingPagePopularKeywordsDelegate(final OnPopularKeywordsClickListener listener) {
        this.listener = listener;
    }

    /**
     * holder must be a PopularKeywordHolder or the cast throws ClassCastException. The list is
     * assigned by reference, so changes a caller makes to items afterwards are shown after the
     * adapter is next notified.
     */
    public static void setKeywords(final ArrayList<ECPopularKeyword> items, final RecyclerView.ViewHolder holder) {
        PopularKeywordHolder popularKeywordHolder = (PopularKeywordHolder) holder;
        final ECPopularKeywordsAdapter adapter = popularKeywordHolder.adapter;
        adapter.keywords = items;
        // notifyDataSetChanged rebinds every keyword row, since no per-item difference is
        // computed.
        adapter.notifyDataSetChanged();
    }

    public static class PopularKeywordHolder extends LandingPageAdapter.LandingPageViewHolder {

        @BindView(R.id.recycler_view)
        public RecyclerView recyclerView;

        final ECPopularKeywordsAdapter adapter;

        public PopularKeywordHolder(final View itemView, final OnPopularKeywordsClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // When the parent uses a staggered grid, the row spans all columns so the keyword
            // strip takes the full width.
            if (itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()).setFullSpan(true);
            }

            this.recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent
                        , final RecyclerView.State state) {
                    // Every item after the first gets common_margin_8 as its left inset, while
                    // position 0 gets common_margin_s, so the leading edge can differ from the
                    // gaps between items. getChildAdapterPosition returns NO_POSITION (-1) for a
                    // view being removed, which also lands in the else branch.
                    if (parent.getChildAdapterPosition(view) > 0) {
                        outRect.left = view.getContext().getResources().getDimensionPixelSize(R.dimen.common_margin_8);
                    } else {
                        outRect.left = view.getContext().getResources().getDimensionPixelSize(R.dimen.common_margin_s);
                    }
                }
            });
            // The adapter is created once per holder and reused whenever the holder is rebound;
            // setKeywords depends on this field being set.
            this.adapter = new ECPopularKeywordsAdapter(listener);
            this.recyclerView.setAdapter(this.adapter);
        }
    }

    public interface OnPopularKeywordsClickListener {

        void onKeywordClick(final ECPopularKeyword keyword);

    }
}
