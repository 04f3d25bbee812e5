/*
 * Shows a promotion page in the shared web page fragment, set up by factory overloads that pass
 * the URL, title, tab-bar visibility and top-margin choice through the fragment arguments.
 * onCreate reads those arguments before the base class initializes. onViewCreated then sets the
 * WebView to fit the page to the screen width and, if asked, removes the refresh layout's top
 * margin. Each finished page load hides the page's smart banner element. Back presses go through
 * the WebView history before the fragment is popped from the navigation controller.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.controller.NavigationControllerCompat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationControllerKt;

public class ECPromotionWebPageFragment extends ECWebPageFragment {
    private static final String ARG_TITLE = "arg_title";
    private static final String ARG_SHOW_TAB_BAR = "arg_show_tab_bar";
    private static final String ARG_REMOVE_TOP_MARGIN = "arg_remove_top_margin";

    private boolean mIsRemoveTopMargin;

    /**
     * Sets no title or top-margin argument, so onCreate leaves mTitle unchanged and the top margin
     * is kept, while the tab bar is shown.
     */
    public static ECPromotionWebPageFragment newInstance(String promotionUrl) {
        final ECPromotionWebPageFragment fragment = new ECPromotionWebPageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("page_type", ECWebView.PageType.PROMOTION);
        bundle.putString("promotion_url", promotionUrl);
        bundle.putBoolean(ARG_SHOW_TAB_BAR, true);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ECPromotionWebPageFragment newInstance(String promotionUrl, String title) {
        // Shorter overloads fill in defaults: no campaign referral, tab bar shown and top margin
        // kept unless the caller passes them.
        return newInstance(promotionUrl, title, (FlurryTracker.CampaignReferral) null);
    }

    public static ECPromotionWebPageFragment newInstance(String promotionUrl, String title, boolean showTabBar) {
        return newInstance(promotionUrl, title, (FlurryTracker.CampaignReferral) null, showTabBar, false);
    }

    public static ECPromotionWebPageFragment newInstance(String promotionUrl, String title,
                                                         boolean showTabBar, boolean isRemoveTopMargin) {
        return newInstance(promotionUrl, title, (FlurryTracker.CampaignReferral) null, showTabBar, isRemoveTopMargin);
    }

    public static ECPromotionWebPageFragment newInstance(String promotionUrl, String title,
                                                         FlurryTracker.CampaignReferral campaignReferral) {
        return newInstance(promotionUrl, title, campaignReferral, true, false);
    }

    public static ECPromotionWebPageFragment newInstance(String promotionUrl, String title,
                                                         FlurryTracker.CampaignReferral campaignReferral,
                                                         boolean showTabBar, boolean isRemoveTopMargin) {
        final ECPromotionWebPageFragment fragment = new ECPromotionWebPageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("page_type", ECWebView.PageType.PROMOTION);
        bundle.putString("promotion_url", promotionUrl);
        // An empty or null title is stored as "", which onCreate treats the same as having no
        // title.
        bundle.putString(ARG_TITLE, TextUtils.isEmpty(title) ? "" : title);
        bundle.putBoolean(ARG_SHOW_TAB_BAR, showTabBar);
        bundle.putBoolean(ARG_REMOVE_TOP_MARGIN, isRemoveTopMargin);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public boolean onBackPressed() {
        // Tries three steps in order: go back in the WebView history, otherwise pop this fragment
        // through the activity's navigation controller. If neither applies, or the fragment is not
        // valid, it returns false so the caller handles the back press.
        if (isFragmentValid()) {
            if (mWebView != null && !mWebView.isDestroyed() && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                final FragmentActivity activity = getActivity();
                if (activity != null) {
                    final NavigationController controller = NavigationControllerKt.findNavigationController(activity);
                    if (controller != null) {
                        NavigationControllerCompat.popFragment(controller);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        if (args != null) {
            // Overwrites mTitle only with a non-empty argument, so a title set by other means is
            // not replaced by "".
            if (!TextUtils.isEmpty(args.getString(ARG_TITLE))) {
                mTitle = args.getString(ARG_TITLE);
            }
            setShowTab(args.getBoolean(ARG_SHOW_TAB_BAR));
            mIsRemoveTopMargin = args.getBoolean(ARG_REMOVE_TOP_MARGIN);
        }
        // These flags are set before super.onCreate, so the base class already sees them during
        // its own onCreate.
        setIsAllowPipShowing(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPageFinished(WebView view, String uri) {
        // A javascript: URL that hides the element with id smartBanner if the page has one. Pages
        // without it are left alone.
        String jsCode =
                "javascript:(function(){"
                        + "var sb=document.querySelector(\"#smartBanner\");"
                        + "null!=sb&&(sb.style.display=\"none\");"
                        + "})()";
        mWebView.loadUrl(jsCode);
        super.onPageFinished(view, uri);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final WebSettings webSettings = mWebView.getSettings();
        // Initial scale 1, overview mode and a wide viewport together make the page start zoomed
        // out to fit the screen width. Pinch zoom still works, but the on-screen zoom buttons are
        // hidden.
        mWebView.setInitialScale(1);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // The margin is removed only when the fourth or fifth factory argument asked for it. All
        // other overloads keep the default margin.
        if (mIsRemoveTopMargin) {
            removeRefreshLayoutMargin();
        }
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
    }

}
