/*
 * Drives the hot-hit ranking detail screen. It holds a store built from the hit and an optional
 * ranking, a tracker over that store, and the attached view. startPresenting shows the ranking,
 * fetching it first if the store has none, while startLoadMoreItems grows the store's ready-row
 * count batch by batch. Item, buy-now and like events log tracking events, and clicks open the
 * product page. Likes update the row at once and are then confirmed by a request through the
 * store. Fetch and load-more subscriptions go into one CompositeSubscription, which stopPresenting
 * clears.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import androidx.core.util.Pair;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecauction.adapters.ListDataStatusListener;
import com.yahoo.mobile.client.android.ecauction.datamanager.FollowedItemsManager;
import com.yahoo.mobile.client.android.ecauction.fragments.ECPopularHitDetailFragment;
import com.yahoo.mobile.client.android.ecauction.models.ECFollowedItem;
import com.yahoo.mobile.client.android.ecauction.models.ECHotHit;
import com.yahoo.mobile.client.android.ecauction.models.ECHotHitsRanking;
import com.yahoo.mobile.client.android.ecauction.models.ECHotHitsRankingListing;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;
import com.yahoo.mobile.client.android.ecauction.models.PopularHitDetailStore;
import com.yahoo.mobile.client.android.ecauction.rxjava.actions.LogErrorAction;
import com.yahoo.mobile.client.android.ecauction.rxjava.functions.UpdateLikeItemManagerFunction;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.tracking.PopularHitDetailTracker;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECAccountUtils;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;
import com.yahoo.mobile.client.android.ecauction.view.PopularHitDetailFragmentView;
import com.yahoo.mobile.client.android.libs.auction.ui.adapters.RecyclerViewEndlessAdapter;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;
import rx.Subscription;

import java.util.HashMap;
import java.util.List;

public class PopularHitDetailPresenter implements ListDataStatusListener,
        RecyclerViewEndlessAdapter.ListDataStatusListener,
        ECPopularHitDetailFragment.PopularHitDetailAdapter.PopularHitItemEventListener,
        Presenter<PopularHitDetailFragmentView> {

    /**
     * Simple class name, passed to LogErrorAction so like-request errors are logged under it. TAG
     * below is the same value.
     */
    public final static String tag = PopularHitDetailPresenter.class.getSimpleName();
    public static final String TAG = tag;

    /**
     * Null before attachView and after detachView. Most callbacks check it before use, because
     * results can arrive after detaching.
     */
    public PopularHitDetailFragmentView view;
    public PopularHitDetailStore store;
    private PopularHitDetailTracker tracker;
    /**
     * Holds the ranking fetch and load-more subscriptions. The like request in onItemLikeChanged
     * is not added here, so stopPresenting does not cancel it.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * hitsRanking may be null; startPresenting then fetches it. The tracker is built on this same
     * store, and the event logging below reads the ranking title through tracker.store.
     */
    public PopularHitDetailPresenter(ECHotHit hit, ECHotHitsRanking hitsRanking) {
        this.store = new PopularHitDetailStore(hit, hitsRanking);
        this.tracker = new PopularHitDetailTracker(this.store);
    }

    @Override
    public void attachView(PopularHitDetailFragmentView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    /**
     * A ranking from the constructor is shown directly. Without one, the API fetch fills the store
     * and the view later. Call attachView first, or the cached ranking is not drawn.
     */
    @Override
    public void startPresenting() {
        if (store.getHotHitsRanking() == null) {
            fetchHotHitsRanking();
        } else if (view != null) {
            view.updateHotHitsRanking(store.getHotHitsRanking());
        }
    }

    @Override
    public void stopPresenting() {
        // clear() unsubscribes pending work but leaves the composite usable, so presenting can
        // start again on the same instance.
        subscriptions.clear();
    }

    @Override
    public boolean isDataReady() {
        // Reports the store's completion flag to the list-status interfaces, which decide whether
        // more items are requested.
        return this.store.isDataFetchedCompleted();
    }

    @Override
    public void startLoadMoreItems() {
        // Unlike fetchHotHitsRanking, no observeOn is applied here, so these callbacks run on
        // whatever thread the store's observable emits on.
        Subscription sub = store.getRankingListingDetail()
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object objs) {
                        List<ECHotHitsRankingListing> listing = (List<ECHotHitsRankingListing>) objs;
                        // A ready size of zero means this is the first batch, so the view gets its
                        // one-time first-fetch callback before the count grows.
                        if (store.getDataReadySize() == 0) {
                            view.onFirstTimeRankingDataFetched();
                        }
                        int previousSize = store.getDataReadySize();
                        // Ready size grows by the batch length. For example, 20 ready rows plus a
                        // batch of 10 gives 30.
                        store.setDataReadySize(previousSize + ArrayUtils.sizeOf(listing));
                        if (view != null) {
                            view.onHotHitsRankingDataChanged();
                        }
                    }
                }, new rx.functions.Action1() {
                    // An error only ends the loading indicator. The ready size is left as it was,
                    // so a later load carries on from the same count.
                    @Override
                    public void call(Object o) {
                        if (view != null) {
                            view.onFinishLoadingItem();
                        }
                    }
                });
        subscriptions.add(sub);
    }

    /**
     * Results are moved to the main thread before touching the view.
     */
    public final void fetchHotHitsRanking() {
        Subscription hitSub = store
                .getHotHitsRankingFromApi()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object hotHitObj) {
                        ECHotHitsRanking hotHitObj1 = (ECHotHitsRanking) hotHitObj;
                        if (view != null) {
                            // A null ranking or one with no listings shows the empty view and
                            // leaves the store's ranking unset, so the next startPresenting
                            // fetches again.
                            if (hotHitObj1 == null || ArrayUtils.isEmpty(hotHitObj1.getListings())) {
                                view.displayNoResultView(true);
                            } else {
                                // The ranking is stored first so the view is given the store's
                                // copy.
                                store.setPopularHitsRanking(hotHitObj1);
                                view.updateHotHitsRanking(store.getHotHitsRanking());
                                view.displayNoResultView(false);
                            }
                        }
                    }
                }, new rx.functions.Action1() {
                    @Override
                    public void call(Object throwable) {
                        if (view != null) {
                            // A failed fetch also shows the empty view and leaves the store
                            // unchanged.
                            view.displayNoResultView(true);
                        }
                    }
                });
        subscriptions.add(hitSub);
    }


    /**
     * Acts only when a view is attached and the row's listing has a product with a non-empty id.
     * The click event carries the holder's position. If tracker.store is null, logging is skipped
     * but navigation still happens.
     */
    @Override
    public final void onItemClick(final ECPopularHitDetailFragment.ViewHolder holder) {
        if (view != null) {
            final ECHotHitsRankingListing rankingListing = holder.listing;
            final int position = holder.position;
            if (rankingListing != null) {
                if (rankingListing.getListing() != null && !TextUtils.isEmpty(rankingListing.getListing().getId())) {
                    if (tracker.store != null) {
                        FlurryTracker.logEvent("hot_item_click", new ECEventParams()
                                .setRankingTitle(tracker.store.getRankingTitle())
                                .setItem(rankingListing.getMid(), rankingListing.getTitle())
                                .withPosition(position));
                    }
                    view.pushProductItemFragment(rankingListing.getListing().getId());
                }
            }
        }
    }

    /**
     * Same guards and target page as onItemClick. It differs in the event name and in always
     * sending position 0 rather than the holder's position.
     */
    @Override
    public final void onBuyNowClick(final ECPopularHitDetailFragment.ViewHolder holder) {
        if (view != null) {
            ECHotHitsRankingListing rankingListing = holder.listing;
            if (rankingListing != null) {
                if (rankingListing.getListing() != null && !TextUtils.isEmpty(rankingListing.getListing().getId())) {
                    if (tracker.store != null) {
                        FlurryTracker.logEvent("hot_buynow_click", new ECEventParams()
                                .setRankingTitle(tracker.store.getRankingTitle())
                                .setItem(rankingListing.getMid(), rankingListing.getTitle())
                                .withPosition(0));
                    }
                    view.pushProductItemFragment(rankingListing.getListing().getId());
                }
            }
        }
    }

    /**
     * Logs the follow or unfollow action. A logged-out user has the toggle undone and is asked to
     * log in. A logged-in user gets the button, count and followed-items manager updated at once,
     * and the server result is checked afterwards.
     */
    @Override
    public final void onItemLikeChanged(final ECPopularHitDetailFragment.ViewHolder holder, boolean isLiked) {
        if (view != null) {
            ECHotHitsRankingListing hotHitRankingListing = holder.listing;
            int position = holder.position;
            if (hotHitRankingListing != null) {
                if (hotHitRankingListing.getListing() != null) {
                    if (tracker.store != null) {
                        String action = isLiked ? "add" : "remove";
                        FlurryTracker.logEvent("hot_follow_click", new ECEventParams()
                                .setRankingTitle(tracker.store.getRankingTitle())
                                .setItem(hotHitRankingListing.getMid(), hotHitRankingListing.getTitle())
                                .setAction(action)
                                .withPosition(position));
                    }
                    ECProductDetail productDetail = hotHitRankingListing.getListing();
                    if (!ECAccountUtils.isLogin()) {
                        // Applying !isLiked undoes the toggle the user just made, because a like
                        // needs a login.
                        holder.updateLikeState(!isLiked, productDetail.getId());
                        //remember the pending like until the user has logged in
                        if (view != null) {
                            // Keeps the product id and the wanted state as a pending like, which
                            // PopularHitLikeResultListener clears once a like request succeeds.
                            store.setItemToBeLiked(new Pair<String, Boolean>(productDetail.getId(), isLiked));
                            view.askUserLogin();
                        }
                    } else {
                        // Optimistic update, applied before the server answers.
                        holder.updateLikeState(isLiked, productDetail.getId());
                        // Adjusts the watch count by one and clamps it at zero. For example, 5
                        // liked gives 6, and 0 unliked gives -1, clamped to 0.
                        int currentCount = productDetail.getWatchlistCount();
                        if (isLiked) {
                            currentCount++;
                        } else {
                            currentCount--;
                            currentCount = Math.max(0, currentCount);
                        }
                        productDetail.setWatchlistCount(currentCount);
                        String likeCountText = StringUtils.getThousandCountString(currentCount);
                        String productId = productDetail.getId();
                        // Text is written only when the holder's current listing has this same
                        // non-empty product id.
                        if (!TextUtils.isEmpty(productId)) {
                            if (holder.listing != null) {
                                if (holder.listing.getListing() != null && productId.equals(holder.listing.getListing().getId())) {
                                    holder.likeCountTv.setText(likeCountText);
                                }
                            }
                        }
                        // The local followed-items state is set before the request goes out, so it
                        // reflects the choice straight away.
                        FollowedItemsManager.getInstance().setItem(productDetail.getId(), isLiked);
                        // Errors go to LogErrorAction under this class's tag, and the button is
                        // not reverted on that path.
                        store
                                .getLikeResult(productDetail.getId(), isLiked)
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(data -> new UpdateLikeItemManagerFunction().apply(data))
                                .subscribe(new rx.functions.Action1() {
                                    @Override
                                    public void call(Object o) {
                                        //get our ITEM manager value
                                        HashMap<String, Object> resultData = (HashMap<String, Object>) o;
                                        ECFollowedItem likedItemResult = (ECFollowedItem) resultData.get("like_item");
                                        String productId = (String) resultData.get("product_id");
                                        boolean isLiked = (Boolean) resultData.get("is_like");
                                        // Only the button is reverted here, using the id and state
                                        // from the result map. The watch count and followed-items
                                        // changes made earlier stay as they are.
                                        if (likedItemResult == null || likedItemResult.hasErrors()) {
                                            //it has error, revert button state
                                            holder.updateLikeState(!isLiked, productId);
                                        }
                                    }
                                }, new LogErrorAction(tag));
                    }
                }
            }
        }
    }
}
