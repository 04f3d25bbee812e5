/*
 * Binds a list of ECHotHit entries to RecyclerView rows, where the last two positions are inflated
 * like the others but hidden as spacer rows. Each bound row gets expandedHeight or collapsedHeight
 * depending on whether its position equals selectedPosition, and shows the hit's rank and title
 * plus the image and weekly count of its first listing. ItemViewHolder.animateHeight animates a
 * row's height. When a row expands, it locks vertical scrolling on a SnappyLinearLayoutManager for
 * the duration of the animation and then fades in that row's top-twenty and buy-times panels.
 * After the fade, every attached holder is re-checked against the position stored in the recycler
 * view, which hides the panels of the other rows.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.models.ECHotHit;
import com.yahoo.mobile.client.android.ecauction.models.ECHotHitsRankingListing;
import com.yahoo.mobile.client.android.ecauction.ui.PopularHitListRecyclerView;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.ui.ViewHolder;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import java.util.ArrayList;

public class SwipeHitsListAdapter extends RecyclerView.Adapter {
    public interface OnItemClickListener {

    }

    /**
     * Read only at bind time, so a change shows up only on rows that are rebound afterwards; the
     * matching row is drawn at expandedHeight and every other bound row at collapsedHeight.
     */
    public int selectedPosition = 0;

    /**
     * The caller's list is stored as given, so getItemCount follows its size, which includes the
     * two trailing spacer entries.
     */
    private final ArrayList<ECHotHit> hits;

    private OnItemClickListener onItemClickListener;

    /**
     * With 10 hits, positions 8 and 9 return -2 and positions 0 to 7 return 0; with one hit,
     * position 0 is a spacer.
     */
    @Override
    public int getItemViewType(int position) {
        // the last two items are invisible spacer (swipe) items
        if (position == getItemCount() - 1 ||
            position == getItemCount() - 2) {
            // -2 makes onCreateViewHolder hide the row, makes onBindViewHolder skip its background
            // image, and makes the holder's private updateVisibility return early.
            return -2;
        }
        return 0;
    }

    /**
     * Index of the first spacer row: with 10 hits it returns 8, so the last content row is 7.
     */
    public final int getSwipeIndex() {
        return hits.size() - 2;
    }

    @Override
    public int getItemCount() {
        return hits.size();
    }

    public SwipeHitsListAdapter(final ArrayList<ECHotHit> hits) {
        this.hits = hits;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        final RecyclerView.ViewHolder result;
        // Both branches inflate the same layout; a spacer differs only in being INVISIBLE, which
        // keeps its space in the layout, and in the -2 view type stored in its holder.
        switch (viewType) {
            case -2:
                final View swipeView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.popular_hits_list_item_swipe, viewGroup, false);
                swipeView.setVisibility(View.INVISIBLE);
                result = new ItemViewHolder(swipeView, -2, onItemClickListener);
                break;
            default:
                final View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.popular_hits_list_item_swipe, viewGroup, false);
                result = new ItemViewHolder(view, 0, onItemClickListener);
                break;
        }
        return result;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        // An out-of-range position throws here; a null entry skips all binding, so a recycled
        // holder keeps its previous height, content and position fields.
        final ECHotHit item = hits.get(position);

        if(item != null) {

            // The height is written straight into the existing layout params and takes effect
            // through the requestLayout at the end of updateVisibility.
            if (selectedPosition == position ) {
                itemViewHolder.rootView.getLayoutParams().height = PopularHitListRecyclerView.expandedHeight;
            } else {
                itemViewHolder.rootView.getLayoutParams().height = PopularHitListRecyclerView.collapsedHeight;
            }

            if (itemViewHolder.rankView != null) {
                itemViewHolder.rankView.setText(String.valueOf(item.getTopCounts()));
            }
            if (itemViewHolder.titleView != null) {
                itemViewHolder.titleView.setText(item.getTitle());
            }
            // The image loads only for a content row whose first listing is non-null, and the cast
            // requires that listing to be an ECHotHitsRankingListing; otherwise a recycled holder
            // keeps its old image.
            if (getItemViewType(position) != -2 && null != itemViewHolder.backgroundImage && !ArrayUtils.isEmpty(item.getListings()) &&
                item.getListings().get(0) != null) {
                itemViewHolder.backgroundImage.loadUri(((ECHotHitsRankingListing) hits.get(position).getListings().get(0)).getImage());
            }
            if (null != itemViewHolder.countView && !ArrayUtils.isEmpty(item.getListings())) {
                // "sale" shows the first listing's amount and "view" shows its page views, each
                // with its weekly prefix; any other sort value, including null, blanks both text
                // views.
                if ("sale".equals(item.getSortBy())) {
                    itemViewHolder.prefixView.setText(ECAuctionApplication.getAppContext().getString(R.string.popular_hit_detail_weekly_sold_quantity, ""));
                    itemViewHolder.countView.setText(((ECHotHitsRankingListing) item.getListings().get(0)).getAmount());
                } else if ("view".equals(item.getSortBy())) {
                    itemViewHolder.prefixView.setText(ECAuctionApplication.getAppContext().getString(R.string.popular_hit_detail_weekly_view_quantity, ""));
                    itemViewHolder.countView.setText(((ECHotHitsRankingListing) item.getListings().get(0)).getPageView());
                } else {
                    itemViewHolder.prefixView.setText("");
                    itemViewHolder.countView.setText("");
                }
            }

            // The holder keeps these values for its visibility checks; with 10 hits lastPosition
            // is 8 - 1 = 7, the last content row.
            itemViewHolder.position = position;
            itemViewHolder.lastPosition = getSwipeIndex() - 1;
            // For a row that is not selected, this hides both panels; the selected row keeps their
            // current visibility until the expand animation reveals them.
            itemViewHolder.updateVisibility(selectedPosition);
        }
    }

    static public class ItemViewHolder extends RecyclerView.ViewHolder {

        final TextView titleView;
        final TextView prefixView;
        final TextView rankView;
        final TextView countView;
        public final View buyTimesView;
        public final View rootView;

        final UriImageView backgroundImage;

        /**
         * 0 for content rows and -2 for spacers; a negative value makes the private
         * updateVisibility skip the reveal animation.
         */
        public final int viewType;

        /**
         * The adapter position from the last bind; both updateVisibility overloads compare it
         * against a selected position.
         */
        public int position;
        public int lastPosition;

        private final float shrinkFactor = 0.24f;
        private final float growFactor = 1.2f;
        private final float midFactor = 0.6f;
        private final float minFactor = .1f;

        public ItemViewHolder(final View view, final int viewType,
                              final OnItemClickListener onItemClickListener) {
            super(view);
            // Any of these lookups may give null; onBindViewHolder checks most of these fields
            // before using them.
            this.titleView = (TextView) ViewHolder.get(view, R.id.tv_hit_title);
            this.prefixView = (TextView) ViewHolder.get(view, R.id.tv_hit_buy_times_prefix);
            this.rankView = (TextView) ViewHolder.get(view, R.id.tv_top_number);
            this.countView = (TextView) ViewHolder.get(view, R.id.tv_hit_buy_times);
            this.backgroundImage = (UriImageView) ViewHolder.get(view, R.id.iv_hit_list_background_image);
            this.buyTimesView = ViewHolder.get(view, R.id.ll_hit_buyTimes);
            this.rootView = ViewHolder.get(view, R.id.fl_hit_list_root);

            if (onItemClickListener != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // the click is not forwarded to the listener
                        final View clickedRoot = rootView;
                        final int clickedPosition = position;
                    }
                });
            }

            this.viewType = viewType;
        }

        /**
         * Only a holder whose position differs from the selection has its panels hidden; every
         * call requests layout, so a height written during bind is applied.
         */
        public final void updateVisibility(int selectedPosition) {
            if (selectedPosition != position) {
                final View topTwentyView = ViewUtils.findViewById(this.rootView, R.id.ll_top_twenty);
                if (topTwentyView != null) {
                    topTwentyView.setVisibility(View.INVISIBLE);
                }
                final View buyTimesView = ViewUtils.findViewById(this.rootView, R.id.ll_hit_buyTimes);
                if (buyTimesView != null) {
                    buyTimesView.setVisibility(View.INVISIBLE);
                }
            }
            rootView.requestLayout();
        }

        /**
         * Animates from the current measured height to finalHeight over 280 ms with an
         * accelerating curve, writing the height and requesting layout on each frame while
         * scrolling toward position so the row stays in view as it resizes.
         */
        public final void animateHeight(final View view, final int finalHeight, final PopularHitListRecyclerView recyclerView,
                                   final int position) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(view.getMeasuredHeight(), finalHeight);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                    view.requestLayout();
                    recyclerView.smoothScrollToPosition(position);
                }
            });
            // The listener is attached only when expanding, so a collapse neither locks scrolling
            // nor reveals panels.
            if (finalHeight == PopularHitListRecyclerView.expandedHeight) {
                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(final Animator animation) {
                        recyclerView.smoothScrollToPosition(position);
                        // Vertical scrolling is turned off while the row grows and turned back on
                        // at the end of the animation.
                        if (recyclerView.getLayoutManager() instanceof PopularHitListRecyclerView.SnappyLinearLayoutManager) {
                            ((PopularHitListRecyclerView.SnappyLinearLayoutManager) recyclerView.getLayoutManager()).verticalScrollEnabled = false;
                        }
                    }

                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        if (recyclerView.getLayoutManager() instanceof PopularHitListRecyclerView.SnappyLinearLayoutManager) {
                            ((PopularHitListRecyclerView.SnappyLinearLayoutManager) recyclerView.getLayoutManager()).verticalScrollEnabled = true;
                        }

                        recyclerView.smoothScrollToPosition(position);
                        // Passing this row's own position as the selection runs the reveal branch
                        // when the holder is still bound to that position.
                        ItemViewHolder.this.updateVisibility(position, recyclerView);
                    }

                    @Override
                    public void onAnimationCancel(final Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(final Animator animation) {

                    }
                });
            }
            valueAnimator.setInterpolator(new AccelerateInterpolator());
            valueAnimator.setDuration(280);
            valueAnimator.start();
        }

        /**
         * Spacer holders return at once. A matching position fades both panels in together; any
         * other position falls back to the public overload, which hides them.
         */
        private void updateVisibility(final int selectedPosition, final PopularHitListRecyclerView recyclerView) {
            if (this.viewType < 0) {
                return;
            }
            if (selectedPosition == this.position) {
                final View rootView = this.rootView;
                final AnimatorSet bouncer = new AnimatorSet();
                final View topTwentyView = ViewUtils.findViewById(rootView, R.id.ll_top_twenty);
                if (topTwentyView == null) {
                    return;
                }
                topTwentyView.setVisibility(View.VISIBLE);
                // The panel becomes visible but nearly transparent, so the fade starts from an
                // almost invisible state.
                topTwentyView.setAlpha(0.01f);


                final AnimatorSet animSet = new AnimatorSet();
                final AnimatorSet animSet2 = new AnimatorSet();
                ObjectAnimator bounceAnim1 = ObjectAnimator.ofFloat(topTwentyView, "alpha", 0.01f, 1f);
                // AnticipateInterpolator first dips below the start value and then rises to full
                // opacity.
                bounceAnim1.setInterpolator(new AnticipateInterpolator());
                bounceAnim1.setDuration(460);

                final View buyTimesView = ViewUtils.findViewById(rootView, R.id.ll_hit_buyTimes);
                if (buyTimesView == null) {
                    return;
                }
                buyTimesView.setVisibility(View.VISIBLE);
                buyTimesView.setAlpha(0.01f);
                ObjectAnimator bounceAnim2 = ObjectAnimator.ofFloat(buyTimesView, "alpha", 0.01f, 1f);
                bounceAnim2.setInterpolator(new AnticipateInterpolator());
                // At 462 ms the buy-times fade ends just after the 460 ms top-twenty fade, so its
                // end listener runs after both fades have finished.
                bounceAnim2.setDuration(462);
                animSet.play(bounceAnim1);
                animSet2.play(bounceAnim2);

                final View finalBuyTimesView = buyTimesView;
                animSet2.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(final Animator animation) {
                        finalBuyTimesView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        finalBuyTimesView.setVisibility(View.VISIBLE);
                        // Each attached row is re-checked against the position held in the
                        // recycler view's store state, so every row other than that one has its
                        // panels hidden.
                        for (int i = 0; i < recyclerView.getChildCount(); i++) {
                            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                            if (holder instanceof ItemViewHolder) {
                                ((ItemViewHolder) holder).updateVisibility(recyclerView.store.state.position);
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(final Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(final Animator animation) {

                    }
                });

                // Both fades start at the same moment.
                bouncer.play(animSet).with(animSet2);
                bouncer.start();

            } else {
                ItemViewHolder.this.updateVisibility(selectedPosition);
            }
        }
    }
}
