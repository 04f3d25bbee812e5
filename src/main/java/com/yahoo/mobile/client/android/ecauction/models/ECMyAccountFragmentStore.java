/*
 * Data source for an account screen. The Observable methods delegate to the ApiClient singleton,
 * while the plain getters and setters cache the last rating info, seller info and withdraw result.
 * No code connects the two sides, so a caller must subscribe to a fetch and then store its result
 * with the matching setter. The active account is read from ECAccountUtils on each call instead of
 * being cached.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;
import com.yahoo.mobile.client.android.ecauction.util.ECAccountUtils;
import com.yahoo.mobile.client.share.account.IAccount;

import rx.Observable;

public class ECMyAccountFragmentStore {

    public Observable<String> getEcid() {
        return ApiClient.getInstance().getEcid();
    }

    public Observable<ECRatingInfo> getRatingInfoFromApi(final String ecId) {
        return ApiClient.getInstance().getRatingInfo(ecId);
    }

    public Observable<ECSellerInfo> getSellerInfoFromApi(final String ecId) {
        return ApiClient.getInstance().getSellerInfo(ecId);
    }

    public Observable<Boolean> isYapeeActivated() {
        return ApiClient.getInstance().isYapeeActivated();
    }

    public Observable<ECAccountBalance> getAccountBalanceFromApi() {
        return ApiClient.getInstance().fetchAccountBalance();
    }

    public Observable<ECWithdraw> getAccountWithdrawFromApi() {
        return ApiClient.getInstance().fetchAccountWithdraw();
    }

    /**
     * The cached values start null, so each getter returns null until its setter has been called.
     */
    private ECWithdraw mWithdraw;

    public void setAccountWithdraw(ECWithdraw withdraw) {
        mWithdraw = withdraw;
    }

    public ECWithdraw getAccountWithdraw() {
        return mWithdraw;
    }

    private ECRatingInfo mRatingInfo;

    public ECRatingInfo getRatingInfo() {
        return mRatingInfo;
    }

    public void setRatingInfo(final ECRatingInfo ratingInfo) {
        mRatingInfo = ratingInfo;
    }

    private ECSellerInfo mSellerInfo;

    public ECSellerInfo getSellerInfo() {
        return mSellerInfo;
    }

    public void setSellerInfo(final ECSellerInfo sellerInfo) {
        mSellerInfo = sellerInfo;
    }


    public Observable<ECBadge> getECBadgeFromApi() {
        return ApiClient.getInstance().getECBadge();
    }

    /**
     * Returns an empty string instead of null when no account is active, so the result can be
     * displayed directly.
     */
    public String getAccountName() {
        IAccount iAccount = ECAccountUtils.getActiveAccount();
        return iAccount == null ? "" : iAccount.getYid();
    }

    public IAccount getAccount() {
        return ECAccountUtils.getActiveAccount();
    }
}
