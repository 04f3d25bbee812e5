/*
 * Shows one hot-hit category as a ranked list of listings, with rank, up/down movement, weekly
 * sold or viewed count, price and a like button on each row. onCreate builds the presenter, the
 * adapter and an endless-loading wrapper from the fragment argument, or from saved state below
 * Android N. onViewCreated attaches the fragment as the presenter's view and then either fetches
 * the ranking or reuses the one already in the presenter's store. The presenter calls back through
 * the view interface to swap in ranking data, stop paging, ask for login or show a retry screen.
 * Like-count changes arriving on EventBus update and redraw the matching row.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.RecyclerViewEndlessAdapter;
import com.yahoo.mobile.client.android.ecauction.datamanager.FollowedItemsManager;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECHotHit;
import com.yahoo.mobile.client.android.ecauction.models.ECHotHitsRanking;
import com.yahoo.mobile.client.android.ecauction.models.ECHotHitsRankingListing;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;
import com.yahoo.mobile.client.android.ecauction.models.LikeEventPayload;
import com.yahoo.mobile.client.android.ecauction.presenter.PopularHitDetailPresenter;
import com.yahoo.mobile.client.android.ecauction.rxjava.actions.LogErrorAction;
import com.yahoo.mobile.client.android.ecauction.rxjava.functions.UpdateLikeItemManagerFunction;
import com.yahoo.mobile.client.android.ecauction.ui.ECAnimScaleBounceButton;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECAccountUtils;
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils;
import com.yahoo.mobile.client.android.ecauction.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;
import com.yahoo.mobile.client.android.ecauction.view.PopularHitDetailFragmentView;
import com.yahoo.mobile.client.share.account.IAccountLoginListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ECPopularHitDetailFragment extends ECBaseFragment implements PopularHitDetailFragmentView {

    /**
     * Keys shared by the creation arguments and the saved-state bundle, so onCreate can read the
     * hit with the same key from either.
     */
    private static final String ARG_HOT_HIT = "hot_hit";
    private static final String ARG_HOT_HIT_RANKING = "hot_hit_ranking";

    @BindView(R.id.rv_popular_hit_detail)
    RecyclerView mRecyclerView;

    /**
     * Created in onCreate and kept across view recreation; its view field is only set between
     * onViewCreated and onDestroyView.
     */
    private PopularHitDetailPresenter mPresenter;

    private PopularHitDetailAdapter mAdapter;
    private Unbinder mUnbinder;
    /**
     * Wraps mAdapter and is the adapter actually attached to the RecyclerView; the presenter is
     * passed in as its load-more callback.
     */
    private RecyclerViewEndlessAdapter mEndlessAdapter;

    /**
     * Only the hit is passed in; the ranking for it is fetched later by the presenter.
     */
    public static ECPopularHitDetailFragment newInstance(@NonNull ECHotHit hotHit) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_HOT_HIT, hotHit);

        ECPopularHitDetailFragment fragment = new ECPopularHitDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setEnableSearchMenu(false);
        setHasOptionsMenu(true);

        ECHotHit hit = getArguments().getParcelable(ARG_HOT_HIT);
        ECHotHitsRanking ranking = null;
        // Saved state is written only below N (see onSaveInstanceState), so only there is it read
        // back; on N and later the ranking starts null and onViewCreated fetches it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && savedInstanceState != null) {
            hit = savedInstanceState.getParcelable(ARG_HOT_HIT);
            ranking = savedInstanceState.getParcelable(ARG_HOT_HIT_RANKING);
        }
        mPresenter = new PopularHitDetailPresenter(hit, ranking);
        mAdapter = new PopularHitDetailAdapter(mPresenter, hit, ranking);
        mEndlessAdapter = new RecyclerViewEndlessAdapter(mAdapter, mPresenter);
        // Paging is off until a ranking arrives; updateHotHitsRanking turns it back on.
        mEndlessAdapter.stopAppending();

        // EventBus throws when the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_popular_hit_detail, container, false);
        mUnbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new PopularHitItemDecoration());

        mRecyclerView.setAdapter(mEndlessAdapter);

        // The view is set before any fetch so the presenter's callbacks reach this fragment.
        mPresenter.view = this;
        // A null ranking means nothing is cached yet, so it is fetched; when the view is recreated
        // with the fragment still alive, the stored ranking is shown without another request.
        if (mPresenter.store.getHotHitsRanking() == null) {
            mPresenter.fetchHotHitsRanking();
        } else if (mPresenter.view != null) {
            mPresenter.view.updateHotHitsRanking(mPresenter.store.getHotHitsRanking());
        }

        // Clears any no-result screen so the list is visible while data loads.
        displayNoResultView(false);
    }

    @Override
    public void onDestroyView() {
        mPresenter.subscriptions.clear();
        // After this the presenter's view is null, and callbacks such as the one in askUserLogin
        // check for that before touching the UI.
        mPresenter.view = null;

        // Unbinding is posted to run later and only if mUnbinder is still this same object; if
        // onCreateView bound a new view in between, unbinding would null the new mRecyclerView, so
        // it is skipped.
        final Unbinder unbinder = mUnbinder;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (unbinder == mUnbinder) {
                    unbinder.unbind();
                }
            }
        });
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so events keep arriving while only the view is
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // The hit and ranking come from the presenter's store, which holds the latest fetched
            // ranking.
            outState.putParcelable(ARG_HOT_HIT, mPresenter.store.getHotHit());
            outState.putParcelable(ARG_HOT_HIT_RANKING, mPresenter.store.getHotHitsRanking());
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void updateHotHitsRanking(@Nullable ECHotHitsRanking ranking) {
        mAdapter.ranking = ranking;
        onHotHitsRankingDataChanged();
        mEndlessAdapter.restartAppending(false);
    }

    @Override
    public void onFirstTimeRankingDataFetched() {
        // The tutorial is shown only when this fragment is hosted inside the container fragment.
        if (getParentFragment() instanceof ECPopularHitDetailContainerFragment) {
            ((ECPopularHitDetailContainerFragment) getParentFragment()).showTutorial();
        }
    }

    @Override
    public void onHotHitsRankingDataChanged() {
        mEndlessAdapter.onDataReady();
    }

    @Override
    public void pushProductItemFragment(String listingId) {
        // A null or empty id is ignored, so no product page is pushed.
        if (!TextUtils.isEmpty(listingId)) {
            ECProductItemFragment fragment = ECProductItemFragment.newInstanceWithId(listingId);
            ECFragmentNavigator.push(getActivity(), fragment);
        }
    }

    @Override
    public void askUserLogin() {
        ECAccountUtils.askUserLogin(getActivity(), new IAccountLoginListener() {
            // After login, the like the user tapped before being asked to log in is sent; the
            // store keeps it as a pair of listing id and liked flag.
            @Override
            public void onLoginSuccess(String yid) {
                PopularHitDetailPresenter presenter = mPresenter;
                // like the item that was pending before the login
                if (presenter.store.getItemToBeLiked() != null) {
                    String listingId = (String) presenter.store.getItemToBeLiked().first;
                    boolean liked = (Boolean) presenter.store.getItemToBeLiked().second;
                    // The result is observed on the main thread so the redraw runs on the UI
                    // thread; the mapping applies the result to the followed-items manager, and
                    // errors are only logged under the presenter's tag.
                    presenter.store.getLikeResult(listingId, liked).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).map(data -> new UpdateLikeItemManagerFunction().apply(data))
                            .subscribe(new rx.functions.Action1<Object>() {
                                           @Override
                                           public void call(Object o) {
                                               // The like state lives in the followed-items
                                               // manager, so the list is redrawn from it.
                                               if (presenter.view != null) {
                                                   presenter.view.onHotHitsRankingDataChanged();
                                               }
                                           }
                                       },
                                    new LogErrorAction(PopularHitDetailPresenter.TAG));
                }
            }

            // On failure nothing is sent or cleared, so the pending like stays in the store.
            @Override
            public void onLoginFailure(int i, String s) {
            }

            @Override
            public void onAutoLoginSuccess(String yid) {
                // An automatic login replays the pending like the same way as a manual one.
                onLoginSuccess(yid);
            }
        });
    }

    @Override
    public void onFinishLoadingItem() {
        // Called once the presenter has no more pages, so the list stops asking for more.
        mEndlessAdapter.stopAppending();
    }

    @Override
    public void displayNoResultView(boolean visible) {
        if (visible) {
            ECBaseFragment.NoResultViewBuilder builder = new ECBaseFragment.NoResultViewBuilder(this);
            // Offline gives the network-error title, online gives the system-error title; both
            // offer a retry that refetches the ranking.
            builder.setTitle(NetworkUtils.isNetworkAvailable() ? R.string.error_system_error : R.string.mainpost_post_network_error);
            builder.setActionButtonText(R.string.internet_retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mPresenter.fetchHotHitsRanking();
                        }
                    })
                    .show(true);
        } else {
            hideNoResultView();
        }
    }

    @Subscribe
    public void onEvent(final ECEventObject event) {
        ECEventObject.EcEventType type = event.getEventType();
        Object msg = event.getPayload();
        // Only LIKE_UPDATE events are handled; all other types are ignored.
        switch (type) {
            case LIKE_UPDATE:
                if (msg instanceof LikeEventPayload) {
                    LikeEventPayload likeEventPayload = (LikeEventPayload) msg;
                    int position = -1;
                    if (mAdapter.ranking != null) {
                        // Linear search for the first listing whose id equals the event's id; a
                        // null ranking leaves position at -1 and nothing is redrawn.
                        for (int i = 0; i < ArrayUtils.getSize(mAdapter.ranking.getListings()); i++) {
                            ECProductDetail product = mAdapter.ranking.getListings().get(i).getListing();
                            if (product != null && !TextUtils.isEmpty(product.getId())
                                    && product.getId().equals(likeEventPayload.getListingId())) {
                                // The count is copied only when both values are non-negative:
                                // payload 12 over stored 11 gives 12, but a payload of -1 leaves
                                // the stored count unchanged. The row is still redrawn, because
                                // its like state is read from the followed-items manager.
                                if (likeEventPayload.getLikeCount() >= 0 && product.getWatchlistCount() >= 0) {
                                    product.setWatchlistCount(likeEventPayload.getLikeCount());
                                }
                                position = i;
                                break;
                            }
                        }
                    }
                    if (position >= 0) {
                        // Row i in the adapter is bound from listing i, so the search index is
                        // also the adapter position.
                        mEndlessAdapter.notifyItemChanged(position);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Draws the row dividers. Rows from position 2 on get a gap at the top as tall as the divider.
     * A divider is drawn under each visible row except the first-place row and the last visible
     * child, so the line under row N fills the gap above row N+1.
     */
    public static class PopularHitItemDecoration extends RecyclerView.ItemDecoration {

        private Drawable divider;

        PopularHitItemDecoration() {
            // Loaded once from the application context and reused for every row.
            divider = ContextCompat.getDrawable(ECAuctionApplication.getAppContext(), R.drawable.divider);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            final int position = parent.getChildAdapterPosition(view);
            // Row 0 has no divider under it, so row 1 gets no gap. A position of -1 (not in the
            // adapter) also gets none.
            if (position > 1) {
                outRect.top = divider.getIntrinsicHeight();
            }
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            final int childCount = parent.getChildCount();

            // Stopping one short skips the last visible child, which has no following row whose
            // gap it could fill.
            for (int i = 0; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);
                final int position = parent.getChildAdapterPosition(child);
                if (position == 0) {  // no divider below the first place
                    continue;
                }
                final RecyclerView.LayoutParams params =
                        (RecyclerView.LayoutParams) child.getLayoutParams();

                // The divider starts right under the child's bottom margin and spans the divider's
                // height, matching the top offset given to the next row.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    /**
     * One list row. It forwards row clicks, like toggles and buy-now clicks to the listener, which
     * is the presenter. The listener reads listing and position, which the adapter sets on each
     * bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_ranking)
        TextView rankingTv;

        @BindView(R.id.iv_updown_tag)
        ImageView updownTagIv;

        @BindView(R.id.tv_updown_value)
        TextView updownValueTv;

        @BindView(R.id.iv_image)
        UriImageView imageIv;

        @BindView(R.id.tv_title)
        TextView titleTv;

        @BindView(R.id.tv_weekly_quantity)
        TextView weeklyQuantityTv;

        @BindView(R.id.tv_price)
        TextView priceTv;

        @BindView(R.id.tv_like_count)
        public TextView likeCountTv;

        @BindView(R.id.btn_like)
        ECAnimScaleBounceButton likeBtn;

        /**
         * Set on each bind; stays unset when onBindViewHolder returns early.
         */
        public ECHotHitsRankingListing listing;

        public int position;

        public ViewHolder(final View itemView, final PopularHitDetailAdapter.PopularHitItemEventListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(ViewHolder.this);
                }
            });

            likeBtn.setOnSelectChangeListener(new ECAnimScaleBounceButton.OnSelectChangeListener() {
                @Override
                public void onSelectChange(View view, boolean selected, String s) {
                    // The like-count text's activated state follows the button before the listener
                    // is told, so the row updates at once.
                    likeCountTv.setActivated(selected);
                    listener.onItemLikeChanged(ViewHolder.this, selected);
                }
            });

            ViewGroup buyNowBtn = (ViewGroup) ViewUtils.findViewById(itemView, R.id.layout_buy_now);
            // The buy-now view is looked up by id and may be absent; rows without it simply get no
            // buy-now listener.
            if (buyNowBtn != null) {
                buyNowBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onBuyNowClick(ViewHolder.this);
                    }
                });
            }
        }

        public final void updateLikeState(boolean added, String listingId) {
            // The state is applied only if the id matches the listing this holder currently shows,
            // so a recycled holder showing another listing is not changed.
            if (!TextUtils.isEmpty(listingId)
                    && listing != null && listing.getListing() != null
                    && listingId.equals(listing.getListing().getId())) {
                likeCountTv.setActivated(added);
                likeBtn.setSelected(added);
                likeBtn.setActivated(added);
                // Un-liking also stops any running animation on the button.
                if (!added) {
                    likeBtn.clearAnimation();
                }
            }
        }
    }

    /**
     * Binds the ranking to rows. Row count comes from the presenter's store, while row content
     * comes from the ranking field, which the fragment replaces in updateHotHitsRanking.
     */
    public static class PopularHitDetailAdapter extends RecyclerView.Adapter {

        /**
         * One builder is reused for every first-place bind and emptied before each use.
         */
        private final SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        private PopularHitDetailPresenter presenter;
        private ECHotHit hit;

        ECHotHitsRanking ranking;

        /**
         * Read once when the adapter is created; bucket 1 shows the weekly count on non-first rows
         * too.
         */
        private boolean showWeeklyQuantity = FeatureControlUtils.getShowingQuantityOnAllRankingPlacesBucket() == 1;

        @IntDef(value = {TYPE_FIRST_PLACE, TYPE_DEFAULT})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {}
        private static final int TYPE_FIRST_PLACE = 0;
        private static final int TYPE_DEFAULT = 1;


        public PopularHitDetailAdapter(PopularHitDetailPresenter presenter, ECHotHit hit, ECHotHitsRanking ranking) {
            this.presenter = presenter;
            this.hit = hit;
            this.ranking = ranking;
        }

        @Override
        public int getItemViewType(int position) {
            // Only the top row, rank 1, uses the first-place layout.
            return (position == 0) ? TYPE_FIRST_PLACE : TYPE_DEFAULT;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            int layout = (viewType == TYPE_FIRST_PLACE) ? R.layout.popular_hit_detail_first_place : R.layout.popular_hit_detail_default;
            View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            // The presenter is passed as the row listener, so it handles the row events.
            ViewHolder holder = new ViewHolder(view, presenter);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;

            // If the ranking or the listing at this position is missing, the bind stops here and
            // the holder keeps whatever it showed before.
            if (ranking == null || ranking.getListings() == null
                    || ranking.getListings().get(position) == null
                    || ranking.getListings().get(position).getListing() == null) {
                return;
            }

            ECHotHitsRankingListing listing = ranking.getListings().get(position);
            viewHolder.listing = listing;
            viewHolder.position = position;

            ECProductDetail product = listing.getListing();

            // set views
            // set the thumbnail and the title
            viewHolder.imageIv.loadUri(listing.getThumb());
            viewHolder.titleTv.setText(StringUtils.decodeHtmlText(product.getTitle()));

            // set the prices
            viewHolder.priceTv.setText(StringUtils.getPrice((int) product.getPriceOnUI()));

            // set weekly status
            @StringRes int stringRes = 0;
            String weeklySoldString;
            // Sort "sale" shows the sold amount and "view" shows the page views. Otherwise the
            // count is hidden with INVISIBLE, which keeps its space.
            if ("sale".equals(hit.getSortBy()) && !TextUtils.isEmpty(listing.getAmount())) {
                weeklySoldString = ECAuctionApplication.getAppContext().getString(R.string.popular_hit_detail_weekly_sold_quantity, String.valueOf(listing.getAmount()));
                stringRes = R.string.popular_hit_detail_weekly_sold_quantity;
                viewHolder.weeklyQuantityTv.setVisibility(View.VISIBLE);
            } else if ("view".equals(hit.getSortBy()) && !TextUtils.isEmpty(listing.getPageView())) {
                weeklySoldString = ECAuctionApplication.getAppContext().getString(R.string.popular_hit_detail_weekly_view_quantity, String.valueOf(listing.getPageView()));
                stringRes = R.string.popular_hit_detail_weekly_view_quantity;
                viewHolder.weeklyQuantityTv.setVisibility(View.VISIBLE);
            } else {
                weeklySoldString = null;
                viewHolder.weeklyQuantityTv.setVisibility(View.INVISIBLE);
            }
            if (stringRes != 0 && viewHolder.weeklyQuantityTv.getVisibility() == View.VISIBLE) {
                if (getItemViewType(position) == TYPE_FIRST_PLACE) {
                    // raw is the length of the template filled with an empty string, so the yellow
                    // span starts where the inserted number begins. For a template like "Sold %s"
                    // with amount 120, raw is 5 and the span covers "120", characters 5 to 8.
                    final int raw = ECAuctionApplication.getAppContext().getString(stringRes, "").length();
                    // Spans and text from the previous bind are removed so no old colour or text
                    // carries over.
                    spannableBuilder.clearSpans();
                    spannableBuilder.clear();
                    spannableBuilder.append(weeklySoldString);
                    spannableBuilder.setSpan(
                            new ForegroundColorSpan(
                                    ContextCompat.getColor(ECAuctionApplication.getAppContext(),
                                            R.color.auc_yellow)),
                            raw,
                            spannableBuilder.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    );
                    viewHolder.weeklyQuantityTv.setText(spannableBuilder);
                } else if (showWeeklyQuantity) {
                    viewHolder.weeklyQuantityTv.setText(weeklySoldString);
                } else {
                    viewHolder.weeklyQuantityTv.setText("");
                }
            }

            // set the like button
            boolean selected = FollowedItemsManager.getInstance().hasItem(product.getId());
            viewHolder.likeBtn.setSelected(selected);
            viewHolder.likeBtn.setBelonger(product.getId());

            // set the like count
            viewHolder.likeCountTv.setActivated(selected);
            viewHolder.likeCountTv.setText(StringUtils.getThousandCountString(product.getWatchlistCount()));

            // set the ranking info
            viewHolder.rankingTv.setText(String.valueOf(position + 1));

            @DrawableRes int resId = 0;
            // Both indicator views start hidden on every bind so a recycled row never keeps an old
            // arrow or number.
            viewHolder.updownTagIv.setVisibility(View.INVISIBLE);
            viewHolder.updownValueTv.setVisibility(View.INVISIBLE);
            // "new" shows the new icon. A positive number shows an up arrow with that number. A
            // negative number shows a down arrow with its absolute value, except on the first row.
            // Zero or non-numeric text shows no icon. Example: "-3" on row 4 gives a down arrow
            // and "3", but on row 0 gives nothing.
            if (!TextUtils.isEmpty(listing.getUpdown())) {
                if ("new".equals(listing.getUpdown())) {
                    resId = R.drawable.icon_ranking_new;
                } else {
                    try {
                        int i = Integer.parseInt(listing.getUpdown());
                        if (i > 0) {
                            resId = R.drawable.icon_ranking_up;
                            viewHolder.updownValueTv.setText(String.valueOf(i));
                            viewHolder.updownValueTv.setVisibility(View.VISIBLE);
                        } else if (i < 0 && position > 0) {
                            resId = R.drawable.icon_ranking_down;
                            viewHolder.updownValueTv.setText(String.valueOf(-i));
                            viewHolder.updownValueTv.setVisibility(View.VISIBLE);
                        }
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
            // The icon appears only when this flag is on; the number text above is made visible
            // whatever the flag says.
            if (FeatureControlUtils.isEnableRankingUpOrDown() && resId != 0) {
                viewHolder.updownTagIv.setVisibility(View.VISIBLE);
                viewHolder.updownTagIv.setImageDrawable(ContextCompat.getDrawable(ECAuctionApplication.getAppContext(), resId));
            }
        }

        @Override
        public int getItemCount() {
            // The count is the store's data-ready size rather than the ranking's list size, so
            // rows appear only as the presenter marks them ready.
            return presenter.store.getDataReadySize();
        }

        /**
         * Row events sent out by ViewHolder; the presenter implements it.
         */
        public interface PopularHitItemEventListener {
            void onItemClick(ViewHolder holder);
            void onItemLikeChanged(ViewHolder holder, boolean selected);
            void onBuyNowClick(ViewHolder holder);
        }
    }
}
