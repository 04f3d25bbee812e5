/*
 * Hosts an ECWebView and loads one page into it, chosen either by the page type in the fragment
 * arguments or by a remembered current URL. Around the web view it drives the loading UI (a
 * progress bar or a loader view), the no-connection view and pull-to-refresh. The web view reports
 * back through the listener callbacks: onPageStarted shows the loading UI, and onPageFinished
 * hides it, after a delay when a clean-up script was injected. shouldOverrideUrlLoading sends
 * links to login, the feeds tab, deep links, registration, sharing or an outside browser. Web view
 * state saved in onPause is restored by the next onCreateView, and the fragment is on the event
 * bus only between onStart and onStop, where a sign-out event pops it off the back stack.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager;
import com.yahoo.mobile.client.android.ecauction.controller.NavigationControllerCompat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.account.AccountStatusListener;
import com.yahoo.mobile.client.android.ecauction.activity.AucRegisterActivity;
import com.yahoo.mobile.client.android.ecauction.base.extension.StringUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView;
import com.yahoo.mobile.client.android.ecauction.webview.AucWebPageType;
import com.yahoo.mobile.client.android.ecauction.util.DeepLinkUtils;
import com.yahoo.mobile.client.android.ecauction.util.IntentUtils;
import com.yahoo.mobile.client.android.ecauction.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.WebViewUtils;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationControllerKt;
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabBarController;
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabBarControllerKt;
import com.yahoo.mobile.client.android.libs.planeswalker.PWSocialSharingUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Subclasses set mPageType or a current URL before onCreateView runs, and can override
 * shouldOverrideUrlLoading to route links their own way.
 */
public class ECWebPageFragment extends ECBaseFragment implements ECWebView.OnECWebViewEventListener, SwipeRefreshLayout.OnRefreshListener {

    // Hides the header and extra links of the "tw/show/activity/join?id=" page
    private static final String HIDE_ACTIVITY_HEADER_JS = "javascript:(function() {" +
            "var hd = document.getElementById('hd');" +
            "var oopsa = document.querySelector('.oops+a');" +
            "var success = document.querySelector('.success');" +
            "var successa = document.querySelector('.success+a');" +
            "if (hd) {" +
            "hd.style.display='none';" +
            "}" +
            "if (oopsa) {" +
            "oopsa.style.display='none';" +
            "}" +
            "if (success) {" +
            "document.querySelector('.success').style.marginTop='0px';" +
            "}" +
            "})()";

    /**
     * Injected on the register step-three page: hides the left of the two half-width buttons and
     * stretches the right one to full width. Each element is looked up first, so a page without
     * them is left unchanged.
     */
    private static final String HIDE_REGISTER_FOOTER_JS = "javascript:(function() {" +
            "var leftBtn = document.querySelector('.pure-u-1-2.reg-u-1-2-left');" +
            "var rightBtn = document.querySelector('.pure-u-1-2.reg-u-1-2-right');" +
            "if (leftBtn) {" +
            "leftBtn.style.display='none';" +
            "}" +
            "if (rightBtn) {" +
            "rightBtn.style.width='100%';" +
            "}" +
            "})()";

    /**
     * Milliseconds to wait after an injected script before revealing the page, and before loading
     * the done URL after a consent or login redirect.
     */
    public static final int WEBVIEW_DELAY_SHOW_TIME = 800;

    public static final String TAG = "ECWebPageFragment";
    /**
     * Argument key for whether pull-to-refresh is enabled; onCreate reads it once and defaults to
     * false.
     */
    public static final String ARG_ENABLE_WEB_REFRESH = "is_refresh";
    /**
     * Argument key for one of the LOADING_STYLE_ values; when it is absent, onCreate falls back to
     * LOADING_STYLE_PROGRESS rather than LOADING_STYLE_DEFAULT.
     */
    public static final String ARG_LOADING_STYLE = "loading_style";
    /**
     * DEFAULT and PROGRESS behave alike: both show the progress bar and feed it progress. LOADING
     * shows the loader view instead and never shows or updates the progress bar.
     */
    public static final int LOADING_STYLE_DEFAULT = 0;
    public static final int LOADING_STYLE_PROGRESS = 1;
    public static final int LOADING_STYLE_LOADING = 2;

    @IntDef({LOADING_STYLE_DEFAULT, LOADING_STYLE_PROGRESS, LOADING_STYLE_LOADING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadingStyle {}

    protected ECWebView mWebView;
    protected ECWebView.PageType mPageType;
    protected String mTitle;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private boolean mIsEnableSwipeRefresh = false;
    private boolean mIsOnPause = false;
    private AccountStatusListener mAccountStatusListener;
    private View mLoader;
    private View mNoResultView;
    private ProgressBar mProgressBar;
    /**
     * Web view state captured in onPause. The next onCreateView restores from it instead of
     * loading a URL, then clears it so a later view starts fresh.
     */
    private Bundle mWebViewSaveStateBundle = null;
    /**
     * Set when a started page's URL contains the register dispatch path. The next overridden link
     * then goes to SMS registration whatever its own URL is, and gotoAuctionRegistration clears
     * the flag.
     */
    private boolean mIsNeedGoToRegistration = false;
    /**
     * Subclasses can clear this to keep the current page when the user returns after a link left
     * the web view.
     */
    protected boolean mNeedHandleRedirectBack = true;
    // The page's last link took the user out of the web view.
    private boolean mIsLeftByLink = false;
    private int mLoadingStyle = LOADING_STYLE_DEFAULT;
    /**
     * When true, onPageFinished hides the loading UI after WEBVIEW_DELAY_SHOW_TIME instead of at
     * once. onPageFinished turns it on for pages it injects scripts into, and only
     * disableWebviewDelay turns it off again.
     */
    private boolean mEnableWebviewDelay = false;
    /**
     * When set, onCreateView loads mCurrentUrl instead of the page type's URL, but only if
     * mCurrentUrl is non-empty.
     */
    private boolean mUsingCurrentUrl = false;
    /**
     * The last URL reported by onPageFinished or shouldOverrideUrlLoading, or set by a caller.
     */
    private String mCurrentUrl = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();
        if (activity != null) {
            // Resize mode makes the window shrink above the soft keyboard, so the web view's form
            // fields are not covered.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        Bundle args = getArguments();
        if (args != null) {
            // Get page type
            if (args.getSerializable("page_type") != null &&
                    args.getSerializable("page_type") instanceof ECWebView.PageType) {
                mPageType = (ECWebView.PageType) args.getSerializable("page_type");
            }

            // Get Enable Refresh Flag
            mIsEnableSwipeRefresh = args.getBoolean(ARG_ENABLE_WEB_REFRESH, false);
            // Set loading style
            mLoadingStyle = args.getInt(ARG_LOADING_STYLE, LOADING_STYLE_PROGRESS);
        }

        setEnableSearchMenu(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.auc_fragment_webpage, container, false);

        if (isShowTab()) {
            // leave room for the tab bar
            fragmentView.setPadding(0, 0, 0,
                    getResources().getDimensionPixelOffset(R.dimen.auc_tab_bar_default_height));
        }

        // Create view
        mWebView = (ECWebView) fragmentView.findViewById(R.id.webpage);
        mWebView.setOnECWebViewEventListener(this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The enabled state follows the flag as it stands now; nothing re-reads the flag after the
        // view is created.
        mSwipeRefreshLayout.setEnabled(mIsEnableSwipeRefresh);

        mLoader = fragmentView.findViewById(R.id.webpage_loader);
        mProgressBar = fragmentView.findViewById(R.id.progress_bar_webview);
        mNoResultView = fragmentView.findViewById(R.id.no_result_view);
        mNoResultView.setBackgroundColor(ContextCompat.getColor(ECAuctionApplication.getContext(), R.color.auc_fragment_background));
        TextView noResultTextView = (TextView) mNoResultView.findViewById(R.id.no_result_text);
        noResultTextView.setText(R.string.auc_error_no_internet);

        // With no network the loading UI is not shown; the showWebPage call below then reveals the
        // no-result view instead.
        if (NetworkUtils.isNetworkAvailable()) {
            toggleLoadingUI(true);
        }
        // A bundle saved in onPause means the view is being rebuilt, so the page history is
        // restored rather than reloaded.
        if (mWebViewSaveStateBundle != null) {
            mWebView.restoreState(mWebViewSaveStateBundle);
            mWebViewSaveStateBundle = null;
        } else {
            // Monkey mode skips only the page-type load; the current-URL branch below runs whether
            // or not monkey mode is on.
            if (!PreferenceUtils.isEnableMonkey() && !mUsingCurrentUrl) {
                showWebPage(mPageType);
            }
            if (mUsingCurrentUrl && mCurrentUrl != null && mCurrentUrl.length() > 0){
                showWebPage(mCurrentUrl);
            }
        }

        // getTitle returns mTitle, which this class does not assign, so the activity title comes
        // from whatever a subclass stores there.
        setTitle(getTitle());

        return fragmentView;
    }

    @Override
    public void onDestroy() {
        // Destroying the WebView here, after onDestroyView, leaves mWebView non-null but
        // destroyed; toggleLoadingUI checks isDestroyed() for that case.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            // Loading an empty document stops the current page before the listener is detached;
            // the WebView itself is destroyed later, in onDestroy.
            mWebView.loadData("", "text/html", "utf-8");
            mWebView.setOnECWebViewEventListener(null);
        }

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(null);
        }

        if (mAccountStatusListener != null) {
            // Drops a login listener left from a login redirect, so it can no longer load into the
            // web view after the view is gone.
            ECAccountManager.Companion.getInstance().removeAccountLoginStatusListener(mAccountStatusListener);
            mAccountStatusListener = null;
        }
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(ECEventObject eventObject) {
        ECEventObject.EcEventType eventType = eventObject.getEventType();
        if (!isFragmentValid()) {
            return;
        }
        if (ECEventObject.EcEventType.ACTION_ACCOUNT_SIGNED_OUT.equals(eventType)) {
            signOutHandler();
        }
    }

    @Override
    public void onGoBack() {
        toggleLoadingUI(true);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Records the finished URL first, so getCurrentUrl reflects it even when a script is
        // injected below.
        setCurrentUrl(url);
        // cut the header of a page
        if (url.contains("/tw/show/activity/join?id=")) {
            // The delay keeps the page hidden while the script runs, so the removed header is
            // never seen.
            mEnableWebviewDelay = true;
            mWebView.loadUrl(HIDE_ACTIVITY_HEADER_JS);
        }
        // cut the footer of a page
        if (url.contains(AucEndpointManager.INSTANCE.getRegisterStep3Url())) {
            mEnableWebviewDelay = true;
            mWebView.loadUrl(HIDE_REGISTER_FOOTER_JS);
        }

        // For example, finishing the join page injects the header script and reveals the page 800
        // ms later. Any other page is revealed at once unless a caller turned the delay on.
        if (mEnableWebviewDelay) {
            mHandler.postDelayed(() -> hideLoadingUI(), WEBVIEW_DELAY_SHOW_TIME);
        } else {
            toggleLoadingUI(false);
        }
    }

    @Override
    public void onPageReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The web view is made invisible rather than gone, so it keeps its layout space. A later
        // onPageStarted hides the no-result view again through toggleLoadingUI.
        mNoResultView.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // A load started by pull-to-refresh ends the refresh spinner here, because the loading UI
        // takes over.
        if (mSwipeRefreshLayout.isEnabled() && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        toggleLoadingUI(true);

        // Remembered so that the next link the page asks to open is sent to SMS registration.
        if (url.contains("tw/register/dispatch")) {
            mIsNeedGoToRegistration = true;
        }
    }

    @Override
    public void onPause() {
        mWebView.onPause();
        super.onPause();
        mIsOnPause = true;
        // A fresh bundle is made at every pause, so onCreateView restores the latest history if
        // the view is rebuilt.
        mWebViewSaveStateBundle = new Bundle();
        mWebView.saveState(mWebViewSaveStateBundle);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mLoadingStyle == LOADING_STYLE_DEFAULT || mLoadingStyle == LOADING_STYLE_PROGRESS) {
            if (mProgressBar != null) {
                // Animated progress needs API 24 or later; older devices jump straight to the new
                // value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mProgressBar.setProgress(newProgress, true);
                } else {
                    mProgressBar.setProgress(newProgress);
                }
            }
        }
    }

    @Override
    public void onReceivedTitle(String title) {
        // do nothing
    }

    @Override
    public void onPageWithCSSFinished() {
        // do nothing
    }

    @Override
    public void onShowFileChooser(@NonNull final ValueCallback<Uri[]> mUploadCallback) {
        // do nothing
    }

    @Override
    public void onRefresh() {
        // Reloads from the page type, not the current URL, so pull-to-refresh goes back to the
        // page the fragment was opened with.
        refreshWebPage();
    }

    @Override
    public void onReload() {
        // onGoBack and onReload show the loading UI at once; onPageFinished hides it again.
        toggleLoadingUI(true);
    }

    @Override
    public void onResume() {
        mWebView.onResume();
        super.onResume();
        mIsOnPause = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Coming back after a link on the page took the user out of the web view steps back past
        // any redirects; coming back to the app alone keeps the page the user was reading.
        if (mNeedHandleRedirectBack && mIsLeftByLink) {
            onHandleRedirectBack();
        }
        // Cleared on every start, so one exit by a link causes at most one step back.
        mIsLeftByLink = false;
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    public void disableWebviewDelay() {
        mEnableWebviewDelay = false;
    }

    public void enableWebviewDelay() {
        mEnableWebviewDelay = true;
    }

    public String getCurrentUrl() {
        return mCurrentUrl;
    }

    public View getNoResultView() {
        return mNoResultView;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    public ECWebView getWebView() {
        return mWebView;
    }

    public boolean isUsingCurrentUrl() {
        return mUsingCurrentUrl;
    }

    public void refreshWebPage() {
        showWebPage(mPageType);
    }

    protected void removeRefreshLayoutMargin() {
        // Only margin-aware layout params carry margins; any other kind leaves the layout as it
        // is.
        if (mSwipeRefreshLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mSwipeRefreshLayout.getLayoutParams();
            mlp.setMargins(0,0,0,0);
            mSwipeRefreshLayout.setLayoutParams(mlp);
        }
    }

    public void setCurrentUrl(final String currentUrl) {
        mCurrentUrl = currentUrl;
    }

    /**
     * Takes effect only for a view created after this call, because onCreateView reads the flag
     * once.
     */
    public void setEnableSwipeRefresh(Boolean isEnableSwipeRefresh) {
        mIsEnableSwipeRefresh = isEnableSwipeRefresh;
    }

    protected void setTitle(String title) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setTitle(title);
        }
    }

    /**
     * Must be called before the view is created for onCreateView to load the current URL.
     */
    public void setUsingCurrentUrl(boolean usingCurrentUrl) {
        mUsingCurrentUrl = usingCurrentUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // An empty URL is left for the WebView to handle.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        setCurrentUrl(url);

        Uri uri = Uri.parse(url);
        String domain = uri.getHost();
        // Links to this host load normally, and after WEBVIEW_DELAY_SHOW_TIME the page moves on to
        // the link's done URL.
        if ("guce.yahoo.com".equals(domain)) {
            mHandler.postDelayed(() -> loadDoneUrl(uri), WEBVIEW_DELAY_SHOW_TIME);
            return false;
        }

        // Every branch below takes the link out of the web view, but the last, which loads it in
        // place.
        mIsLeftByLink = true;
        if (isLoginDomain(domain)) {
            // The login link itself is not loaded; the app's login flow runs instead, and on
            // success the link's .done target is loaded or the page reloaded. The listener is kept
            // in the field so onDestroyView can unregister it.
            mAccountStatusListener = new AccountStatusListener() {
                @Override
                public void onLoggedIn() {
                    mHandler.postDelayed(() -> loadLoginDoneUrl(uri), WEBVIEW_DELAY_SHOW_TIME);
                }

                @Override
                public void onLoggedOut() {
                    // do nothing
                }

                private void loadLoginDoneUrl(Uri uri) {
                    if (mWebView != null) {
                        // URL using .done instead of done
                        String doneUrl = uri.getQueryParameter(".done");
                        // A missing target, or one equal to the page already shown, reloads the
                        // page instead. A target that is not https is ignored, and nothing loads.
                        if (!TextUtils.isEmpty(doneUrl) && !doneUrl.equals(mWebView.getUrl())) {
                            if (URLUtil.isHttpsUrl(doneUrl)) {
                                mWebView.loadUrl(doneUrl);
                            }
                        } else {
                            mWebView.reload();
                        }
                    }
                }
            };
            ECAccountManager.Companion.getInstance().askUserLogin(requireActivity(), mAccountStatusListener);
            return true;
        }

        // The site's base URL, or any discovery stream link, switches to the feeds tab instead of
        // loading.
        if (url.equalsIgnoreCase(AucEndpointManager.INSTANCE.getWebBaseUrl(true)) || url.contains("/discoveryStream")) {
            gotoDiscoveryStream();
            return true;
        }

        // URLs that the deep link helper recognises open as app screens.
        if (getActivity() != null && DeepLinkUtils.redirectAndPushFragmentByUrl(getActivity(), url)) {
            return true;
        }

        // redirect by page type.
        if (url.contains("tw/register/dispatch") || mIsNeedGoToRegistration) {
            // Any link that follows a dispatch page ends up here, even if its own URL is
            // unrelated, because onPageStarted set the flag.
            gotoAuctionRegistration(ECWebView.PageType.AUCTION_SMS);
            return true;
        }

        if (url.contains("tw/register/register_user_profile")) {
            gotoAuctionRegistration(ECWebView.PageType.AUCTION_EDIT);
            return true;
        }

        // Share links open the system share sheet and URLs meant for an outside browser leave the
        // app; both paths return true, so the WebView does not load them.
        final String shareLink = PWSocialSharingUtils.getShareLink(uri);
        if (!TextUtils.isEmpty(shareLink)) {
            IntentUtils.Companion.startShareAction(requireActivity(), shareLink, null);
        } else if (WebViewUtils.Companion.shouldHandleByOutAppBrowser(url, false)) {
            launchExternalWebClient(url);
        } else {
            // Let the WebView load the url itself
            mIsLeftByLink = false;
            // The loading UI is shown now because returning false lets the WebView start this load
            // itself.
            toggleLoadingUI(true);
            return false;
        }
        return true;
    }

    protected void showSellerBoothWithEcid(String ecid) {
        // Also needs an attached activity with a navigation controller; without either, the method
        // returns and shows nothing.
        if (StringUtils.isValidEcid(ecid)) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            NavigationController navigationController = NavigationControllerKt.findNavigationController(activity);
            if (navigationController == null) {
                return;
            }
            MyAuctionBoothFragment boothFragment = MyAuctionBoothFragment.newInstance(ecid);
            NavigationControllerCompat.pushChildFragment(navigationController, boothFragment, R.anim.auc_enter, R.anim.auc_exit, R.anim.auc_pop_enter, R.anim.auc_pop_exit);
        } else {
            String msg = "invalid seller ecid: " + ecid;
        }
    }

    public void showWebPage(ECWebView.PageType pageType) {
        if (pageType == null) {
            return;
        }
        // The page type is matched by name to its URL-bearing twin, whose getUrl may read the
        // fragment arguments; a type with no twin maps to UNKNOWN.
        String url = toAucWebPageType(pageType).getUrl(getArguments());
        showWebPage(url);
    }

    /**
     * The current page types carry the URLs; a type without a twin there has no URL.
     */
    private static AucWebPageType toAucWebPageType(ECWebView.PageType pageType) {
        for (AucWebPageType type : AucWebPageType.values()) {
            if (type.name().equals(pageType.name())) {
                return type;
            }
        }
        return AucWebPageType.UNKNOWN;
    }

    protected void toggleLoadingUI(boolean shouldLoad) {
        // Any of these views can be null before onCreateView; in that case the call does nothing.
        if (mLoader == null || mWebView == null || mNoResultView == null || mProgressBar == null) {
            return;
        }
        if (mWebView.isDestroyed()) {
            return;
        }

        // Exceptions from the view calls are logged instead of thrown, so a late loading update
        // cannot crash the screen.
        try {
            if (shouldLoad) {
                if (mLoadingStyle == LOADING_STYLE_DEFAULT || mLoadingStyle == LOADING_STYLE_PROGRESS) {
                    mProgressBar.setVisibility(View.VISIBLE);
                } else if (mLoadingStyle == LOADING_STYLE_LOADING) {
                    mLoader.setVisibility(View.VISIBLE);
                }
                // The web view stays invisible while loading, so a partly loaded page is not
                // shown.
                mWebView.setVisibility(View.INVISIBLE);
                mNoResultView.setVisibility(View.INVISIBLE);
            } else {
                // This branch leaves mNoResultView as it is, so a no-result view shown by an error
                // or by showWebPage stays visible.
                mLoader.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                mWebView.setFocusable(true);
                mWebView.requestFocus();
            }
        } catch (Exception e) {
            FlurryTracker.logCatchedException(e);
        }
    }

    void launchExternalWebClient(String url) {
        // In monkey mode, or when the fragment is not valid, nothing is opened.
        if (PreferenceUtils.isEnableMonkey() || !isFragmentValid()) {
            return;
        }
        IntentUtils.Companion.startIntentFromUri(requireActivity(), url);
    }

    private void hideLoadingUI() {
        toggleLoadingUI(false);
    }

    private void loadDoneUrl(Uri uri) {
        if (mWebView != null) {
            // This host's links carry the target in a done parameter, while login links use .done.
            String doneUrl = uri.getQueryParameter("done");
            // No target, or a target equal to the page already shown, means a reload; a target
            // that is not https is ignored.
            if (TextUtils.isEmpty(doneUrl) || doneUrl.equals(mWebView.getUrl())) {
                mWebView.reload();
            } else {
                if (URLUtil.isHttpsUrl(doneUrl)) {
                    mWebView.loadUrl(doneUrl);
                }
            }
        }
    }

    private void gotoAuctionRegistration(ECWebView.PageType pageType) {
        // Any page type other than edit or SMS maps to a new registration.
        AucRegisterActivity.RegisterType type = AucRegisterActivity.RegisterType.NEW;
        if (pageType == ECWebView.PageType.AUCTION_EDIT) {
            type = AucRegisterActivity.RegisterType.MODIFY;
        } else if (pageType == ECWebView.PageType.AUCTION_SMS) {
            type = AucRegisterActivity.RegisterType.SMS;
        }

        // Whatever subscribes to this event opens the registration screen. The dispatch flag is
        // then cleared so later links go through normal routing.
        ECEventObject eventObject = new ECEventObject(ECEventObject.EcEventType.AUCTION_REGISTER, type);
        EventBus.getDefault().post(eventObject);
        mIsNeedGoToRegistration = false;
    }

    private void gotoDiscoveryStream() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            TabBarController tabBarController = TabBarControllerKt.findTabBarController(activity);
            if (tabBarController != null) {
                // Selects the feeds tab and then re-clicks it.
                tabBarController.changeTab("tab_feeds");
                tabBarController.onReClick("tab_feeds");
            }
        }
    }

    private boolean isLoginDomain(@Nullable String domain) {
        // Only these two exact host strings match; other subdomains and case variants do not.
        return "mlogin.yahoo.com".equals(domain) || "login.yahoo.com".equals(domain);
    }

    private void onHandleRedirectBack() {
        // Steps back once for each recorded redirect, so the user lands before the chain that led
        // out of the web view; with no redirects it steps back once. The count is decremented
        // after each goBack, so the loop ends: with a count of 2 it goes back twice and ends at 0.
        if (mWebView != null && mWebView.canGoBack()) {
            if (mWebView.getRedirectedCount() > 0) {
                while (mWebView.getRedirectedCount() > 0) {
                    mWebView.goBack();
                    int redirectedCount = mWebView.getRedirectedCount();
                    mWebView.setRedirectedCount(redirectedCount - 1);
                }
                mWebView.setRedirectedCount(0);
            } else {
                mWebView.goBack();
            }
        }
    }

    private void showWebPage(String url) {
        // Without a network connection, or with an empty URL, the no-result view is shown and any
        // refresh spinner is stopped instead of loading.
        if (NetworkUtils.isNetworkAvailable() && !TextUtils.isEmpty(url)) {
            mWebView.loadWebPage(url);
        } else {
            toggleLoadingUI(false);
            mNoResultView.setVisibility(View.VISIBLE);
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    private void signOutHandler() {
        // The fragment is popped only when a page is loaded and has a parseable path and the
        // fragment is not paused; a paused fragment stays where it is.
        if (mWebView == null || mWebView.getUrl() == null) {
            return;
        }
        Uri uri = Uri.parse(mWebView.getUrl());
        if (uri == null) {
            return;
        }
        String uriPath = uri.getPath();
        if (uriPath == null) {
            return;
        }

        // getFragmentManager returns null once the fragment is detached.
        if (mIsOnPause || getFragmentManager() == null) {
            return;
        }

        getFragmentManager().popBackStack();
    }
}
