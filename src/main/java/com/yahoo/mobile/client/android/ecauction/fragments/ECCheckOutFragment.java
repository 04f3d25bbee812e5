/*
 * Hosts the cart and checkout web flow in a WebView page fragment and maps its URLs onto native
 * navigation. The factory methods store a checkout query string in the arguments. URL interception
 * opens seller booths and the discovery feed, and finished page loads drive PiP visibility, smart
 * rating checkpoints and screen logging. A JavaScript bridge named droid reports overlay and tab
 * state into mIsDialogOpen and mTabIdx, which onBackPressed reads first. EventBus smart rating
 * events, registered in onCreate and unregistered in onDestroy, finish any navigation that a shown
 * rating dialog deferred through mSmartRatingNextTimePage.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.yahoo.mobile.client.android.ecauction.controller.NavigationControllerCompat;
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.controller.AucPipController;
import com.yahoo.mobile.client.android.ecauction.controller.AucPipControllerKtKt;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.datamanager.NotificationLauncher;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.repositories.SellerRepository;
import com.yahoo.mobile.client.android.ecauction.models.repositories.ShoppingCartRepository;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder;
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView;
import com.yahoo.mobile.client.android.ecauction.util.SmartRatingManager;
import com.yahoo.mobile.client.android.ecauction.viewmodel.SharableViewModel;
import com.yahoo.mobile.client.android.ecauction.viewmodel.SharableViewModelFactory;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationControllerKt;
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabBarController;
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabBarControllerKt;

import io.reactivex.disposables.Disposable;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ECCheckOutFragment extends ECWebPageFragment {
    private static final String TAG = ECCheckOutFragment.class.getSimpleName();
    /**
     * Marks the screen name parameter; newInstance prefixes it to a proxy URL that lacks it.
     */
    private static final String QUERY_WITH_SCREEN_NAME = "screenName=";
    private static final String QUERY_WITH_BARGAIN_ID = "&bargainId=";
    private boolean mIsNoAnimation = false;
    /**
     * Decides where SMART_RATING_CONTINUE_GO_BACK leads after a rating dialog deferred navigation:
     * 1 switches to the feeds tab, and any other value pops the fragment.
     */
    private int mSmartRatingNextTimePage = 0; // 0: NoPage, 1:discoveryStream
    private Disposable mGetCartCountDisposable = null;

    private SharableViewModel mSharableViewModel = null;

    public void setIsNoAnimation(boolean isNoAnimation) {
        mIsNoAnimation = isNoAnimation;
    }

    @NonNull
    public static ECCheckOutFragment newInstance(@Nullable String proxyPassUrl) {
        StringBuilder checkoutQuery = new StringBuilder();
        proxyPassUrl = TextUtils.isEmpty(proxyPassUrl) ? "" : proxyPassUrl;
        ECCheckOutFragment fragment = new ECCheckOutFragment();
        Bundle args = new Bundle();
        args.putSerializable("page_type", ECWebView.PageType.CHECKOUT);
        // A proxy URL without screenName= gets it prefixed, e.g. abc gives screenName=abc and null
        // or empty gives screenName=, while a URL already containing it is stored unchanged.
        if (!proxyPassUrl.contains(QUERY_WITH_SCREEN_NAME)) {
            checkoutQuery.append(QUERY_WITH_SCREEN_NAME).append(proxyPassUrl);
        } else {
            checkoutQuery.append(proxyPassUrl);
        }
        args.putString("checkout_query", checkoutQuery.toString());
        fragment.setArguments(args);
        // Set directly as well as in the arguments, so onCreate can choose the cart title.
        fragment.mPageType = ECWebView.PageType.CHECKOUT;
        return fragment;
    }

    @NonNull
    public static ECCheckOutFragment newInstance(@Nullable String proxyPassUrl, int bargainId) {
        StringBuilder checkoutQuery = new StringBuilder();
        // Only null is replaced here; an empty string takes the same path and gets the screenName=
        // prefix.
        proxyPassUrl = proxyPassUrl == null ? "" : proxyPassUrl;
        ECCheckOutFragment fragment = new ECCheckOutFragment();
        Bundle args = new Bundle();
        args.putSerializable("page_type", ECWebView.PageType.CHECKOUT);
        if (!proxyPassUrl.contains(QUERY_WITH_SCREEN_NAME)) {
            checkoutQuery.append(QUERY_WITH_SCREEN_NAME).append(proxyPassUrl);
        } else {
            checkoutQuery.append(proxyPassUrl);
        }
        // The bargain id is always appended after the screen name part, e.g. abc and 12 give
        // screenName=abc&bargainId=12.
        checkoutQuery.append(QUERY_WITH_BARGAIN_ID).append(bargainId);
        args.putString("checkout_query", checkoutQuery.toString());
        fragment.setArguments(args);
        fragment.mPageType = ECWebView.PageType.CHECKOUT;
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SharableViewModelFactory factory = new SharableViewModelFactory(new ShoppingCartRepository(), new SellerRepository());
        // Scoped to the activity, so the instance is shared with other fragments of that activity;
        // the JS bridge uses it to refresh the cart count.
        mSharableViewModel = new ViewModelProvider(requireActivity(), factory).get(SharableViewModel.class);
    }

    @Override
    public boolean shouldOverrideUrlLoading(@Nullable WebView view, @Nullable String url) {
        if (url == null) {
            String error = TAG + " url is null!";
            return false;
        }
        Uri uri = Uri.parse(url);
        // On the OTP billing page the loading UI is shown and the WebView loads the page itself.
        if (uri.toString().contains("tw.yts.billing.yahoo.com/mobile_auth/otp")) {
            toggleLoadingUI(true);
            return false;
        } else {
            String userId = uri.getQueryParameter("userID");
            String uriString = uri.toString();
            // Seller shop list links open the native seller booth for the upper-cased userID; the
            // link is consumed even when a fast repeat tap is ignored.
            if (uriString.contains("tw/show/my_promotion_shop_list") && userId != null) {
                if (!FastClickUtils.isFastClick()) {
                    showSellerBoothWithEcid(userId.toUpperCase(Locale.US));
                }
                return true;
            } else if (uriString.contains("/discoveryStream")) {
                if (SmartRatingManager.INSTANCE.displayAfterPurchaseIfRequiredBuyer(getFragmentManager())) {
                    mSmartRatingNextTimePage = 1;
                } else {
                    gotoDiscoveryStream();
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Every branch past this check returns true, so back is consumed whenever the fragment is
        // valid.
        if (!isFragmentValid()) {
            return false;
        }

        // Without a live WebView there is no history to go back through, so the fragment is
        // closed.
        if (mWebView == null || mWebView.isDestroyed()) {
            popFragment();
            return true;
        }

        // Order matters: an open overlay is closed first, then a tab other than the first, before
        // any URL rule runs; each resets its flag and also steps WebView history back once.
        if (mIsDialogOpen) {
            mWebView.loadUrl("javascript:window.globalCartList.droidCloseOverlay()");
            mIsDialogOpen = false;
            mWebView.goBack();
            return true;
        }

        if (mTabIdx > 0) {
            mWebView.loadUrl("javascript:window.globalCartList.droidTabBack()");
            mTabIdx = 0;
            mWebView.goBack();
            return true;
        }

        // A plain substring test, so any URL containing cart closes the fragment; it runs before
        // the checkout checks below.
        if (getCurrentUrl().contains("cart")) {
            popFragment();
            return true;
        }

        // Leaving order confirmation asks first: OK clears WebView history and reloads the page
        // type, while Cancel keeps the user on the page.
        if (getCurrentUrl().contains("checkout/orderConfirm")) {
            new ECDialogBuilder(getActivity())
                    .setMessage(R.string.auc_cart_will_clear_data)
                    .setPositiveButton(R.string.auc_mainpost_ok, (dialog, which) -> clearHistoryAndReload(dialog, which))
                    .setNegativeButton(R.string.auc_filterdlg_cancel, null)
                    .show();
            return true;
        }

        // On the completion page, if no rating dialog is shown the fragment closes at once;
        // otherwise mSmartRatingNextTimePage = 0 makes the dialog's continue event pop it later.
        if (getCurrentUrl().contains("checkout/ordercompleteApp")) {
            if (!SmartRatingManager.INSTANCE.displayAfterPurchaseIfRequiredBuyer(getFragmentManager())) {
                // The current launcher has no order type; Undefined never shows a dialog.
                NotificationLauncher.INSTANCE.showDialogIfNeeded(getActivity(), NotificationLauncher.ActionType.Undefined.INSTANCE);
                popFragment();
            } else {
                mSmartRatingNextTimePage = 0;
            }
            return true;
        }

        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            popFragment();
            return true;
        }
    }

    /**
     * Asks the navigation controller to pop, then switches the tab bar to the feeds tab; each step
     * is skipped when its controller is not found, and nothing happens without an activity.
     */
    private void gotoDiscoveryStream() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        NavigationController navigationController = NavigationControllerKt.findNavigationController(activity);
        if (navigationController != null) {
            NavigationControllerCompat.popFragment(navigationController);
        }

        TabBarController tabBarController = TabBarControllerKt.findTabBarController(activity);
        if (tabBarController != null) {
            tabBarController.changeTab("tab_feeds");
        }
    }

    /**
     * The dialog arguments are unused; clearing history first stops later back presses from
     * stepping into the pages before the reload.
     */
    private void clearHistoryAndReload(DialogInterface dialog, int which) {
        if (mWebView != null) {
            mWebView.clearHistory();
        }
        showWebPage(mPageType);
    }

    /**
     * Asks the activity's navigation controller to pop, doing nothing when the activity or
     * controller is missing.
     */
    private void popFragment() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            NavigationController controller = NavigationControllerKt.findNavigationController(activity);
            if (controller != null) {
                NavigationControllerCompat.popFragment(controller);
            }
        }
    }

    /**
     * Overlay and tab state reported by the page through JIFace; onBackPressed reads and resets
     * both.
     */
    private boolean mIsDialogOpen = false;
    private int mTabIdx = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checkout starts with PiP, the search menu and the tab bar disabled; onPageFinished
        // allows PiP again only on the completion page.
        setIsAllowPipShowing(false);
        setEnableSearchMenu(false);
        setShowTab(false);
        enableWebviewDelay();
        mNeedHandleRedirectBack = false;
        if (mPageType == ECWebView.PageType.CHECKOUT) {
            this.mTitle = ECCheckOutFragment.this.getResources().getString(R.string.auc_tab_title_cart);
        }
        // The isRegistered guard prevents a second registration, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // A zero-length anonymous Animation replaces the transition, so the fragment appears or
        // leaves at once.
        if (mIsNoAnimation) {
            Animation animation = new Animation() {
            };
            animation.setDuration(0);
            return animation;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On the completion page the base class is told to use the current URL while it builds the
        // view.
        if (getCurrentUrl().contains("checkout/ordercompleteApp")) {
            setUsingCurrentUrl(true);
        }

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Added after super.onCreateView, which must have created mWebView; the page reaches the
        // bridge as window.droid.
        mWebView.addJavascriptInterface(new JIFace(), "droid");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Please make sure GetCartCountDisposable are diposed at onDestroy.
        if (mGetCartCountDisposable != null) {
            mGetCartCountDisposable.dispose();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    @Override
    public void onEvent(@NonNull ECEventObject event) {
        ECEventObject.EcEventType eventType = event.getEventType();
        // A feedback request pushes the smart rating helper fragment as a child, but only while
        // this fragment is valid.
        if (ECEventObject.EcEventType.SMART_RATING_SEND_FEEDBACK.equals(eventType)) {
            ECSmartRatingHelperFragment fragment = ECSmartRatingHelperFragment.newInstance();
            if (isFragmentValid()) {
                final FragmentActivity activity = getActivity();
                if (activity != null) {
                    NavigationController controller = NavigationControllerKt.findNavigationController(activity);
                    if (controller != null) {
                        NavigationControllerCompat.pushChildFragment(controller, fragment);
                    }
                }
            }
        } else if (ECEventObject.EcEventType.SMART_RATING_CONTINUE_GO_BACK.equals(eventType)) {
            if (getActivity() == null) {
                return;
            }
            // Finishes the navigation a rating dialog deferred: 1, set by the discovery stream
            // link, goes to the feeds tab, and anything else pops.
            if (mSmartRatingNextTimePage != 1) {
                popFragment();
            } else {
                gotoDiscoveryStream();
            }
        }
    }

    @Override
    public void onPageFinished(@Nullable WebView view, @NonNull String url) {
        super.onPageFinished(view, url);

        // Checks run in this order, so a URL containing cart is treated as the cart list even if
        // it also matches a checkout path; the cart and confirmation pages hide PiP, and
        // completion allows it again.
        if (url.contains("cart")) {
            changePipVisibility(false);
            FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_SHOPPINGCART_PAY_LIST, "pay_list_view_classic");
        } else if (url.contains("checkout/orderConfirm")) {
            changePipVisibility(false);

            // Marks checkout start for the smart rating manager; the completion branch below marks
            // the other end.
            SmartRatingManager.INSTANCE.setCheckoutStart();

            FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_SHOPPINGCART_PAY_INFO, "pay_info_view_classic");
        } else if (url.contains("checkout/ordercompleteApp")) {
            changePipVisibility(true);

            SmartRatingManager.INSTANCE.setCheckoutComplete();

            FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_SHOPPINGCART_PAY_OK, "pay_ok_view_classic");
        }
    }

    private void changePipVisibility(boolean isPipAllow) {
        // Skips the work when nothing changes, so repeated loads of one stage do not call the PiP
        // controller again; the flag is still stored when there is no activity.
        if (isPipAllow == isAllowPipShowing()) {
            return;
        }

        setIsAllowPipShowing(isPipAllow);

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        AucPipController aucPipController = AucPipControllerKtKt.findPipController(activity);
        if (aucPipController != null) {
            aucPipController.changePipVisibility(isPipAllow);
        }
    }

    /**
     * Methods marked JavascriptInterface are called on a WebView background thread, not the main
     * thread, so jsReady posts its UI change to the handler.
     */
    private class JIFace {

        private void hideLoading() {
            toggleLoadingUI(false);
        }

        @JavascriptInterface
        public void updateCartNum(int newCount) {
            if (mSharableViewModel != null) {
                mSharableViewModel.refreshListingCount();
            }
        }

        @JavascriptInterface
        public void jsReady() {
            getHandler().post(this::hideLoading);
        }

        @JavascriptInterface
        public void setDialogStatus(boolean newStatus) {
            mIsDialogOpen = newStatus;
        }

        @JavascriptInterface
        public void switchTab(int newIdx) {
            mTabIdx = newIdx;
        }
    }
}
