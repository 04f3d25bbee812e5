/*
 * Runs a seller's booth screen. fetchData loads seller detail, promotions, campaigns, badge, live
 * host data, the viewer's own id and broadcast status through the store, and delivers each result
 * to the view on the main thread. Click handlers log through the tracker and, when the required
 * store data exists and a view is attached, ask the view to show a follow-up fragment.
 * startPresenting reuses values already cached in the store, onRefresh forces network loads, and
 * stopPresenting disposes all pending subscriptions. Each callback checks mView for null, so
 * results that arrive after detachView are dropped without touching the UI.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractFollowEventDelegate;
import com.yahoo.mobile.client.android.ecauction.fragments.BoothAboutMeFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.BoothPromotionDialogFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.BoothShareDialogFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECMyAuctionLiveProfileFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.RatingMainFragment;
import com.yahoo.mobile.client.android.ecauction.models.ECBadge;
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost;
import com.yahoo.mobile.client.android.ecauction.models.ECSellerDetail;
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo;
import com.yahoo.mobile.client.android.ecauction.models.ECUserListingsPromotions;
import com.yahoo.mobile.client.android.ecauction.models.MyAuctionBoothFragmentStore;
import com.yahoo.mobile.client.android.ecauction.rxjava.consumers.LogErrorConsumer;
import com.yahoo.mobile.client.android.ecauction.tracking.MyAuctionBoothFragmentTracker;
import com.yahoo.mobile.client.android.ecauction.ui.ECLiveCandidateImageButton;
import com.yahoo.mobile.client.android.ecauction.ui.FollowCapsuleButton;
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils;
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils;
import com.yahoo.mobile.client.android.ecauction.view.MyAuctionBoothFragmentView;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Also acts as the follow-button listener, but it only uses follow clicks for tracking and ignores
 * follow state changes.
 */
public class MyAuctionBoothFragmentPresenter implements Presenter<MyAuctionBoothFragmentView>,
        AbstractFollowEventDelegate.OnFollowEventListener<ECSellerInfo> {

    private static final String TAG = "MyAuctionBoothFragmentPresenter";

    private MyAuctionBoothFragmentView mView;
    private final MyAuctionBoothFragmentStore mStore;
    private final MyAuctionBoothFragmentTracker mTracker;
    /**
     * Holds every subscription started by this presenter. stopPresenting calls clear() rather than
     * dispose(), so the same container still accepts new subscriptions on the next startPresenting
     * or onRefresh.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Created once in the constructor and handed out through getLiveCandidateButtonClickListener;
     * both callbacks only log to the tracker.
     */
    private final ECLiveCandidateImageButton.OnClickEventListener mLiveCandidateButtonClickListener;

    /**
     * The booth opened on a category (0 for all) and a custom listing folder (-1 for none).
     */
    public MyAuctionBoothFragmentPresenter(final String ecid, final int categoryId, final int clfId) {
        // The chained constructor runs the field initializers first, so these assignments override
        // the defaults of 0 and -1 below instead of being reset by them.
        this(ecid);
        this.categoryId = categoryId;
        this.clfId = clfId;
    }

    /**
     * Defaults used when the presenter is built from an ecid alone.
     */
    public int categoryId = 0;
    public int clfId = -1;

    public MyAuctionBoothFragmentPresenter(final String ecid) {
        mStore = new MyAuctionBoothFragmentStore(ecid);
        mTracker = new MyAuctionBoothFragmentTracker();
        mLiveCandidateButtonClickListener = new ECLiveCandidateImageButton.OnClickEventListener() {
            @Override
            public void onAddToOnAirListButtonClicked() {
                mTracker.logAddToOnAirListButtonClicked();
            }

            @Override
            public void onAddToWorkspaceListButtonClicked() {
                mTracker.logAddToWorkspaceListButtonClicked();
            }
        };
    }

    public String getBoothDisplayName() {
        return mStore.getBoothDisplayName();
    }

    public String getEcid() {
        return mStore.getEcid();
    }

    public ECLiveCandidateImageButton.OnClickEventListener getLiveCandidateButtonClickListener() {
        return mLiveCandidateButtonClickListener;
    }

    public void logScreen() {
        mTracker.logScreen(mStore.getEcid());
    }

    public void onAboutMeClicked() {
        // An empty booth id stops the click before any tracking or navigation happens.
        if (TextUtils.isEmpty(mStore.getEcid())) {
            return;
        }

        mTracker.logAboutMeClick();

        if (mView != null) {
            mView.showFragment(BoothAboutMeFragment.newInstance(mStore.getEcid()));
        }
    }

    public void onChatButtonClicked() {
        // Bridges a Kotlin suspend call into an Rx Maybe so Java can wait for the channel dialog.
        // The result is delivered on the main thread. If the Maybe completes without a value,
        // neither consumer runs. The subscription is added to the composite, so stopPresenting
        // also cancels a request that is still in flight.
        mCompositeDisposable.add(kotlinx.coroutines.rx2.RxMaybeKt.<DialogFragment>rxMaybe(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> AucTripleDotsUtils.INSTANCE.createSingleTypeChannelFragment(mStore.getEcid(), null, null, continuation))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<DialogFragment>() {
                            @Override
                            public void accept(DialogFragment storyUGChatDialogFragment) throws Exception {
                                showChannelFragment(storyUGChatDialogFragment);
                            }
                        }, // onSuccess
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                onChannelError(throwable);
                            }
                        })); // onError
    }

    public void onProfileSwitchButtonClicked() {
        mTracker.logHostProfilePageClick();

        if (mView != null) {
            mView.showFragment(ECMyAuctionLiveProfileFragment.newInstance(mStore.getEcid()));
        }
    }

    public void onPromotionsClicked() {
        // Opens only if at least one source has content. For example, promotions with a total of 0
        // and a null campaign list return here before anything is logged.
        if (!(
                (mStore.getSellerPromotions() != null && mStore.getSellerPromotions().getTotal() > 0) ||
                (mStore.getCupidCampaigns() != null && !ArrayUtils.isEmpty(mStore.getCupidCampaigns().getCampaign()))
        )) {
            return;
        }

        mTracker.logPromotionClick();

        if (mView != null) {
            mView.showFragment(BoothPromotionDialogFragment.newInstance(
                    mStore.getCupidCampaigns(),
                    mStore.getSellerPromotions(),
                    mStore.getEcid()));
        }
    }

    public void onRatingClicked() {
        // Rating info and seller info must already be in the store, and an ecid is required,
        // before the rating screen can be built.
        if (mStore.getRatingInfo() == null ||
                mStore.getSellerInfo() == null ||
                TextUtils.isEmpty(mStore.getEcid())) {
            return;
        }

        mTracker.logRatingClick();

        if (mView != null) {
            mView.showFragment(RatingMainFragment.newInstance(
                    ECConstants.OrderViewType.SELLER,
                    mStore.getRatingInfo(),
                    mStore.getSellerInfo(),
                    mStore.getEcid()));
        }
    }

    public void onRefresh() {
        // Passing true makes fetchData ignore cached store values and call the APIs again.
        fetchData(true);
    }

    public void onShareClicked() {
        if (TextUtils.isEmpty(mStore.getEcid())) {
            return;
        }

        mTracker.logShareClick();

        if (mView != null) {
            mView.showFragment(BoothShareDialogFragment.newInstance(mStore.getEcid(), mStore.getBoothDisplayName()));
        }
    }

    @Override
    public void startPresenting() {
        fetchData(false);
    }

    @Override
    public void stopPresenting() {
        mCompositeDisposable.clear();
    }

    private void fetchData(boolean isRefresh) {
        // Every logging error consumer below shares this tag.
        String errorLogTag = TAG;

        // Handle seller detail
        Observable<ECSellerDetail> sellerDetailObservable;
        ECSellerDetail sellerDetail = mStore.getSellerDetail();
        // A cached detail is reused unless this is a refresh. replay().autoConnect() makes one API
        // call that both subscribers share: this one and the search-fragment subscription at the
        // end of this method. The second subscriber receives the replayed result instead of
        // starting a second request.
        if (isRefresh || sellerDetail == null) {
            sellerDetailObservable = mStore.getSellerDetailFromApi().replay().autoConnect();
        } else {
            sellerDetailObservable = Observable.just(sellerDetail);
        }
        mCompositeDisposable.add(sellerDetailObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<ECSellerDetail>() {
                            @Override
                            public void accept(ECSellerDetail sellerDetail) throws Exception {
                                updateSellerDetail(sellerDetail);
                            }
                        }, // onSuccess
                        new LogErrorConsumer(errorLogTag))); // onError


        // Handle promotions
        Observable<ECUserListingsPromotions> promotionObservable;
        ECUserListingsPromotions promotions = mStore.getSellerPromotions();
        // Same cache-or-fetch rule as the seller detail. The replay wrapper keeps the source
        // shared, although only one subscriber is attached here.
        if (isRefresh || promotions == null) {
            promotionObservable = mStore.getSellerPromotionsFromApi().replay().autoConnect();
        } else {
            promotionObservable = Observable.just(promotions);
        }
        mCompositeDisposable.add(promotionObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<ECUserListingsPromotions>() {
                            @Override
                            public void accept(ECUserListingsPromotions promotions) throws Exception {
                                updatePromotions(promotions);
                            }
                        },
                        new LogErrorConsumer(errorLogTag))); // onError


        // Handle cupid campaigns
        mCompositeDisposable.add(
                mStore.getCupidCampaignsSingle(mStore.getEcid())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Consumer<ECCupidCampaigns>() {
                                    // Campaigns are requested on every fetchData call, whether or
                                    // not this is a refresh, and no cached value is checked first.
                                    @Override
                                    public void accept(ECCupidCampaigns campaign) throws Exception {
                                        updateCupidCampaigns(campaign);
                                    }
                                },
                                new LogErrorConsumer(errorLogTag)));

        // Handle badge
        Single<ECBadge> badgeObservable;
        ECBadge badge = mStore.getBadge();
        // For a Single, cache() keeps the first result or error for any later subscriber. A
        // non-refresh call with a stored badge emits it immediately through Single.just.
        if (isRefresh || badge == null) {
            badgeObservable = mStore.getBadgeFromApi().cache();
        } else {
            badgeObservable = Single.just(badge);
        }
        mCompositeDisposable.add(badgeObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<ECBadge>() {
                            @Override
                            public void accept(ECBadge badge) throws Exception {
                                updateBadge(badge);
                            }
                        },
                        new LogErrorConsumer(errorLogTag))); // onError


        // Handle live host data
        Observable<ECLiveHost> liveHostObservable;
        ECLiveHost liveHost = mStore.getLiveHost();
        // Live host failures go to onLiveHostError instead of only being logged, so the host
        // profile button is hidden.
        if (isRefresh || liveHost == null) {
            liveHostObservable = mStore.getLiveHostFromApi().replay().autoConnect();
        } else {
            liveHostObservable = Observable.just(liveHost);
        }
        mCompositeDisposable.add(liveHostObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<ECLiveHost>() {
                            @Override
                            public void accept(ECLiveHost liveHost) throws Exception {
                                updateLiveHost(liveHost);
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                onLiveHostError(throwable);
                            }
                        })); // onError

        // Gets the signed-in viewer's ecid so the chat button can be hidden on the viewer's own
        // booth.
        mCompositeDisposable.add(ECAccountManager.getInstance().getEcidSingle()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<String>() {
                            @Override
                            public void accept(String ecid) throws Exception {
                                updateChatButton(ecid);
                            }
                        }));

        // Handle whether has now on air seller broadcast
        mCompositeDisposable.add(mStore.getIsSellerBroadcastingNow()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<Boolean>() {
                            // Shows the on-air indicator only when the seller is broadcasting now.
                            @Override
                            public void accept(Boolean isBroadcastingNow) throws Exception {
                                updateOnAirIndicator(isBroadcastingNow);
                            }
                        },
                        new LogErrorConsumer(errorLogTag)));


        // Get sellerinfo as completable and inject other fragments
        mCompositeDisposable.add(sellerDetailObservable
                .flatMapCompletable(new Function<ECSellerDetail, CompletableSource>() {
                    // Each detail becomes an already-completed Completable. The resulting
                    // Completable therefore completes only once the seller detail stream itself
                    // completes, so the search fragment is embedded after the detail has loaded.
                    // If the detail fails, the error is logged and no fragment is embedded.
                    @Override
                    public CompletableSource apply(final ECSellerDetail detail) {
                        return Completable.complete();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action() {
                            @Override
                            public void run() throws Exception {
                                embedSearchFragment();
                            }
                        },
                        new LogErrorConsumer(errorLogTag)));
    }

    @Override
    public void attachView(@NonNull MyAuctionBoothFragmentView view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }

    private void updateBadge(ECBadge badge) throws Exception {
        // Caching the badge in the store lets the next non-refresh fetchData emit it without an
        // API call.
        mStore.setBadge(badge);
        if (mView != null) {
            mView.updateBadge(badge);
        }
    }

    private void updateLiveHost(ECLiveHost liveHost) throws Exception {
        // The store is updated even when liveHost is null. The button is shown, and its display
        // logged, only for a non-null host; a null host leaves the button's current state
        // unchanged.
        mStore.setLiveHost(liveHost);

        if (mView != null && liveHost != null) {
            mTracker.logHostProfileButtonDisplay();
            mView.showHostProfileButton(true);
        }
    }

    private void onLiveHostError(Throwable error) throws Exception {
        // Hides the host profile button when loading fails.
        if (mView != null) {
            mView.showHostProfileButton(false);
        }
    }

    private void updateSellerDetail(ECSellerDetail sellerDetail) throws Exception {
        // Forwards the seller and rating parts to the view without writing them to the store.
        // RxJava 2 never emits null, so sellerDetail is non-null here.
        if (mView != null) {
            mView.updateSellerInfo(sellerDetail.getSellerInfo());
            mView.updateRatingInfo(sellerDetail.getRatingInfo());
        }
    }

    /**
     * Campaigns and promotions arrive independently, and each is shown together with the other's
     * latest stored value. For example, if promotions arrive first, they are shown with null
     * campaigns; when campaigns arrive, this method stores them and shows both together.
     */
    private void updateCupidCampaigns(ECCupidCampaigns cupidCampaigns) throws Exception {
        // Cache cupid campaigns
        mStore.setCupidCampaigns(cupidCampaigns);

        if (mView != null) {
            mView.updatePromotions(cupidCampaigns, mStore.getSellerPromotions());
        }
    }

    private void updatePromotions(ECUserListingsPromotions promotions) throws Exception {
        // Promotions are not written to the store here. They are paired with whatever campaigns
        // are stored at that moment, which may still be null.
        if (mView != null) {
            mView.updatePromotions(mStore.getCupidCampaigns(), promotions);
        }
    }

    private void updateChatButton(String viewerEcid) throws Exception {
        if (mView != null) {
            // Chat is shown only when the feature is enabled and the viewer is not the booth
            // owner. For example, a viewer ecid equal to the booth ecid hides the button.
            // viewerEcid is non-null because RxJava never emits null.
            mView.showChatButton(
                    FeatureControlUtils.isEnableChat() && !viewerEcid.equals(mStore.getEcid()));
        }
    }

    private void updateOnAirIndicator(Boolean isBroadcastingNow) throws Exception {
        // A false value does nothing; the indicator is shown but never hidden by this method.
        if (isBroadcastingNow) {
            if (mView != null) {
                mView.showOnAirIndicator(mStore.getLiveRoom());
            }
        }
    }

    private void embedSearchFragment() throws Exception {
        if (mView != null) {
            mView.embedSearchFragment(mStore.getEcid());
        }
    }

    private void showChannelFragment(DialogFragment fragment) throws Exception {
        if (mView != null) {
            mView.showChannelFragment(fragment);
        }
    }

    private void onChannelError(Throwable error) throws Exception {
        if (mView != null) {
            mView.showError(error);
        }
    }

    @Override
    public void onFollowStatusChanged(@NonNull FollowCapsuleButton followCapsule, boolean isFollowing,
            boolean reverted, @Nullable ECSellerInfo ecSellerInfo) { }

    /**
     * Follow state changes are ignored; only the click is used, for tracking.
     */
    @Override
    public void onClicked(@NonNull FollowCapsuleButton followCapsule, boolean isFollowing,
            @Nullable ECSellerInfo info) {
        // Logs the state the click requests: a click while already following logs false, meaning
        // unfollow.
        mTracker.logBoothLikeClick(mStore.getEcid(), mStore.getBoothDisplayName(), !isFollowing);
    }
}
