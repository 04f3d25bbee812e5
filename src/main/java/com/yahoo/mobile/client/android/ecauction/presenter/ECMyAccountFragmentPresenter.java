package com.yahoo.mobile.client.android.ecauction.presenter;

import android.support.v4.f.l;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager;
import com.yahoo.mobile.client.android.ecauction.datamanager.FollowedItemsManager;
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

import e.a.b.a_2;
import e.c.e_2;
import e.c.k$4;
import e.c_2;
import e.d.a.ab;
import e.d.a.ah;
import e.d.e.i;
import e.d_2;
import e.j.b_2;

import java.util.Arrays;

/**
 * Presenter for the account screen. It loads the account data, pushes results into view, and
 * tracks subscriptions so they can be released together.
 */
public class ECMyAccountFragmentPresenter implements Presenter<ECMyAccountFragmentView> {
    public ECMyAccountFragmentView view;
    public final b_2 subscriptions = new b_2();
    static final String TAG = ECMyAccountFragmentPresenter.class.getSimpleName();

    private final LogErrorAction errorAction = new LogErrorAction(TAG);

    public final ECMyAccountFragmentStore store = new ECMyAccountFragmentStore();
    final ECMyAccountFragmentTracker tracker = new ECMyAccountFragmentTracker();

    /**
     * Starts every account data request. When isForce is true, it also refreshes the three tab
     * holders and calls onRefreshComplete once all of them and the rating and seller requests have
     * finished.
     */
    public final void refresh(boolean isForce, final l<ScrollTabHolderWrapper.ScrollTabChildHolder> holders) {

        // The ecid stream is shared here, so the rating and seller requests below reuse it.
        d_2<String> ecidObservable = ah.d(store.getEcid()).b(1);

        subscriptions.a(d_2.a(new BaseSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        if (view != null) {
                            view.updateSellerNameByEcid(s);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An ecid failure shows a generic error with no error list.
                        if (view != null) {
                            view.showError(null);
                        }
                    }
                }, ecidObservable.a(a_2.a())));

        // The rating request is chained on the ecid. Its stream is kept because the forced refresh
        // below waits on it.
        d_2<ECRatingInfo> ratingObservable = ah.d(ecidObservable.b(new e_2<String, d_2<ECRatingInfo>>() {
            @Override
            public d_2<ECRatingInfo> call(String ec_id) {
                return store.getRatingInfoFromApi(ec_id);
            }
        })).b(1);

        subscriptions.a(ratingObservable
                .a(a_2.a())
                .a(new e.c.b_2<ECRatingInfo>() {
                    @Override
                    public void call(ECRatingInfo s) {
                        // The result is stored before the view is updated, so the rating click
                        // handler can read it later.
                        store.setRatingInfo(s);
                        if (view != null) {
                            view.updateRatingInfo(store.getRatingInfo());
                        }
                    }
                }, errorAction));

        // Seller info is only stored, not shown. The rating click handler passes it on, and the
        // forced refresh waits on this stream.
        d_2<ECSellerInfo> sellerObservable = ah.d(ecidObservable.b(new e_2<String, d_2<ECSellerInfo>>() {
            @Override
            public d_2<ECSellerInfo> call(String ec_id) {
                return store.getSellerInfoFromApi(ec_id);
            }
        })).b(1);

        subscriptions.a(sellerObservable
                .a(a_2.a())
                .a(new e.c.b_2<ECSellerInfo>() {
                    @Override
                    public void call(ECSellerInfo s) {
                        store.setSellerInfo(s);
                    }
                }, errorAction));

        d_2<String> profileNameObservable = store.getECBadgeFromApi()
                .c(new e_2<ECBadge, String>() {
                    @Override
                    public String call(ECBadge ecBadge) {
                        return ecBadge.getNickname();
                    }
                })
                .a(store.getAccountName())
                .a(a_2.a());

        // This subscription and the balance one below are not added to subscriptions, so they are
        // not released with the others.
        profileNameObservable.a(new e.c.b_2<String>() {
            @Override
            public void call(String nickName) {
                // An empty nickname leaves the current profile name unchanged.
                if (view != null && !TextUtils.isEmpty(nickName)) {
                    view.showProfileName(nickName);
                }
            }
        }, errorAction);

        d_2<ECAccountBalance> acctBalanceObservable = store.getAccountBalanceFromApi()
                .a(a_2.a());

        acctBalanceObservable.a(new e.c.b_2<ECAccountBalance>() {
            @Override
            public void call(ECAccountBalance ecAccountBalance) {
                // A missing balance type counts as 0. If a type repeats, the last one wins. For
                // example, cash 300 with creditCard 200 shows 500.
                long cashBalance = 0;
                long creditCardBalance = 0;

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

        d_2<ECWithdraw> showWithdrawObservable = store.getAccountWithdrawFromApi(
                ).a(a_2.a());
        subscriptions.a(showWithdrawObservable.a(new e.c.b_2<ECWithdraw>() {
            @Override
            public void call(ECWithdraw ecWithdraw) {
                if (view != null) {
                    // A null withdraw result hides withdraw. It is still stored, so the store can
                    // hold null.
                    view.showWithdraw((ecWithdraw != null && ecWithdraw.isHasQualification()));
                }
                store.setAccountWithdraw(ecWithdraw);
            }
        }, errorAction));

        // view is used here without a null check, so refresh must be called only while a view is
        // attached.
        view.showProfileImage(store.getAccount());
        view.showFavoriteSellerCount(FavoriteSellersManager.getInstance().getTotalCount());
        view.showFollowItemCount(FollowedItemsManager.getInstance().getTotalCount());

        if (isForce) {
            // A missing tab holder is replaced by a single true value, so the zip still gets five
            // sources.
            d_2 tab1 = (holders.a(0) == null)? i.c(true) : holders.a(0).onTabRefresh();
            d_2 tab2 = (holders.a(1) == null)? i.c(true) : holders.a(1).onTabRefresh();
            d_2 tab3 = (holders.a(2) == null)? i.c(true) : holders.a(2).onTabRefresh();

            // materialize each source so the zip completes even if one of them fails
            d_2 refreshAll = d_2.a(Arrays.asList(
                    ratingObservable.a(ab.a_2.a),
                    sellerObservable.a(ab.a_2.a),
                    tab1.a(ab.a_2.a),
                    tab2.a(ab.a_2.a),
                    tab3.a(ab.a_2.a)
            ), new k$4(new e.c.i<c_2<ECRatingInfo>, c_2<ECSellerInfo>, c_2<Boolean>, c_2<Boolean>, c_2<Boolean>, Object>() {
                // The zipped values are ignored. Only completion matters, to signal that the
                // refresh has finished.
                @Override
                public Object call(c_2<ECRatingInfo> ecRatingInfoc, c_2<ECSellerInfo> ecSellerInfoc, c_2<Boolean> ecAccountBalanceWrapperc, c_2<Boolean> ecAccountWithdrawc, c_2<Boolean> ecAccountBalancec) {
                    return null;
                }
            })).a(a_2.a());

            subscriptions.a(d_2.a(new BaseSubscriber<Object>() {
                @Override
                public void onCompleted() {
                    if (view != null) {
                        view.onRefreshComplete();
                    }
                }
            }, refreshAll));

        }
    }
}
