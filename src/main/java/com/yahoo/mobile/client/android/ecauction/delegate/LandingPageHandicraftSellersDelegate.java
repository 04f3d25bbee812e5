/*
 * Drives the landing-page section that shows handicraft sellers as a horizontal strip of cards,
 * with a recruit card and a view-all card among them. The section ViewHolder sets up the
 * horizontal list, its spacing and a HandicraftSellersAdapter. bindSellers later gives that
 * adapter the seller list and refreshes it. The adapter maps each position to a seller, recruit or
 * view-all item, and binds each seller's first three listings, avatar, store name, update time and
 * favorite state. Taps and the visible position are reported only through the
 * OnHandicraftSellersItemClickListener passed in, and each tap target is throttled to one click
 * per 500 ms.
 */
package com.yahoo.mobile.client.android.ecauction.delegate;

import android.graphics.Rect;
import androidx.annotation.IntDef;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.LandingPageAdapter;
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager;
import com.yahoo.mobile.client.android.ecauction.models.ECDesignSeller;
import com.yahoo.mobile.client.android.ecauction.models.ECDesignSellers;
import com.yahoo.mobile.client.android.ecauction.models.ECPostedItem;
import com.yahoo.mobile.client.android.ecauction.ui.CircledImageView;
import com.yahoo.mobile.client.android.ecauction.ui.ECAnimScaleBounceButton;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;
import com.yahoo.mobile.client.android.ecauction.util.TimesUtils;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class LandingPageHandicraftSellersDelegate
        implements LandingPageAdapter.LandingPageAdapterDelegate<ECDesignSellers> {
    /**
     * The host implements these callbacks. Seller and listing callbacks receive the holder so the
     * host can read its seller and position fields. The index in onListingClick is 0, 1 or 2, for
     * the left, top-right and bottom-right image.
     */
    public interface OnHandicraftSellersItemClickListener {
        void onViewAllClick();

        void onRecruitClick();

        void onSellerClick(HandicraftSellerViewHolder holder);

        void onListingClick(HandicraftSellerViewHolder holder, int index );

        void onLikeChanged(HandicraftSellerViewHolder holder, boolean liked);

        void onVisiblePositionChanged(int position);
    }

    public final OnHandicraftSellersItemClickListener onItemClickListener;

    public LandingPageHandicraftSellersDelegate(OnHandicraftSellersItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * viewHolder must be this section's ViewHolder, or the cast throws ClassCastException. A null
     * designSellers leaves the current list on screen. A non-null one replaces the adapter's list
     * and redraws every item, since notifyDataSetChanged gives RecyclerView no finer change
     * information.
     */
    public static void bindSellers(ECDesignSellers designSellers,
                                   RecyclerView.ViewHolder viewHolder) {
        ViewHolder holder = (ViewHolder) viewHolder;

        if (designSellers != null) {
            holder.adapter.sellers = designSellers.getDetails();
            holder.adapter.notifyDataSetChanged();
        }
    }

    public static class ViewHolder extends LandingPageAdapter.LandingPageViewHolder {
        @BindView(R.id.landing_page_handicraft_sellers)
        public ViewGroup rootView;

        @BindView(R.id.tv_view_all)
        TextView viewAllTv;

        @BindView(R.id.recycler_view)
        RecyclerView recyclerView;

        /**
         * Created once per holder and kept; bindSellers only swaps its list.
         */
        final HandicraftSellersAdapter adapter;

        public ViewHolder(View itemView,
                          final OnHandicraftSellersItemClickListener listener) {
            super(itemView);

            // Must run before anything below touches viewAllTv or recyclerView, because
            // ButterKnife.bind is what fills those fields.
            ButterKnife.bind(this, itemView);

            // throttleFirst passes the first click and drops the rest within 500 ms, so a double
            // tap opens view-all once.
            RxView.clicks(viewAllTv).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            listener.onViewAllClick();
                        }
                    });
            // Horizontal and not reversed, so position 0 sits at the left edge.
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));

            // Spacing rule: item 0 gets the small margin on its left, and every later item gets
            // the 8 margin on its left. The last of several items also gets the small margin on
            // its right. With 5 items: item 0 has left=s, items 1 to 3 have left=8, and item 4 has
            // left=8 and right=s. A lone item gets no right margin. A view whose adapter position
            // is unknown (-1) falls into the first-item branch.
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

            this.adapter = new HandicraftSellersAdapter(listener);
            recyclerView.setAdapter(adapter);
            // The chain below maps each event of the stream started on this line to the last
            // completely visible position. distinctUntilChanged drops repeats, so the host hears
            // each new position once. The subscriber skips negative positions.
            com.c.a.b.a.a.d_2.a(recyclerView)
                    .b(16, TimeUnit.MILLISECONDS)
                    .map(new Func1() {
                        @Override
                        public Object call(Object o) {
                            // The layout manager is read when the event arrives, so the position
                            // reflects the scroll state at that moment. The cast holds because the
                            // constructor installed a LinearLayoutManager above.
                            return ((LinearLayoutManager) ViewHolder.this.recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                        }
                    })
                    .distinctUntilChanged()
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object visible) {
                            Integer position = (Integer) visible;

                            // -1 means no item is completely visible, for example when every card
                            // is cut off at an edge.
                            if (listener != null && position >= 0) {
                                listener.onVisiblePositionChanged(position);
                            }
                        }
                    });
        }
    }

    /**
     * Holder for the trailing view-all card. A tap anywhere on it triggers the same callback as
     * the section's view-all text.
     */
    public static class ViewAllViewHolder extends RecyclerView.ViewHolder {
        public ViewAllViewHolder(View itemView, final OnHandicraftSellersItemClickListener listener) {
            super(itemView);
            RxView.clicks(itemView).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            if (listener != null) {
                                listener.onViewAllClick();
                            }
                        }
                    });
        }
    }

    /**
     * Holder for the recruit card at adapter position 4. Taps go to onRecruitClick, throttled to
     * one per 500 ms.
     */
    public static class RecruitingViewHolder extends RecyclerView.ViewHolder {
        RecruitingViewHolder(View itemView, final OnHandicraftSellersItemClickListener listener) {
            super(itemView);

            RxView.clicks(itemView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    if (listener != null) {
                        listener.onRecruitClick();
                    }
                }
            });
        }
    }

    /**
     * Adapter for the horizontal strip. Seller indices differ from adapter positions after the
     * recruit slot: a position p of 4 or more shows sellers.get(p - 1).
     */
    public static class HandicraftSellersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * With 4 or more sellers the recruiting item sits at position 4 and the view-all item
         * comes last (sellers.size() + 2 items); with fewer sellers only the view-all item
         * follows them (sellers.size() + 1 items).
         */
        List<ECDesignSeller> sellers;

        private final OnHandicraftSellersItemClickListener listener;

        public HandicraftSellersAdapter(OnHandicraftSellersItemClickListener listener) {
            this.listener = listener;
        }

        public static final int VIEW_TYPE_SELLER = 0;
        public static final int VIEW_TYPE_RECRUIT = 1;
        public static final int VIEW_TYPE_VIEW_ALL = 2;

        @IntDef({VIEW_TYPE_SELLER, VIEW_TYPE_RECRUIT, VIEW_TYPE_VIEW_ALL})
        public @interface VIEW_TYPE {}

        /**
         * This method is responsible for creating the View for each item in the RecyclerView.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, @VIEW_TYPE int i) {
            // result stays null for an int outside the three types; getItemViewType returns only
            // these three.
            RecyclerView.ViewHolder result = null;
            switch (i) {
                case VIEW_TYPE_SELLER:
                    result = new HandicraftSellerViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.landing_page_handicraft_item, parent, false), listener);
                    break;
                case VIEW_TYPE_RECRUIT:
                    result = new RecruitingViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.landing_page_handicraft_recruit_item, parent, false), listener);
                    break;
                case VIEW_TYPE_VIEW_ALL:
                    result = new ViewAllViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.landing_page_handicraft_item_view_all, parent, false), listener);
                    break;
            }
            return result;
        }

        /**
         * This method is responsible for setting the data for each item in the RecyclerView.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // Only seller items take data. Recruit and view-all holders keep their fixed layouts
            // and pass through the switch untouched.
            switch (getItemViewType(i)) {
                case VIEW_TYPE_SELLER:
                    final HandicraftSellerViewHolder holder = (HandicraftSellerViewHolder) viewHolder;
                    // Skips the recruit slot: with 6 sellers, position 3 shows sellers.get(3),
                    // position 5 shows sellers.get(4), and position 6 shows sellers.get(5).
                    final ECDesignSeller seller = i >= 4 ? sellers.get(i - 1) : sellers.get(i);
                    // Sellers with fewer than three listings are not shown; the holder is hidden
                    // and its seller cleared so nothing from an earlier bind stays visible.
                    if (seller != null && ArrayUtils.sizeOf(seller.getListings()) >= 3) {
                        holder.itemView.setVisibility(View.VISIBLE);
                        List<ECPostedItem> items = seller.getListings();
                        // The three images come from the first three listings in order, matching
                        // the 0, 1 and 2 indexes that the click handlers report.
                        holder.leftIv.loadUri(items.get(0).getFirstImageCrop01Url());
                        holder.topRightIv.loadUri(items.get(1).getFirstImageCrop01Url());
                        holder.bottomRightIv.loadUri(items.get(2).getFirstImageCrop01Url());

                        if (seller.getBadge() != null) {
                            holder.avatarIv.loadUri(seller.getBadge().getAvatar());
                        }
                        // Title and update time come from the first listing, not from the seller
                        // object. The store name is HTML-decoded before display.
                        holder.titleTv.setText(StringUtils.decodeHtmlText(items.get(0).getSellerStoreName()));

                        String updateTimeText = getUpdateTimeText(items.get(0).getCreateTime());
                        // Empty text (a listing older than the cutoff, or no relative-time string)
                        // hides the line with GONE so it takes no space.
                        if (TextUtils.isEmpty(updateTimeText)) {
                            holder.updateTimeTv.setVisibility(View.GONE);
                        } else {
                            holder.updateTimeTv.setVisibility(View.VISIBLE);
                            holder.updateTimeTv.setText(updateTimeText);
                        }

                        // Favorite state is read from the FavoriteSellersManager singleton at bind
                        // time. updateLikeState can change the button later without a rebind.
                        boolean isFavorite = FavoriteSellersManager.getInstance().hasItem(seller.getSellerId());
                        holder.likeBtn.setSelected(isFavorite);
                        // The click handlers read these fields, and they ignore taps while seller
                        // is null.
                        holder.seller = seller;
                        holder.position = i;
                    } else {
                        // INVISIBLE, unlike GONE, keeps the card's width in the strip, so
                        // neighbouring cards do not shift.
                        holder.itemView.setVisibility(View.INVISIBLE);
                        holder.seller = null;
                        holder.position = i;
                    }
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Worked counts: 2 sellers give 3 items (the sellers, then view-all). 4 sellers give 6
            // items (sellers at 0 to 3, recruit at 4, view-all at 5). 7 sellers give 9 items.
            int size = ArrayUtils.sizeOf(sellers);
            return (size >= 4) ? size + 2 : size + 1;
        }

        /**
         * This method returns the "view type" for position
         */
        @Override
        public @VIEW_TYPE
        int getItemViewType(int position) {
            // Traced for 5 sellers (7 items): positions 0 to 3 and 5 are sellers, 4 is recruit,
            // and 6 (5 + 1) is view-all. For 3 sellers (4 items), position 3 equals the size and
            // is view-all, so position 4 is never reached.
            if (position == 4) {
                return VIEW_TYPE_RECRUIT;
            } else if ((position < 4 && position == ArrayUtils.sizeOf(sellers))
                    || (position > 4 && position == ArrayUtils.sizeOf(sellers) + 1)) {
                return VIEW_TYPE_VIEW_ALL;
            }
            return VIEW_TYPE_SELLER;
        }

        /**
         * Returns "" when the listing time is more than 604800 behind TimesUtils.getCurrentTime(),
         * or when StringUtils gives no relative-time text. Otherwise it returns that text wrapped
         * in the landing_page_handicrafts_update string. lastUpdateTime must use the same unit as
         * getCurrentTime for the cutoff to hold.
         */
        public static String getUpdateTimeText(long lastUpdateTime) {
            String text = "";
            if (TimesUtils.getCurrentTime() - lastUpdateTime > 604800) {
                return text;
            }

            String timeAgo = StringUtils.getTimeString(lastUpdateTime, false);
            if (!TextUtils.isEmpty(timeAgo)) {
                // Uses the application context, since this static method has no view to reach
                // resources from.
                text = ECAuctionApplication.getAppContext().getResources()
                        .getString(R.string.landing_page_handicrafts_update, timeAgo);
            }

            return text;
        }
    }

    /**
     * Holder for one seller card: three listing images, a seller-info area with avatar, title and
     * update time, and a like button.
     */
    public static class HandicraftSellerViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_left)
        UriImageView leftIv;
        @BindView(R.id.iv_top_right)
        UriImageView topRightIv;
        @BindView(R.id.iv_bottom_right)
        UriImageView bottomRightIv;
        @BindView(R.id.vg_seller_info)
        ViewGroup sellerInfoVg;
        @BindView(R.id.iv_avatar)
        CircledImageView avatarIv;
        @BindView(R.id.tv_title)
        TextView titleTv;
        @BindView(R.id.tv_update_time)
        TextView updateTimeTv;
        @BindView(R.id.btn_like)
        ECAnimScaleBounceButton likeBtn;

        /**
         * onBindViewHolder sets these fields. seller is null while the card is hidden. position is
         * the adapter position, not the seller index: above 4 it is one more than the index into
         * sellers.
         */
        public ECDesignSeller seller;
        public int position;

        HandicraftSellerViewHolder(View itemView, final OnHandicraftSellersItemClickListener listener) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            // Each tap area is throttled to one event per 500 ms and ignored while seller is null,
            // so hidden cards report nothing.
            RxView.clicks(sellerInfoVg).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            if (listener != null && seller != null) {
                                listener.onSellerClick(HandicraftSellerViewHolder.this);
                            }
                        }
                    });

            RxView.clicks(leftIv).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            if (listener != null && seller != null) {
                                listener.onListingClick(HandicraftSellerViewHolder.this, 0);
                            }
                        }
                    });

            RxView.clicks(topRightIv).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            if (listener != null && seller != null) {
                                listener.onListingClick(HandicraftSellerViewHolder.this, 1);
                            }
                        }
                    });

            RxView.clicks(bottomRightIv).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            if (listener != null && seller != null) {
                                listener.onListingClick(HandicraftSellerViewHolder.this, 2);
                            }
                        }
                    });

            // Every selection change of the like button is forwarded with its new state. The host
            // identifies the seller through the holder passed along.
            likeBtn.setOnSelectChangeListener(
                    new ECAnimScaleBounceButton.OnSelectChangeListener() {
                        @Override
                        public void onSelectChange(View v, boolean isSelected, String value) {
                            listener.onLikeChanged(HandicraftSellerViewHolder.this, isSelected);
                        }
                    });
        }

        /**
         * Syncs a like made elsewhere. The button changes only when sellerId is non-empty and
         * equals this holder's current seller, so recycled holders showing another seller, and
         * hidden ones, are left alone.
         */
        public final void updateLikeState(String sellerId, boolean isFavorite) {
            if (!TextUtils.isEmpty(sellerId) && seller != null && sellerId.equals(seller.getSellerId())) {
                likeBtn.setSelected(isFavorite);
            }
        }
    }
}
