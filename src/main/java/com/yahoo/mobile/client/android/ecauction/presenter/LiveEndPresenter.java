/*
 * Presents the screen shown after a live broadcast ends, for either the host or a viewer.
 * LiveEndStore holds the room, the host flag and the view-also-view listings; startPresenting
 * pushes the room to the view and, for viewers only, loads the listings once and reuses them
 * afterwards. Click handlers open profile, post, hall or product screens or share the store's
 * share text through the view. Like and follow results are reflected back into the view, and
 * LiveEndTracker logs viewer screens and listing clicks.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractFollowEventDelegate;
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractLikeEventDelegate;
import com.yahoo.mobile.client.android.ecauction.fragments.ECMyAuctionLiveProfileFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.LiveHallFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.LivePostFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ProductItemContainerFragment;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;
import com.yahoo.mobile.client.android.ecauction.models.LiveEndStore;
import com.yahoo.mobile.client.android.ecauction.rxjava.consumers.LogErrorConsumer;
import com.yahoo.mobile.client.android.ecauction.tracking.LiveEndTracker;
import com.yahoo.mobile.client.android.ecauction.ui.FollowCapsuleButton;
import com.yahoo.mobile.client.android.ecauction.view.LiveEndView;
import com.yahoo.mobile.client.android.libs.auction.ui.ScaleAnimSelectorImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class LiveEndPresenter implements Presenter<LiveEndView>,
        AbstractLikeEventDelegate.OnLikeEventListener<ECProductDetail>,
        AbstractFollowEventDelegate.OnFollowEventListener<ECLiveHost>{
    private static final String TAG = "LiveEndPresenter";

    /**
     * Holds the listings request so stopPresenting can dispose it.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    // Views
    private LiveEndView mView;

    private final LiveEndStore mStore;

    private final LiveEndTracker mTracker;

    public LiveEndPresenter(@NonNull final ECLiveRoom liveRoom, final boolean isHost) {
        // The room and host flag are fixed for the presenter's lifetime; each host or viewer
        // branch below reads them from the store.
        mStore = new LiveEndStore(liveRoom, isHost);
        mTracker = new LiveEndTracker();
    }

    // ------------------------------------------------------------------------------------------

    @Override
    public void attachView(@NonNull LiveEndView view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }

    @Override
    public void startPresenting() {
        if (mView != null) {
            mView.setData(mStore.getLiveRoom(), mStore.isHost());
        }

        // Hosts get no listings; viewers fetch them only when the store has none, so a restart
        // after a successful load reuses the stored list without a new request.
        if (!mStore.isHost()) {
            if (ArrayUtils.isEmpty(mStore.getViewAlsoViewListings())) {
                // The listings arrive on the main thread; errors are only logged and the listing
                // area is left unchanged.
                mCompositeDisposable.add(
                        mStore.getViewAlsoViewListingsFromApi()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(this::applyViewAlsoViewListings,
                                        new LogErrorConsumer(TAG))
                );
            } else {
                mView.setViewAlsoViewListings(mStore.getViewAlsoViewListings());
            }
        }
    }

    @Override
    public void stopPresenting() {
        mCompositeDisposable.clear();
    }

    // ------------------------------------------------------------------------------------------

    public void onHostProfileClicked() {
        // Opens the host profile only when the room, its host and a non-empty host id are all
        // present; otherwise the click does nothing.
        if (mView != null
                && mStore.getLiveRoom() != null
                && mStore.getLiveRoom().getHost() != null
                && !TextUtils.isEmpty(mStore.getLiveRoom().getHost().getId())) {
            mView.showFragment(
                    ECMyAuctionLiveProfileFragment.newInstance(mStore.getLiveRoom().getHost().getId()), true);
        }
    }

    public void onCopyLinkClicked() {
        // Each share action needs an attached view and non-empty share text, and that text is what
        // gets copied or shared.
        if (mView != null && !TextUtils.isEmpty(mStore.getShareText())) {
            mView.showCopyLinkToast(mStore.getShareText());
        }
    }

    public void onShareToFacebookClicked() {
        if (mView != null && !TextUtils.isEmpty(mStore.getShareText())) {
            mView.shareToFacebook(mStore.getShareText());
        }
    }

    public void onShareToLineClicked() {
        if (mView != null && !TextUtils.isEmpty(mStore.getShareText())) {
            mView.shareToLine(mStore.getShareText());
        }
    }

    public void onMoreBtnClicked() {
        if (mView == null) {
            return;
        }

        // Hosts go to LivePostFragment and viewers to LiveHallFragment.
        if (mStore.isHost()) {
            mView.showFragment(LivePostFragment.newInstance(), true);
        } else {
            mView.showFragment(LiveHallFragment.newInstance(), true);
        }
    }

    public void onViewAlsoViewListingClicked(@Nullable final ECProductDetail productDetail) {
        // A listing click needs a product with a non-empty id, which is used to open its product
        // page.
        if (mView != null && productDetail != null && !TextUtils.isEmpty(productDetail.getId())) {
            mView.showFragment(ProductItemContainerFragment.newInstance(productDetail.getId())
                    , false);
        }
    }

    public void logScreen() {
        // Logs only for viewers of a room that has a host, passing the host id and the room id.
        if (mStore.getLiveRoom() == null
                || mStore.getLiveRoom().getHost() == null
                || mStore.isHost()) {
            return;
        }

        mTracker.logViewerScreen(
                mStore.getLiveRoom().getHost().getId(), mStore.getLiveRoom().getId());
    }

    // ------------------------------------------------------------------------------------------

    @Override
    public void onClicked(@Nullable ScaleAnimSelectorImageView scaleAnimSelectorImageView, boolean isLike, ECProductDetail data) {
        if (data == null) {
            return;
        }

        // Logs the room id, product id and title, the inverse of isLike, and the listing's index
        // in the stored list, which List.indexOf gives as -1 when the product is not in it.
        mTracker.logViewerLiveEndFollowClick(mStore.getLiveRoom().getId(), data.getId(), data.getTitle(),
                !isLike, mStore.getViewAlsoViewListings().indexOf(data));
    }

    /**
     * Follow clicks need no action here; only the result in onFollowStatusChanged reaches the
     * view.
     */
    @Override
    public void onClicked(@NonNull final FollowCapsuleButton target,
                          final boolean isFollowing,
                          @Nullable final ECLiveHost data) {}

    @Override
    public void onLikeStatusChanged(@Nullable final ScaleAnimSelectorImageView target,
                                    final boolean isLike, final boolean isRequestSuccess,
                                    final ECProductDetail data) {
        if (mView == null || data == null) {
            return;
        }

        // Adjust the watchlist count locally when the request did not succeed
        if (!isRequestSuccess) {
            // isLike true adds one to the watchlist count; false subtracts one with a floor of
            // zero, so 0 stays 0.
            int currentCount = data.getWatchlistCount();
            if (isLike) {
                currentCount++;
            } else {
                currentCount--;
                currentCount = Math.max(0, currentCount);
            }
            data.setWatchlistCount(currentCount);
        }

        // No event is posted on success here; only the view is updated, with or without a local
        // count change.
        mView.updateLikeListingStatus(data, isLike);
    }

    @Override
    public void onFollowStatusChanged(@NonNull final FollowCapsuleButton target,
                                      final boolean isFollowing,
                                      final boolean isRequestSuccess,
                                      @Nullable final ECLiveHost data) {
        if (mView == null || data == null) {
            return;
        }

        // The follow state is forwarded whether or not the request succeeded.
        mView.updateFollowHostStatus(isFollowing);
    }

    // ------------------------------------------------------------------------------------------

    private void applyViewAlsoViewListings(final List<ECProductDetail> productDetails)
            throws Exception {
        // The store is filled only while a view is attached, so a result arriving after detach is
        // dropped and the next start requests the listings again.
        if (mView != null) {
            mStore.setViewAlsoViewListings(productDetails);
            mView.setViewAlsoViewListings(productDetails);
        }
    }
}
