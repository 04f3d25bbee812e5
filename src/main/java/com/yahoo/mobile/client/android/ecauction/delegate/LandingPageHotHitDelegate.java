/*
 * Sets up the landing page's hot-hits section: a header with a show-all link and an update time,
 * above a horizontal list of hits. The ViewHolder builds that list with an ECHotHitsAdapter. It
 * reports show-all taps and the hit scrolled into view through the OnHotHitsClickListener it
 * receives. getUpdateTimeResId picks the update-time label from the current local hour.
 */
package com.yahoo.mobile.client.android.ecauction.delegate;

import android.graphics.Rect;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.ECHotHitsAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.LandingPageAdapter;
import com.yahoo.mobile.client.android.ecauction.models.ECHotHit;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class LandingPageHotHitDelegate implements LandingPageAdapter.LandingPageAdapterDelegate<ArrayList<ECHotHit>> {
    public interface OnHotHitsClickListener {
        void onHitClick(ECHotHit hit);

        void onShowAllClick();

        void onHitVisible(String title, int position);
    }

    public final OnHotHitsClickListener listener;

    public LandingPageHotHitDelegate(OnHotHitsClickListener listener) {
        this.listener = listener;
    }




    public static class ViewHolder extends LandingPageAdapter.LandingPageViewHolder {
        @BindView(R.id.tv_show_all)
        TextView tvShowAll;

        @BindView(R.id.recycler_view)
        RecyclerView recyclerView;

        @BindView(R.id.tv_update_time)
        public TextView mUpdateTimeTv;

        public final ECHotHitsAdapter adapter;

        private final RecyclerView.OnScrollListener scrollListener;

        public ViewHolder(View itemView, final OnHotHitsClickListener listener) {
            super(itemView);

            // Fills tvShowAll, recyclerView and mUpdateTimeTv, which the rest of the constructor
            // relies on.
            ButterKnife.bind(this, itemView);

            // In a staggered grid the section is made full span, so it stretches across all
            // columns instead of filling one cell. Other layout params are left unchanged.
            if (itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
                layoutParams.setFullSpan(true);
            }

            // throttleFirst lets the first tap through and drops the rest within 500 ms.
            RxView.clicks(tvShowAll).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            listener.onShowAllClick();
                        }
                    });

            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));

            // Same spacing rule as the handicraft strip: the small margin goes left of item 0 and
            // the 8 margin left of later items. The last of several items also gets the small
            // margin on its right.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);

                    int dataSize = parent.getAdapter().getItemCount();

                    if (position > 0) {
                        outRect.left = view.getContext().getResources()
                                .getDimensionPixelSize(R.dimen.common_margin_8);

                        if (position == dataSize - 1) {
                            outRect.right = view.getContext().getResources()
                                    .getDimensionPixelSize(R.dimen.common_margin_s);
                        }
                    } else {
                        outRect.left = view.getContext().getResources()
                                .getDimensionPixelSize(R.dimen.common_margin_s);
                    }
                }
            });

            this.adapter = new ECHotHitsAdapter(listener);
            recyclerView.setAdapter(adapter);

            // onScrolled runs on every scroll step, so a hit may be reported repeatedly while the
            // list moves.
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                    // when the last adapter item is fully visible, report the one before it
                    if (adapter.getItemCount() != 0 && adapter.getItemCount() == position + 1) {
                        // With 10 hits and item 9 fully visible, 8 is reported. With a single hit,
                        // 0 becomes -1 and nothing is reported.
                        position = position - 1;
                    }
                    // -1 also arrives when no item is completely visible.
                    if (position >= 0) {
                        listener.onHitVisible(adapter.hits.get(position).getTitle(), position);
                    }
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
        }


    }

    /**
     * Maps the local hour from Calendar.getInstance() to a label. Before 8 it gives the 6pm label,
     * from 8 to 10 the 8am label, from 11 to 17 the 11am label, and from 18 on the 6pm label. For
     * example, at 09:30 the hour is 9, so the 8am label is chosen.
     */
    @StringRes
    public static int getUpdateTimeResId() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        if (hour < 8) {
            return R.string.landing_page_popular_hits_update_time_6pm;
        } else if (hour < 11) {
            return R.string.landing_page_popular_hits_update_time_8am;
        } else if (hour < 18) {
            return R.string.landing_page_popular_hits_update_time_11am;
        } else {
            return R.string.landing_page_popular_hits_update_time_6pm;
        }
    }

}
