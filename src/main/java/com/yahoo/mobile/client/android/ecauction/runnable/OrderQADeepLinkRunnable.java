/*
 * Deep link into an order's message board: a main board fragment plus a detail dialog for the
 * item, which needs the account ecid. The constructor takes the cached ecid. fetchData fetches the
 * ecid through GetAccountEcidTask when it is missing, and for non-buyer views it first runs a
 * permission check that may set an error code and drop the detail. The ecid reply comes back
 * through onHandleMessage with what -1. showFragment, then prepareRedirect, push the main fragment
 * and then the detail.
 */
package com.yahoo.mobile.client.android.ecauction.runnable;

import android.os.Message;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.fragments.ECMessageBoardDetailDialogFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECMessageBoardMainFragment;
import com.yahoo.mobile.client.android.ecauction.handler.PreventLeakHandler;
import com.yahoo.mobile.client.android.ecauction.models.ApiClient;
import com.yahoo.mobile.client.android.ecauction.models.ECAccountEcid;
import com.yahoo.mobile.client.android.ecauction.rxjava.BaseSubscriber;
import com.yahoo.mobile.client.android.ecauction.tasks.GetAccountEcidTask;
import com.yahoo.mobile.client.android.ecauction.util.ECAccountUtils;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode;

import rx.Observable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class OrderQADeepLinkRunnable extends AbsDeepLinkRunnable implements PreventLeakHandler.OnHandleMessageListener {

    private final String itemId;

    private final ECConstants.MY_AUCTION_VIEW_TYPE viewType;

    /**
     * Null until the cached account value or the ecid task supplies one; fetchData tests it to
     * decide whether to fetch.
     */
    private String ecid;

    private ECMessageBoardMainFragment mainFragment;

    private ECMessageBoardDetailDialogFragment detailFragment;

    private FetchDataResultListener listener;

    private String errorCode;

    public OrderQADeepLinkRunnable(ECAuctionActivity activity, String tabName, String itemId, ECConstants.MY_AUCTION_VIEW_TYPE viewType, boolean redirect) {
        this(activity, tabName, itemId, viewType, redirect, false);
    }

    public OrderQADeepLinkRunnable(ECAuctionActivity activity, String tabName, String itemId, ECConstants.MY_AUCTION_VIEW_TYPE viewType, boolean redirect, boolean keepBackStack) {
        super(activity, redirect, tabName, keepBackStack);
        this.itemId = itemId;
        this.viewType = viewType;
        this.errorCode = "";
        setDeepLinkDataReady(false);
        // An empty cached ecid leaves the field null, so fetchData fetches it later.
        String accountEcid = ECAccountUtils.getEcid();
        if (!TextUtils.isEmpty(accountEcid)) {
            this.ecid = accountEcid;
        }
    }

    public final void showFragment() {
        // showing two fragments in inversed order
        mainFragment = ECMessageBoardMainFragment.newInstance(errorCode);
        executeDeepLinkChildFragment(mainFragment);
        if (TextUtils.isEmpty(errorCode)) {
            // Built only when there is no error code, using whatever ecid fetchData resolved.
            detailFragment = ECMessageBoardDetailDialogFragment.newInstance(ECMessageBoardDetailDialogFragment.PageFrom.UNSPECIFIED, ecid, itemId, viewType, true);
        }
    }

    public final void prepareRedirect() {
        // redirect to order detail
        if (detailFragment != null) {
            // Depends on showFragment having run, which sets mainFragment whenever a detail
            // exists.
            if (isRedirectFromApp()) {
                mainFragment.executeRedirectLinkChildFragment(detailFragment);
            } else {
                mainFragment.executeDeepLinkChildFragment(detailFragment);
            }
        }
    }

    public final boolean keepsBackStack() {
        return true;
    }

    public final boolean requiresLogin() {
        return true;
    }

    public final void clearReferences() {
        mainFragment = null;
        detailFragment = null;
        listener = null;
    }

    public final void fetchData(final FetchDataResultListener listener) {
        this.listener = listener;

        // Buyers skip the permission check. They only need an ecid, which is fetched if missing;
        // otherwise success is reported at once.
        if (viewType == ECConstants.MY_AUCTION_VIEW_TYPE.BUYER) {
            if (TextUtils.isEmpty(ecid)) {
                // The what value -1 is the one onHandleMessage switches on.
                GetAccountEcidTask getAccountEcidTask = new GetAccountEcidTask(new PreventLeakHandler(this), -1);
                getAccountEcidTask.executeParallel();
            } else {
                listener.onFetchDataSuccess();
            }
        } else {
            HashSet<String> errorCodeSet = new HashSet<String>();
            errorCodeSet.addAll(Arrays.asList("10310008", "10310002", "10310015", "10310026"));
            Observable errorCodeObservable = ApiClient.getInstance().getPermissionCheckHasTargetErrorObservable(errorCodeSet);
            errorCodeObservable.subscribe(new BaseSubscriber() {
                @Override
                public void onNext(Object result) {
                    Set set = (Set) result;
                    // "10310008" wins over "10310026" when both are present. The other two codes
                    // in the set leave errorCode empty.
                    if (set.contains("10310008")) {
                        errorCode = "10310008";
                    } else if (set.contains("10310026")) {
                        errorCode = "10310026";
                    }
                    // An error code means no detail will be shown, so the ecid is not needed and
                    // success is reported at once. Without an error code, a missing ecid is
                    // fetched first, and the listener hears back through onHandleMessage.
                    if (TextUtils.isEmpty(errorCode) && TextUtils.isEmpty(ecid)) {
                        // OrderQADeepLinkRunnable.this is needed because a plain this here would
                        // be the anonymous subscriber.
                        GetAccountEcidTask getAccountEcidTask = new GetAccountEcidTask(new PreventLeakHandler(OrderQADeepLinkRunnable.this), -1);
                        getAccountEcidTask.executeParallel();
                    } else {
                        listener.onFetchDataSuccess();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A failed permission check fails the fetch, and no ecid is requested.
                    listener.onFetchDataFail();
                }
            });
        }
    }

    @Override
    public void onHandleMessage(Message msg) {
        // Returns without calling the listener when destroyed, or when the activity is gone or
        // finishing.
        if (isDestroyed()) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        boolean success = false;
        switch (msg.what) {
            case -1:
                if (msg.obj instanceof ECAccountEcid) {
                    ECAccountEcid accountEcid = (ECAccountEcid) msg.obj;
                    // A reply carrying an empty ecid counts as failure, so the previous ecid value
                    // is kept.
                    if (!TextUtils.isEmpty(accountEcid.getEcid())) {
                        ecid = accountEcid.getEcid();
                        success = true;
                    }
                }
                if (listener != null) {
                    if (success) {
                        listener.onFetchDataSuccess();
                    } else {
                        listener.onFetchDataFail();
                    }
                }
                break;
            default:
                break;
        }
    }

    // Older-version steps run in the current deep-link order: data first, then the fragments
    // before and after the splash animation.

    @Override
    public final boolean isRequiredLogin() {
        return requiresLogin();
    }

    @Override
    public final boolean isRequired2LC() {
        return false;
    }

    @Override
    public final void getPreRequiredDataInBackground(FetchDataResultListener listener) {
        fetchData(listener);
    }

    @Override
    public final void pushFragmentsBeforeAnimation(FragmentPushMode specifiedPushMode) {
        showFragment();
    }

    @Override
    public final void pushFragmentAfterAnimation() {
        prepareRedirect();
    }

    @Override
    public final void cleanVariable() {
        clearReferences();
    }
}
