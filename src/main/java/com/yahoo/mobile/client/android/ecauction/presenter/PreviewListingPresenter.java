/*
 * Presents a horizontally paged preview of listings, backed by a PreviewListingStore built from a
 * TDSMessage, a preview item id and a spec id. Paging callbacks from the adapter run the store's
 * suspend functions through rxSingle, observe the results on the Android main thread, and report
 * counts and "more data" flags to the view. An item click opens an item page. Instant buy fetches
 * item information and then booth information before handing both to the view. Subscriptions made
 * for instant buy are held in mCompositeDisposable, which stopPresenting clears.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.ecauction.adapters.HorizontalLoadMoreAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.PreviewListingAdapter;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.fragments.ECProductItemSpecChooserFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ProductItemContainerFragment;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;
import com.yahoo.mobile.client.android.ecauction.models.PreviewListingStore;
import com.yahoo.mobile.client.android.ecauction.tracking.PreviewListingTracker;
import com.yahoo.mobile.client.android.ecauction.view.PreviewListingView;
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage;
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentListing;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxSingleKt;
import com.yahoo.mobile.client.android.ecauction.client.ApiClient;
import com.yahoo.mobile.client.android.ecauction.fragments.AucItemPageContainerFragmentV2;
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem;
import com.yahoo.mobile.client.android.ecauction.models.BoothInfo;

public class PreviewListingPresenter
        implements Presenter<PreviewListingView>,
        HorizontalLoadMoreAdapter.DataStatusListener,
        PreviewListingAdapter.EventListener,
        ECProductItemSpecChooserFragment.OnSpecChooserListener {

    private static final String TAG = "PreviewListingPresenter";

    private final PreviewListingStore mStore;
    private final PreviewListingTracker mTracker;
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Null before attachView and after detachView; results arriving asynchronously check it before
     * use.
     */
    private PreviewListingView mView;

    public PreviewListingPresenter(TDSMessage tdsMessage,
                                   String previewItemId,
                                   long specId) {
        mStore = new PreviewListingStore(tdsMessage, previewItemId, specId);
        mTracker = new PreviewListingTracker();
    }

    @Override
    public void attachView(@NonNull PreviewListingView view) {
        mView = view;
        // Attaching fills the view with the store's current listings at once, so each attach
        // re-initializes the preview.
        mView.initPreviewListing(mStore.getListings());
    }

    @Override
    public void detachView() {
        mView = null;
    }

    @Override
    public void startPresenting() {
        // do nothing
    }

    @Override
    public void stopPresenting() {
        mCompositeDisposable.clear();
    }

    @Override
    public boolean hasMoreFollowingData() {
        return mStore.hasMoreFollowingData();
    }

    @Override
    public boolean hasMorePreviousData() {
        return mStore.hasMorePreviousData();
    }

    @Override
    public void loadMoreFollowingData() {
        // rxSingle wraps the store's suspend call in a Single with an empty coroutine context. The
        // Integer it emits is the number of listings appended.
        RxSingleKt.<Integer>rxSingle(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> mStore.loadMoreFollowingData(continuation))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onFollowingDataLoaded,
                        this::onFollowingLoadError);
    }

    @Override
    public void loadMorePreviousData() {
        // The Single emits the listings that were loaded, and only their count reaches the view.
        RxSingleKt.<List<TDSMessageContentListing>>rxSingle(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> mStore.loadMorePreviousData(continuation))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onPreviousDataLoaded,
                        this::onPreviousLoadError);
    }

    private void onFollowingDataLoaded(Integer appended) throws Exception {
        if (mView != null) {
            // hasMoreFollowingData is read after the load completes, so the view gets the store's
            // state as of that moment.
            mView.onFinishLoadFollowingData(appended, hasMoreFollowingData());
        }
    }

    private void onFollowingLoadError(Throwable t) throws Exception {
        if (mView != null) {
            // A failed load still ends the view's pending append; the error itself is not shown.
            mView.stopAppending();
        }
    }

    private void onPreviousDataLoaded(List<TDSMessageContentListing> loaded) throws Exception {
        if (mView != null) {
            // For example, 5 loaded listings report 5 to the view, together with whether earlier
            // data remains.
            mView.onFinishLoadPreviousData(ArrayUtils.getLengthSafe(loaded), hasMorePreviousData());
        }
    }

    private void onPreviousLoadError(Throwable t) throws Exception {
        if (mView != null) {
            // A failed load still ends the view's pending insert at the beginning; the error is
            // not shown.
            mView.stopInsertBegin();
        }
    }

    @Override
    public void onGoItemPageButtonClicked(@NonNull TDSMessageContentListing item) {
        // The click is tracked even when no view is attached.
        mTracker.logOnSliderItemClicked();

        if (mView != null) {
            mView.showFragment(AucItemPageContainerFragmentV2.Companion.newInstance(item.getId()));
        }
    }

    @Override
    public void onInstantBuyButtonClicked(@NonNull TDSMessageContentListing item) {
        // Tracking happens before the view check. The item request starts only while a view is
        // attached, and a failed request is ignored without a toast.
        mTracker.logOnSliderInstantBuyButtonClicked();

        if (mView != null) {
            mCompositeDisposable.add(RxSingleKt.<AucListingItem>rxSingle(EmptyCoroutineContext.INSTANCE,
                            (scope, continuation) -> ApiClient.INSTANCE.getItemInformation(item.getId(), false, null, continuation))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            this::onListingItemLoaded,
                            e -> {
                            }
                    ));
        }
    }

    @Override
    public void onSpecChooserOK(boolean isBuyNow, ECProductDetail productDetail) {
        // do nothing
    }

    @Override
    public void onAddToCartButtonClicked() {
        mTracker.logOnSpecChooserAddToCartButtonClicked();
    }

    @Override
    public void onPayNowButtonClicked() {
        mTracker.logOnSpecChooserPayNowButtonClicked();
    }

    /**
     * Buy now goes on only when there is stock; a missing quantity or zero stock shows an
     * out-of-stock message instead. The seller's screen name is looked up first; a failed lookup
     * passes null.
     */
    private void onListingItemLoaded(AucListingItem listingItem) throws Exception {
        if (mView != null) {
            if (listingItem.getQuantity() != null && listingItem.getQuantity().getStock() > 0) {
                // The booth request is held in the same disposable container, so stopPresenting
                // cancels it too.
                mCompositeDisposable.add(RxSingleKt.<BoothInfo>rxSingle(EmptyCoroutineContext.INSTANCE,
                                (scope, continuation) -> ApiClient.INSTANCE.getBoothInfo(listingItem.getSeller().getEcid(), continuation))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(boothInfo -> onBuyNow(listingItem, boothInfo.getScreenName()),
                                e -> onBuyNow(listingItem, null)));
            } else {
                mView.showToast(R.string.auc_product_item_status_no_item);
            }
        }
    }

    /**
     * Runs after the asynchronous booth lookup, by which time the view may have detached, so it is
     * checked again.
     */
    private void onBuyNow(AucListingItem listingItem, String sellerScreenName) {
        if (mView != null) {
            mView.onBuyNowButtonClick(listingItem, sellerScreenName);
        }
    }


}
