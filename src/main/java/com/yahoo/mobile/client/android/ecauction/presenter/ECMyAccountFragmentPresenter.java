/*
 * Drives the my-account screen. attachView and detachView set the view; startPresenting runs a
 * refresh that is not forced; stopPresenting clears every subscription that was added to the
 * shared composite. refresh looks up the account's ecid once and shares it with the name update
 * and with the rating and seller lookups. Nickname, balance and withdraw data load on their own,
 * and each result is delivered on the main thread. The store caches the fetched rating, seller and
 * withdraw data for later clicks, and the separate action classes read the package-visible view,
 * store and tracker fields directly.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import androidx.collection.SparseArrayCompat;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager;
import com.yahoo.mobile.client.android.ecauction.fragments.ECPromotionWebPageFragment;
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager;
import com.yahoo.mobile.client.android.ecauction.datamanager.FollowedItemsManager;
import com.yahoo.mobile.client.android.ecauction.models.ApiClient;
import com.yahoo.mobile.client.android.ecauction.models.ECAccountBalance;
import com.yahoo.mobile.client.android.ecauction.models.ECAccountBalanceItem;
import com.yahoo.mobile.client.android.ecauction.models.ECBadge;
import com.yahoo.mobile.client.android.ecauction.models.ECMyAccountFragmentStore;
import com.yahoo.mobile.client.android.ecauction.models.ECRatingInfo;
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo;
import com.yahoo.mobile.client.android.ecauction.models.ECWithdraw;
import com.yahoo.mobile.client.android.ecauction.rxjava.BaseSubscriber;
import com.yahoo.mobile.client.android.ecauction.rxjava.actions.LogErrorAction;
import com.yahoo.mobile.client.android.ecauction.tracking.ECMyAccountFragmentTracker;
import com.yahoo.mobile.client.android.ecauction.ui.ECMyAccountFragmentView;
import com.yahoo.mobile.client.android.ecauction.ui.ScrollTabHolderWrapper;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import hu.akarnokd.rxjava.interop.RxJavaInterop;
import io.reactivex.BackpressureStrategy;
import rx.functions.Func5;
import rx.Notification;
import rx.internal.util.ScalarSynchronousObservable;
import rx.Observable;
import rx.subscriptions.CompositeSubscription;

import java.util.Arrays;

public class ECMyAccountFragmentPresenter implements Presenter<ECMyAccountFragmentView> {
    /**
     * Nullable. detachView clears it while requests may still deliver results, so callbacks check
     * it before use.
     */
    public ECMyAccountFragmentView view;
    /**
     * clear() rather than unsubscribe() is used in stopPresenting, so this composite stays usable
     * for a later startPresenting.
     */
    public final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Package-visible; YapeeStatusErrorAction reads it.
     */
    static final String TAG = ECMyAccountFragmentPresenter.class.getSimpleName();

    /**
     * Shared handler for requests whose failure only needs to be logged.
     */
    private final LogErrorAction errorAction = new LogErrorAction(TAG);

    /**
     * Caches what refresh fetches (rating, seller, withdraw) so that click handlers and action
     * classes can read it later.
     */
    public final ECMyAccountFragmentStore store = new ECMyAccountFragmentStore();
    /**
     * Used by OpenBuyerRatingAction and OpenOwnBoothAction to record the clicked position.
     */
    final ECMyAccountFragmentTracker tracker = new ECMyAccountFragmentTracker();

    @Override
    public void attachView(ECMyAccountFragmentView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void startPresenting() {
        // With isForce false, refresh never reads holders, so null is allowed here.
        refresh(false, null);
    }

    @Override
    public void stopPresenting() {
        subscriptions.clear();
    }

    /** Opens the rating page for the current account once its ecid is known. */
    public final void checkEcRatingLink(int position) {
        // first() takes only the first ecid. If the source completes without emitting, first()
        // signals an error and BuyerRatingErrorAction runs.
        subscriptions.add(store.getEcid().first()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OpenBuyerRatingAction(this, position), new BuyerRatingErrorAction(this)));
    }

    /** Opens the booth of the current account once its ecid is known. */
    public final void checkEcidStoreLink(int position) {
        subscriptions.add(store.getEcid().first()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OpenOwnBoothAction(this, position), new OwnBoothErrorAction(this)));
    }

    public final void checkEditInfoPage() {
        if (view != null) {
            // Uses the cached account name only; no request is made.
            view.showEditInfoPage(store.getAccountName());
        }
    }

    /** Opens the Yapee page when the account is activated, else asks to activate it. */
    public final void showYapeePage() {
        // The Boolean result goes to YapeeActivatedStatusAction, and a failure goes to
        // YapeeStatusErrorAction.
        subscriptions.add(store.isYapeeActivated()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new YapeeActivatedStatusAction(this), new YapeeStatusErrorAction(this)));
    }

    /** Opens the reward points page. */
    public final void showPointsPage() {
        if (view != null) {
            // Takes the URL from the endpoint manager and the page title from a string resource.
            view.showFragment(ECPromotionWebPageFragment.newInstance(AucEndpointManager.INSTANCE.getPointsInitUrl(),
                    ECAuctionApplication.getInstance().getResources().getString(R.string.auc_reward_points)));
        }
    }

    /**
     * Opens the withdraw page when the stored withdraw data says the account qualifies; before the
     * data has loaded, or without qualification, nothing opens.
     */
    public final void showWithdrawPage() {
        // refresh's withdraw subscription sets this value, so it stays null until that response
        // has arrived.
        final ECWithdraw withdraw = store.getAccountWithdraw();
        if (view != null && withdraw != null && withdraw.getHasQualification()) {
            view.showFragment(ECPromotionWebPageFragment.newInstance(AucEndpointManager.INSTANCE.getWithdrawQualificationUrl()));
        }
    }

    /** Opens the partner page that activates Yapee. */
    public final void showYapeeActivateLink() {
        // Fetches the activation link. OpenYapeeActivateLinkAction opens it, and
        // YapeeActivateLinkErrorAction handles a failure.
        subscriptions.add(ApiClient.getInstance().getActivateYapeeLink()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OpenYapeeActivateLinkAction(this), new YapeeActivateLinkErrorAction(this)));
    }

    /**
     * Needs an attached view, because the showProfileImage and count calls further down do not
     * check for null. When isForce is true, holders must be non-null, and keys 0 to 2 are read
     * from it.
     */
    public final void refresh(boolean isForce, final SparseArrayCompat<ScrollTabHolderWrapper.ScrollTabChildHolder> holders) {

        // replay().autoConnect(1) subscribes to the ecid source only once, when the first
        // subscriber (the name update just below) arrives. Later subscribers, namely the rating
        // and seller flatMaps and the forced zip, get the same replayed ecid without starting a
        // new lookup.
        Observable<String> ecidObservable = store.getEcid().replay().autoConnect(1);

        // This subscription is the first subscriber, so it connects the shared ecid source.
        subscriptions.add(ecidObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        if (view != null) {
                            view.updateSellerNameByEcid(s);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.showError(null);
                        }
                    }
                }));

        // Also replayed. The store-update subscriber below triggers the rating request once, and
        // the forced zip receives the replayed result without calling the API again.
        Observable<ECRatingInfo> ratingObservable = ecidObservable.flatMap(new Func1<String, Observable<ECRatingInfo>>() {
            @Override
            public Observable<ECRatingInfo> call(String ec_id) {
                return store.getRatingInfoFromApi(ec_id);
            }
        }).replay().autoConnect(1);

        subscriptions.add(ratingObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<ECRatingInfo>() {
                    @Override
                    public void call(ECRatingInfo s) {
                        // The store is updated first and the view then reads its value back, so
                        // the view shows exactly what the store keeps.
                        store.setRatingInfo(s);
                        if (view != null) {
                            view.updateRatingInfo(store.getRatingInfo());
                        }
                    }
                }, errorAction));

        // Seller info is only cached here. OpenBuyerRatingAction later passes it to the rating
        // page.
        Observable<ECSellerInfo> sellerObservable = ecidObservable.flatMap(new Func1<String, Observable<ECSellerInfo>>() {
            @Override
            public Observable<ECSellerInfo> call(String ec_id) {
                return store.getSellerInfoFromApi(ec_id);
            }
        }).replay().autoConnect(1);

        subscriptions.add(sellerObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<ECSellerInfo>() {
                    @Override
                    public void call(ECSellerInfo s) {
                        store.setSellerInfo(s);
                    }
                }, errorAction));

        // startWith emits the cached account name first, so a name appears at once. The badge
        // nickname then replaces it when the API answers.
        Observable<String> profileNameObservable = store.getECBadgeFromApi()
                .map(new Func1<ECBadge, String>() {
                    @Override
                    public String call(ECBadge ecBadge) {
                        return ecBadge.getNickname();
                    }
                })
                .startWith(store.getAccountName())
                .observeOn(AndroidSchedulers.mainThread());

        // This subscription is not added to subscriptions, so stopPresenting does not cancel it.
        profileNameObservable.subscribe(new rx.functions.Action1<String>() {
            @Override
            public void call(String nickName) {
                // Empty or null names are skipped, so an empty cached name does not blank the
                // profile name.
                if (view != null && !TextUtils.isEmpty(nickName)) {
                    view.showProfileName(nickName);
                }
            }
        }, errorAction);

        Observable<ECAccountBalance> acctBalanceObservable = store.getAccountBalanceFromApi()
                .observeOn(AndroidSchedulers.mainThread());

        acctBalanceObservable.subscribe(new rx.functions.Action1<ECAccountBalance>() {
            @Override
            public void call(ECAccountBalance ecAccountBalance) {
                // Only entries typed "cash" and "creditCard" are counted, and when two entries
                // share a type the later one wins. For example, cash 300, creditCard 200 and
                // another type worth 50 give 500.
                long cashBalance = 0;
                long creditCardBalance = 0;

                // A null balance or a detached view means the view is not updated.
                if (ecAccountBalance != null && view != null){
                    for (ECAccountBalanceItem item : ecAccountBalance.getAccount()) {

                        if (item.getBalanceType().equals("cash")) {
                            cashBalance =  item.getAvailableBalance();
                        } else if (item.getBalanceType().equals("creditCard")) {
                            creditCardBalance = item.getAvailableBalance();
                        }
                    }

                    view.updateEasyPay(cashBalance + creditCardBalance);
                }
            }
        }, errorAction);

        Observable<ECWithdraw> showWithdrawObservable = store.getAccountWithdrawFromApi(
                ).observeOn(AndroidSchedulers.mainThread());
        subscriptions.add(showWithdrawObservable.subscribe(new rx.functions.Action1<ECWithdraw>() {
            @Override
            public void call(ECWithdraw ecWithdraw) {
                if (view != null) {
                    // A null response counts as not qualified.
                    view.showWithdraw((ecWithdraw != null && ecWithdraw.getHasQualification()));
                }
                // Stored even when the view is gone, so showWithdrawPage can use it after
                // reattaching.
                store.setAccountWithdraw(ecWithdraw);
            }
        }, errorAction));

        view.showProfileImage(store.getAccount());
        view.showFavoriteSellerCount(FavoriteSellersManager.getInstance().getTotalCount());
        view.showFollowItemCount(FollowedItemsManager.getInstance().getTotalCount());

        // Pull-to-refresh waits for the rating, the seller info and all three tabs before it
        // reports completion.
        if (isForce) {
            // A missing holder becomes a single true value so the zip still has five sources. Tab
            // refreshes are RxJava 2 streams, converted to RxJava 1 here with buffering for
            // backpressure.
            Observable<Boolean> tab1 = (holders.get(0) == null)? ScalarSynchronousObservable.create(true) : RxJavaInterop.toV1Observable(holders.get(0).onTabRefresh(), BackpressureStrategy.BUFFER);
            Observable<Boolean> tab2 = (holders.get(1) == null)? ScalarSynchronousObservable.create(true) : RxJavaInterop.toV1Observable(holders.get(1).onTabRefresh(), BackpressureStrategy.BUFFER);
            Observable<Boolean> tab3 = (holders.get(2) == null)? ScalarSynchronousObservable.create(true) : RxJavaInterop.toV1Observable(holders.get(2).onTabRefresh(), BackpressureStrategy.BUFFER);

            // materialize each source so the zip completes even if one of them fails
            Observable<Object> refreshAll = Observable.zip(
                    ratingObservable.materialize(),
                    sellerObservable.materialize(),
                    tab1.materialize(),
                    tab2.materialize(),
                    tab3.materialize(),
                    new Func5<Notification<ECRatingInfo>, Notification<ECSellerInfo>, Notification<Boolean>, Notification<Boolean>, Notification<Boolean>, Object>() {
                @Override
                public Object call(Notification<ECRatingInfo> ecRatingInfoc, Notification<ECSellerInfo> ecSellerInfoc, Notification<Boolean> ecAccountBalanceWrapperc, Notification<Boolean> ecAccountWithdrawc, Notification<Boolean> ecAccountBalancec) {
                    // The combined value is never used; only the zip's completion matters.
                    return null;
                }
            }).observeOn(AndroidSchedulers.mainThread());

            // Only onCompleted is handled. zip finishes as soon as one materialized source runs
            // out, and onRefreshComplete then tells the view to stop its refresh indicator.
            subscriptions.add(refreshAll.subscribe(new BaseSubscriber<Object>() {
                @Override
                public void onCompleted() {
                    if (view != null) {
                        view.onRefreshComplete();
                    }
                }
            }));

        }
    }
}
