/*
 * Presents a paged list of design sellers and reacts to taps from the sellers adapter. Pages come
 * from the store's API observable, are appended to the store's list, and the whole list is pushed
 * to the view. Seller and photo taps are tracked and then open a booth or item fragment. Like taps
 * either ask for login and save a pending like, ask to confirm an unlike, or send a like request.
 * The view may be null, so callbacks check it before use, and request subscriptions are collected
 * in subscriptions.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import androidx.core.util.Pair;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecauction.adapters.ListDataStatusListener;
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager;
import com.yahoo.mobile.client.android.ecauction.fragments.ECHandicraftSellersFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECMyAuctionBoothFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECProductItemFragment;
import com.yahoo.mobile.client.android.ecauction.models.ECDesignSeller;
import com.yahoo.mobile.client.android.ecauction.models.ECPostedItem;
import com.yahoo.mobile.client.android.ecauction.models.HandicraftSellersStore;
import com.yahoo.mobile.client.android.ecauction.rxjava.actions.LogErrorAction;
import com.yahoo.mobile.client.android.ecauction.tracking.HandicraftSellersTracker;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECAccountUtils;
import com.yahoo.mobile.client.android.ecauction.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.view.HandicraftSellersFragmentView;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import java.util.HashMap;
import java.util.List;

public class HandicraftSellersFragmentPresenter implements
    ListDataStatusListener,
    ECHandicraftSellersFragment.HandicraftSellersAdapter.HandicraftSellersEventListener,
    Presenter<HandicraftSellersFragmentView> {
    /**
     * Tag handed to LogErrorAction, so failed like requests are logged under this class name.
     */
    private static final String logTag = HandicraftSellersFragmentPresenter.class.getSimpleName();

    /**
     * Null while no view is attached; every callback here checks it before calling the view.
     */
    public HandicraftSellersFragmentView view;
    public final CompositeSubscription subscriptions = new CompositeSubscription();
    public final HandicraftSellersStore store;
    private final HandicraftSellersTracker tracker;

    /**
     * The category ids are only handed to the store, which uses them for its requests.
     */
    public HandicraftSellersFragmentPresenter(List<String> categoryIds) {
        this.store = new HandicraftSellersStore(categoryIds);
        this.tracker = new HandicraftSellersTracker();
    }

    // ListDataStatusListener
    @Override
    public void startLoadMoreItems() {
        // Each call loads the next page and appends it, so the view always receives the full
        // accumulated list rather than only the new page.
        subscriptions.add(store.getDesignSellerListFromApi()
            .subscribe(new rx.functions.Action1<List<ECDesignSeller>>() {
                @Override
                public void call(List<ECDesignSeller> designSellers) {
                    store.appendDesignSellerList(designSellers);
                    if (view != null) {
                        view.updateDesignSellerList(store.getDesignSellerList());
                    }
                }
            }, new rx.functions.Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    if (view != null) {
                        view.stopLoading();

                        // The no-result view appears only when nothing has loaded yet, so a
                        // failure on a later page keeps the sellers already shown.
                        if (ArrayUtils.isEmpty(store.getDesignSellerList())) {
                            view.displayNoResultView();
                        }
                    }
                }
            }));
    }

    // ListDataStatusListener
    @Override
    public boolean isDataReady() {
        return store.isDataFetchedCompleted();
    }

    @Override
    public final void onSellerClick(ECHandicraftSellersFragment.ViewHolder viewHolder) {
        if (view == null || viewHolder == null) {
            return;
        }

        final ECDesignSeller designSeller = viewHolder.seller;
        final int position = viewHolder.position;
        // A seller without an id is ignored, because the booth fragment is opened by seller id.
        if (designSeller != null && !TextUtils.isEmpty(designSeller.getSellerId())) {
            // Tracking uses the store name of the first listing and is skipped when there are no
            // listings; navigation still happens.
            if (!ArrayUtils.isEmpty(designSeller.getListings())) {
                String sellerStoreName = ((ECPostedItem) designSeller.getListings().get(0)).getSellerStoreName();
                HandicraftSellersTracker.trackDesignOptionWithValue(sellerStoreName, position);
            }

            view.showFragment(ECMyAuctionBoothFragment.newInstance(
                designSeller.getSellerId()));
        }
    }

    @Override
    public final void onPhotoClick(ECHandicraftSellersFragment.ViewHolder viewHolder, int photoIndex) {
        if (view == null || viewHolder == null) {
            return;
        }

        final ECDesignSeller designSeller = viewHolder.seller;
        final int position = viewHolder.position;
        // The size check comes first so get(photoIndex) is never reached out of range: with 3
        // listings and photoIndex 3, 3 > 3 is false and nothing opens.
        if (designSeller != null
                && ArrayUtils.sizeOf(designSeller.getListings()) > photoIndex
                && !TextUtils.isEmpty(((ECPostedItem) designSeller.getListings().get(photoIndex)).getId())) {
            HandicraftSellersTracker.trackItemDesignClick(position);

            view.showFragment(ECProductItemFragment.newInstanceWithId(
                ((ECPostedItem) designSeller.getListings().get(photoIndex)).getId()));
        }
    }

    @Override
    public final void onLikeChange(final ECHandicraftSellersFragment.ViewHolder viewHolder, boolean isLiked) {
        if (view == null  || viewHolder == null || viewHolder.seller == null ||
                TextUtils.isEmpty(viewHolder.seller.getSellerId())) {
            return;
        }

        final String sellerId = viewHolder.seller.getSellerId();
        final int position = viewHolder.position;

        // Ignore rapid repeated taps and restore the previous state
        if (FastClickUtils.isFastClick()) {
            // isLiked is the state the tap asked for, so passing !isLiked puts the icon back.
            viewHolder.updateLikeState(sellerId, !isLiked);
            return;
        }

        // Tracked before the login check, so taps from logged-out users are recorded too.
        HandicraftSellersTracker.trackFavoriteSellerClick(position, isLiked);
        if (!ECAccountUtils.isLogin()) {
            // The icon is reverted and the requested state saved; the $4 callback later refreshes
            // the list and clears this pair.
            viewHolder.updateLikeState(sellerId, !isLiked);
            if (view != null) {
                store.setBoothToBeLiked(new Pair<>(sellerId, isLiked));
                view.askUserLogin();
            }
        } else {
            if (!isLiked) {
                // Unliking sends nothing here; the confirmation dialog decides.
                view.showUnlikeBoothConfirmDialog(viewHolder);
            } else {
                // The local favorites cache is marked before the request is sent; the result
                // itself is ignored and only errors are logged.
                FavoriteSellersManager.getInstance().setItem(sellerId, true);
                subscriptions.add(store.getBoothLikeResult(sellerId, true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(noOpResultAction, errorAction));
            }
        }
    }

    public final rx.functions.Action1<HashMap<String, Object>> noOpResultAction = new rx.functions.Action1<HashMap<String, Object>>() {
        @Override
        public void call(HashMap<String, Object> result) {
        }
    };

    public final rx.functions.Action1<Throwable> errorAction = new LogErrorAction(logTag);
}
