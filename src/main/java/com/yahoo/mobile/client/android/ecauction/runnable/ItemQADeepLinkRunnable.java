/*
 * Deep link into item Q&A: a main Q&A list in buyer or seller view, with a detail dialog for the
 * target item stacked on top. Buyer links succeed at once. Other page types first run a permission
 * check, and a matching error code is handed to the main fragment, which suppresses the detail.
 * fetchData must finish before showFragment reads errorCode, and showFragment must run before
 * prepareRedirect uses mainFragment.
 */
package com.yahoo.mobile.client.android.ecauction.runnable;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.fragments.ECListingQAItemDialogFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECListingQAMainFragment;
import com.yahoo.mobile.client.android.ecauction.models.ApiClient;
import com.yahoo.mobile.client.android.ecauction.rxjava.BaseSubscriber;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode;

import rx.Observable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ItemQADeepLinkRunnable extends AbsDeepLinkRunnable{

    private final String itemId;

    private final String secondaryId;

    private final String targetId;

    private final ECListingQAItemDialogFragment.QAPageType qaPageType;

    private ECListingQAMainFragment mainFragment;

    private ECListingQAItemDialogFragment detailFragment;

    /**
     * Empty means no blocking error. Only fetchData sets it, before showFragment reads it.
     */
    private String errorCode;

    public ItemQADeepLinkRunnable(ECAuctionActivity activity, String tabName,
                                  String itemId, String secondaryId, String targetId,
                                  ECListingQAItemDialogFragment.QAPageType qaPageType, boolean redirect) {
        this(activity, tabName, itemId, secondaryId, targetId, qaPageType, redirect, false);
    }

    public ItemQADeepLinkRunnable(ECAuctionActivity activity, String tabName,
                                  String itemId, String secondaryId, String targetId,
                                  ECListingQAItemDialogFragment.QAPageType qaPageType, boolean redirect, boolean keepBackStack) {
        super(activity, redirect, tabName, keepBackStack);
        this.itemId = itemId;
        this.secondaryId = secondaryId;
        this.targetId = targetId;
        setDeepLinkDataReady(false);
        this.errorCode = "";
        this.qaPageType = qaPageType;
    }

    public final void showFragment() {
        // showing two fragments in inversed order
        mainFragment = ECListingQAMainFragment.newInstance(
                qaPageType == ECListingQAItemDialogFragment.QAPageType.BUYER_QA ? ECConstants.MY_AUCTION_VIEW_TYPE.BUYER : ECConstants.MY_AUCTION_VIEW_TYPE.SELLER, errorCode);
        executeDeepLinkChildFragment(mainFragment);
        // The detail is built only when there is no error code, so prepareRedirect has nothing to
        // push after a permission error.
        if (TextUtils.isEmpty(errorCode)) {
            detailFragment = ECListingQAItemDialogFragment.newInstanceWithId(qaPageType, itemId, targetId, true);
        }
    }

    public final void prepareRedirect() {
        // redirect to QA detail
        if (detailFragment != null) {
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
    }

    public final void fetchData(final FetchDataResultListener listener) {
        // Buyer Q&A skips the permission check and reports success at once, leaving errorCode
        // empty.
        if (qaPageType == ECListingQAItemDialogFragment.QAPageType.BUYER_QA) {
            listener.onFetchDataSuccess();
        } else {
            HashSet<String> errorCodeSet = new HashSet<String>();
            // The check is asked about these four codes.
            errorCodeSet.addAll(Arrays.asList("10310008", "10310002", "10310015", "10310026"));
            Observable errorCodeObservable = ApiClient.getInstance().getPermissionCheckHasTargetErrorObservable(errorCodeSet);
            errorCodeObservable.subscribe(new BaseSubscriber() {
                @Override
                public void onNext(Object result) {
                    Set set = (Set) result;
                    // Only two of the four codes are kept, and the first takes precedence. For
                    // example, a result of {"10310026", "10310008"} sets "10310008". The other two
                    // codes, or an empty set, leave errorCode empty and the detail shown.
                    if (set.contains("10310008")) {
                        errorCode = "10310008";
                    } else if (set.contains("10310026")) {
                        errorCode = "10310026";
                    }
                    listener.onFetchDataSuccess();
                }

                @Override
                public void onError(Throwable e) {
                    // A failed check fails the whole fetch instead of showing the page without the
                    // detail.
                    listener.onFetchDataFail();
                }
            });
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
