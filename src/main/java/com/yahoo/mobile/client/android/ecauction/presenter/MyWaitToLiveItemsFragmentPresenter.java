/*
 * Drives a screen listing the products queued for a live room. It subscribes to the store's
 * candidate-listing stream, pushes each loaded list to the attached view, and sends remove and
 * reorder requests to the API. startPresenting wires the candidate stream and the reorder subject,
 * then asks LiveAccountManager to update the workspace listings. Reorders go through a publish
 * subject, so each move becomes one ordinal update request. The view can be detached at any time,
 * so callbacks check it for null. stopPresenting disposes every subscription held in the shared
 * CompositeDisposable.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.client.ApiClient;
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager;
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException;
import com.yahoo.mobile.client.android.ecauction.fragments.ProductItemContainerFragment;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;
import com.yahoo.mobile.client.android.ecauction.models.MyWaitToLiveItemsStore;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.view.MyWaitToLiveItemsFragmentView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyWaitToLiveItemsFragmentPresenter implements Presenter<MyWaitToLiveItemsFragmentView> {
    private static final String TAG = "MyWaitToLiveItemsFragmentPresenter";

    /**
     * Carries (listing id, target position) pairs from onItemMoved to the ordinal-update chain
     * built in startPresenting. A PublishSubject does not replay, so moves emitted before that
     * subscription, or after stopPresenting clears it, are dropped.
     */
    private final PublishSubject<Pair<String, Integer>> mItemMovedPublishSubject = PublishSubject.create();

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private final MyWaitToLiveItemsStore mStore;

    /**
     * Null until attachView and again after detachView. Callbacks check it before use, except
     * onRefreshComplete, which relies on its callers having already returned early when it is
     * null.
     */
    private MyWaitToLiveItemsFragmentView mView;

    /**
     * We use this flag to know if we need to update all items in Data Store,
     * different from {@link MyWaitToLiveItemsStore#isRefreshing()} flag which
     * is decided by user interaction
     */
    private boolean mIsInitUpdatedItem = false;

    public MyWaitToLiveItemsFragmentPresenter() {
        mStore = new MyWaitToLiveItemsStore();
    }

    @Override
    public void detachView() {
        mView = null;
    }

    /**
     * Opens the product page only when the product is still in the store's candidate list, a view
     * is attached and the id is non-empty. Any other click is ignored.
     */
    public void onCandidateListingClicked(ECProductDetail clickedProduct) {
        if (clickedProduct != null) {
            if (mStore.getCandidateLiveListings().contains(clickedProduct)
                    && mView != null && !TextUtils.isEmpty(clickedProduct.getId())) {
                mView.showFragment(ProductItemContainerFragment.newInstance(clickedProduct.getId()));
            }
        }
    }

    /**
     * Translates the app's product id into the live listing id through the store, because the
     * ordinal update sends that id. Example: moving product "p1", mapped to listing "L9", to slot
     * 3 emits ("L9", 3).
     */
    public void onItemMoved(String productId, int toPosition) {
        String listingId = mStore.getLiveListingIdFromAppListingId(productId);
        mItemMovedPublishSubject.onNext(new Pair<>(listingId, toPosition));
    }

    /**
     * Marks the store as refreshing, so the next loaded or failed list replaces every shown item
     * and ends the refresh indicator.
     */
    public void onRefresh() {
        mStore.setRefreshing(true);
        LiveAccountManager.INSTANCE.updateWorkspaceListings();
    }

    /**
     * Collects the listing id of each candidate that has a mapped live listing with a non-empty
     * id. Candidates without such a mapping are skipped.
     */
    public void removeAllCandidateListings() {
        List<String> listingIdList = new ArrayList<>();
        for (ECProductDetail candidateListing : mStore.getCandidateLiveListings()) {
            if (candidateListing != null && !TextUtils.isEmpty(candidateListing.getId())) {
                String candidateProductId = candidateListing.getId();
                ECLiveListing liveListing = mStore.getLiveListingMap().get(candidateProductId);
                if (liveListing != null && !TextUtils.isEmpty(liveListing.getId())) {
                    listingIdList.add(liveListing.getId());
                }
            }
        }

        // Sends all ids in one request as a comma-joined string, for example "L1,L2", against the
        // workspace room id. Success runs onAllCandidateListingsRemoved on the main thread.
        Disposable disposable = ApiClient.getInstance()
                .removeLiveRoomListing(LiveAccountManager.INSTANCE.getWorkspaceRoomId(), TextUtils.join(",", listingIdList))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        () -> onAllCandidateListingsRemoved(),
                        e -> {
                            // API failures carry server error details to the error helper. Any
                            // other throwable shows the common error.
                            if (e instanceof ApiRequestException) {
                                ErrorHandleUtils.errorHandling(((ApiRequestException) e).getErrors(),null, TAG);
                            } else {
                                ErrorHandleUtils.errorHandlingWithCommonError();
                            }
                        });

        mCompositeDisposable.add(disposable);
    }

    /**
     * A candidate with no mapped live listing is reported to the view as deleted at once, with no
     * request and no store change. Otherwise the store and view change only after the request
     * completes.
     */
    public void removeCandidateListing(ECProductDetail removedProduct, int position) {
        if (removedProduct != null && mStore.getCandidateLiveListings().contains(removedProduct)) {
            ECLiveListing liveListing = mStore.getLiveListingMap().get(removedProduct.getId());
            if (liveListing == null) {
                if (mView != null) {
                    mView.onDeleteSelectedItemSuccessful(position);
                }
            } else {
                // Uses the listing's own room id. The request is converted to an Observable so
                // that its completion callback runs onCandidateListingRemoved; the onNext handler
                // does nothing.
                Disposable disposable = ApiClient.getInstance()
                        .removeLiveRoomListing(liveListing.getRoomId(), liveListing.getId())
                        .toObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                o -> {},
                                e -> {
                                    if (e instanceof ApiRequestException) {
                                        ErrorHandleUtils.errorHandling(((ApiRequestException) e).getErrors(), null, TAG);
                                    } else {
                                        ErrorHandleUtils.errorHandlingWithCommonError();
                                    }
                                },
                                () -> onCandidateListingRemoved(removedProduct, position));

                mCompositeDisposable.add(disposable);
            }
        }
    }

    @Override
    public void startPresenting() {
        // doOnSubscribe shows the loader and arms the init flag before any list arrives, so the
        // first emission replaces the stored list.
        Disposable updateCandidateListingsDisposable =
                mStore.updateCandidateListingListObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> onCandidateListingsSubscribed(disposable))
                        .subscribe(
                                liveListings -> onCandidateListingsLoaded(liveListings),
                                throwable -> onCandidateListingsError(throwable));
        mCompositeDisposable.add(updateCandidateListingsDisposable);

        // distinctUntilChanged drops a pair equal to the one just before it. flatMap lets update
        // requests overlap. A failed update is reported through onItemMoveError and then replaced
        // by an empty Observable, so one failure does not end the subscription for later moves.
        mCompositeDisposable.add(mItemMovedPublishSubject.hide()
                .subscribeOn(Schedulers.io())
                .distinctUntilChanged()
                .flatMap(integerIntegerPair ->
                        ApiClient.getInstance().updateLiveRoomListingOrdinal(LiveAccountManager.INSTANCE.getWorkspaceRoomId(), integerIntegerPair.first, integerIntegerPair.second).toObservable()
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnError(moveError -> onItemMoveError(moveError))
                                .onErrorResumeNext(Observable.empty()))
                .subscribe(
                        status -> { String msg = "item successfully moved to position = [" + status + "]"; },
                        error -> { String msg = "item moved error: [" + error + "]"; }));

        // Requested only after both subscriptions above are in place.
        LiveAccountManager.INSTANCE.updateWorkspaceListings();
    }

    @Override
    public void stopPresenting() {
        // clear() disposes the current subscriptions but keeps the container usable, so
        // startPresenting can subscribe again later.
        mCompositeDisposable.clear();
    }

    @Override
    public void attachView(@NonNull MyWaitToLiveItemsFragmentView view) {
        mView = view;
    }

    /**
     * Clears the store's candidates before telling the view, then requests fresh workspace
     * listings.
     */
    private void onAllCandidateListingsRemoved() throws Exception {
        mStore.removeAllCandidateListings();
        if (mView != null) {
            mView.onDeleteAllItemsSuccessful();
        }
        LiveAccountManager.INSTANCE.updateWorkspaceListings();
    }

    /**
     * This will be called when a candidate listing has been removed
     *
     * @param removedProduct
     * @throws Exception
     */
    private void onCandidateListingRemoved(final ECProductDetail removedProduct, int position) throws Exception {
        // In succeeded response, we will not get any property from result model.
        mStore.removeCandidateListing(removedProduct);
        if (mView != null) {
            mView.onDeleteSelectedItemSuccessful(position);
        }
        LiveAccountManager.INSTANCE.updateWorkspaceListings();
    }

    /**
     * Shows the loader and sets the init flag, so the next list fully replaces the store's
     * contents.
     */
    private void onCandidateListingsSubscribed(@NonNull Disposable disposable) throws Exception {
        if (mView != null) {
            mView.enableLoader(true);
        }

        mIsInitUpdatedItem = true;
    }

    /**
     * With no view attached, the list is dropped entirely, including the store update and the
     * refresh reset. Otherwise the stored list is replaced only while refreshing or right after
     * subscription or a move error. Other emissions only update the loader and the empty hint,
     * based on the list already stored.
     */
    private void onCandidateListingsLoaded(@NonNull List<ECProductDetail> candidateLiveListings) throws Exception {
        if (mView == null) {
            return;
        }

        if (shouldUpdateAllItems()) {
            mStore.setCandidateLiveListings(candidateLiveListings);
            mView.updateWaitToLiveItems(mStore.getCandidateLiveListings());

            mIsInitUpdatedItem = false;
        }

        if (mStore.isRefreshing()) {
            onRefreshComplete();
        }
        mView.enableLoader(false);
        if (ArrayUtils.isEmpty(mStore.getCandidateLiveListings())) {
            mView.showEmptyContentHint();
        } else {
            mView.hideEmptyContentHint();
        }
    }

    /**
     * Mirrors onCandidateListingsLoaded on failure. When a full update is due, the items are
     * replaced by an empty list; the empty hint is always shown, and then the error is reported.
     */
    private void onCandidateListingsError(@NonNull Throwable throwable) throws Exception {
        if (mView == null) {
            return;
        }

        if (shouldUpdateAllItems()) {
            mStore.setCandidateLiveListings(Collections.<ECProductDetail>emptyList());
            mView.updateWaitToLiveItems(mStore.getCandidateLiveListings());

            mIsInitUpdatedItem = false;
        }

        if (mStore.isRefreshing()) {
            onRefreshComplete();
        }

        mView.enableLoader(false);
        mView.showEmptyContentHint();

        if (throwable instanceof ApiRequestException) {
            ErrorHandleUtils.errorHandling(((ApiRequestException) throwable).getErrors(), null, TAG);
        } else {
            ErrorHandleUtils.errorHandlingWithCommonError();
        }
    }

    /**
     * True during a user refresh, or until the first list after subscription or after a failed
     * move has been applied.
     */
    private boolean shouldUpdateAllItems() {
        return mStore.isRefreshing() || mIsInitUpdatedItem;
    }

    /**
     * Reports a failed reorder and reloads all items so the shown order matches the server.
     */
    private void onItemMoveError(@NonNull Throwable throwable) {
        if (throwable instanceof ApiRequestException) {
            ErrorHandleUtils.errorHandling(((ApiRequestException) throwable).getErrors(), null, TAG);
        } else {
            ErrorHandleUtils.errorHandlingWithCommonError();
        }
        // Arming the flag makes the next emitted list replace the shown items, so the locally
        // moved item returns to the server's order.
        mIsInitUpdatedItem = true;
        LiveAccountManager.INSTANCE.updateWorkspaceListings();
    }

    /**
     * Expects a non-null view, which both callers guarantee by returning early when mView is null.
     * Ends the refresh animation before clearing the store's refreshing flag.
     */
    private void onRefreshComplete() {
        mView.onRefreshComplete();
        mStore.setRefreshing(false);
    }
}
