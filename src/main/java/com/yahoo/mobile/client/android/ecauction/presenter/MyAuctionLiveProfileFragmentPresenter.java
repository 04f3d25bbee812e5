/*
 * Runs a live host's profile screen. The store loads the host profile and pages of live rooms, and
 * results reach the view on the main thread. The presenter also serves as the endless list's
 * status listener, so the adapter drives paging through startLoadMoreItems and checks isDataReady.
 * A PublishSubject carries whether the newest room is live to the screen-view log. All
 * subscriptions go into one composite that stopPresenting clears.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager;
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractFollowEventDelegate;
import com.yahoo.mobile.client.android.ecauction.fragments.MyAuctionBoothFragment;
import com.yahoo.mobile.client.android.ecauction.models.ECDataModel;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRooms;
import com.yahoo.mobile.client.android.ecauction.models.MyAuctionLiveProfileFragmentStore;
import com.yahoo.mobile.client.android.ecauction.rxjava.consumers.LogErrorConsumer;
import com.yahoo.mobile.client.android.ecauction.tracking.LiveProfileTracker;
import com.yahoo.mobile.client.android.ecauction.ui.FollowCapsuleButton;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.view.MyAuctionLiveProfileFragmentView;
import com.yahoo.mobile.client.android.libs.auction.ui.adapters.RecyclerViewEndlessAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

public class MyAuctionLiveProfileFragmentPresenter implements
        Presenter<MyAuctionLiveProfileFragmentView>,
        RecyclerViewEndlessAdapter.ListDataStatusListener,
        AbstractFollowEventDelegate.OnFollowEventListener<ECDataModel> {

    private static final String TAG = "MyAuctionLiveProfile";
    private MyAuctionLiveProfileFragmentView mView;
    private final MyAuctionLiveProfileFragmentStore mStore;
    private final LiveProfileTracker mTracker;

    public MyAuctionLiveProfileFragmentPresenter(final String ecid) {
        mStore = new MyAuctionLiveProfileFragmentStore(ecid);
        mTracker = new LiveProfileTracker();
    }

    /**
     * A PublishSubject only delivers to current subscribers. logScreen must therefore subscribe
     * before a room page or error arrives, or that on-air value is never logged.
     */
    private final PublishSubject<Boolean> mIsNowOnAirSubject = PublishSubject.create();
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    public void detachView() {
        mView = null;
    }

    public void enableTutorialHint() {
        if (mStore.isMe() && mView != null
                && PreferenceUtils.isNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.LIVE_PROFILE_TUTORIAL_HINT)) {
            mView.showTutorialHintDialog();
        }
    }

    @Nullable
    public ECLiveHost getCopyOfLiveHost() {
        return mStore.getCopyOfLiveHost();
    }

    public String getEcid() {
        return mStore.getEcId();
    }

    @Override
    public boolean isDataReady() {
        // Reports ready once the store has no further pages, which stops the endless adapter from
        // requesting more.
        return !mStore.hasMoreDataToLoad();
    }

    public boolean isMyProfile() {
        return mStore.isMe();
    }

    public void logScreen() {
        // take(1) logs only the first on-air value emitted after this call, so later pages do not
        // log the screen again. hide() keeps downstream code from treating the stream as the
        // subject.
        Disposable disposable =
        mIsNowOnAirSubject
                .hide()
                .map(isNowOnAir -> pairWithEcId(isNowOnAir))
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        pair -> logOnAirScreen(pair),
                        new LogErrorConsumer(TAG));
        mCompositeDisposable.add(disposable);
    }

    public void onLiveVideoClick(ECLiveRoom room) {
        if (mView != null && room != null) {
            // Any status other than "live", including null, is logged as "replay".
            mTracker.logBroadcastVideoClick(mStore.getEcId(), room.getId(),
                    !"live".equals(room.getStatus()) ? "replay" : "live");
            mView.showLivePlayerFragment(room);
        }
    }

    public void onLoginSuccess() {
        // Re-reads whether this is the viewer's own profile and whether the host is a favorite
        // seller, then pushes both to the view.
        mView.enableTutorialMenuItem(isMyProfile());
        mView.updateLiveHostFollowState(isFollowedHost());
    }

    public void onNowOnAirButtonClick(ECLiveRoom room) {
        if (mView != null && room != null) {
            // Logged as "live" without checking the room's status.
            mTracker.logBroadcastVideoClick(mStore.getEcId(), room.getId(), "live");
            mView.showLivePlayerFragment(room);
        }
    }

    public void onRefresh() {
        // A refresh reloads rooms in on-demand mode and also reloads the host profile.
        mCompositeDisposable.add(loadMoreLiveRooms(true));
        mCompositeDisposable.add(loadLiveHostProfile());
    }

    public void onVisitLiveHostsBoothPageClick() {
        if (mView != null) {
            MyAuctionBoothFragment boothFragment = MyAuctionBoothFragment.newInstance(getEcid());
            mView.showBoothPage(boothFragment);
        }
    }

    public void setLiveHost(ECLiveHost liveHost) {
        mStore.setLiveHost(liveHost);
    }

    @Override
    public void startLoadMoreItems() {
        mCompositeDisposable.add(loadMoreLiveRooms(false));
    }

    @Override
    public void startPresenting() {
        mCompositeDisposable.add(loadLiveHostProfile());
    }

    @Override
    public void stopPresenting() {
        mCompositeDisposable.clear();
    }

    @Override
    public void attachView(@NonNull MyAuctionLiveProfileFragmentView view) {
        mView = view;
    }

    private void updateLiveHost(ECLiveHost liveHost) throws Exception {
        // The host is stored only when a view is attached and the host is non-null.
        if (mView != null && liveHost != null) {
            mStore.setLiveHost(liveHost);

            mView.updateECLiveHost(liveHost);
            mView.enableOptionsMenu();
        }
    }

    private void updateLiveRooms(ECLiveRooms liveRooms) throws Exception {
        if (mView == null || liveRooms == null) {
            return;
        }

        mView.onLoadingInitiated();
        // Three outcomes: an empty page shows the empty state; an on-demand refresh replaces the
        // list; otherwise the page is appended at the store's current offset. The offset is read
        // before updatePaginationState advances it, so it is where this page starts.
        if (ArrayUtils.isEmpty(liveRooms.getRooms())) {
            mView.onNoRoomsLoaded();
        } else if (mStore.isOnDemandRefresh()) {
            mView.refreshLiveRooms(liveRooms.getRooms());
            mView.onRefreshComplete();
        } else {
            mView.appendLiveRooms(mStore.getOffset(), liveRooms.getRooms());
        }

        mStore.updatePaginationState(liveRooms);
        // Pagination must be updated before this emission, because emitting may immediately
        // trigger screen logging.
        mIsNowOnAirSubject.onNext(hasNowOnAirLiveRoom(liveRooms));
    }

    private void onLiveRoomsError(Throwable error) throws Exception {
        // A failure stops further paging and emits false, so a waiting logScreen subscription
        // still logs the screen as not on air.
        mView.onNoRoomsLoaded();
        mStore.setHasMoreDataToLoad(false);
        mIsNowOnAirSubject.onNext(false);
    }

    private Pair pairWithEcId(Boolean isNowOnAir) throws Exception {
        return Pair.create(mStore.getEcId(), isNowOnAir);
    }

    private boolean hasNowOnAirLiveRoom(final @Nullable ECLiveRooms liveRooms) {
        // Only the first room is checked. For example, rooms with statuses ["replay", "live"] give
        // false.
        return liveRooms != null &&
                !ArrayUtils.isEmpty(liveRooms.getRooms()) &&
                "live".equals(liveRooms.getRooms().get(0).getStatus());
    }

    private void logOnAirScreen(Pair<String, Boolean> pair) throws Exception {
        if (pair.second == null) {
            return;
        }
        mTracker.logScreen(pair.first, pair.second);
    }

    private boolean isFollowedHost() {
        return FavoriteSellersManager.getInstance().hasSeller(mStore.getEcId());
    }

    @Override
    public void onClicked(@NonNull FollowCapsuleButton followCapsule, boolean isFollowing, @Nullable ECDataModel data) { }

    @Override
    public void onFollowStatusChanged(@NonNull FollowCapsuleButton followCapsule, boolean isFollowing,
            boolean reverted, @Nullable ECDataModel data) {
        if (mView == null) {
            return;
        }
        // Reverted changes are skipped so the view keeps its current state; only confirmed changes
        // update the host follow state.
        if (!reverted) {
            mView.updateLiveHostFollowState(isFollowing);
        }
    }

    private Disposable loadLiveHostProfile() {
        return mStore.getLiveHostProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<ECLiveHost>() {
                            @Override
                            public void accept(ECLiveHost liveHost) throws Exception {
                                updateLiveHost(liveHost);
                            }
                        },
                        new LogErrorConsumer(TAG)); // onError
    }

    private Disposable loadMoreLiveRooms(boolean isOnDemand) {
        // isOnDemand selects refresh mode in the store, which updateLiveRooms later reads to
        // choose between replacing and appending.
        return mStore.loadMoreLiveRooms(isOnDemand)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<ECLiveRooms>() {
                            @Override
                            public void accept(ECLiveRooms liveRooms) throws Exception {
                                updateLiveRooms(liveRooms);
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                onLiveRoomsError(throwable);
                            }
                        }); // onError
    }
}
