/*
 * Shows the EU block page in the parent's web view with no tab bar, no search menu and no
 * picture-in-picture, and removes the refresh layout's margins after the parent builds the view.
 * No link the page tries to open is loaded in the web view: the two login hosts open the account
 * switcher, and any other URL goes to an outside browser.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.quatador.mobile.platform.phoenix.core.AccountSwitcherActivity;
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView;

public class EUBlockFragment extends ECWebPageFragment {
    public static EUBlockFragment newInstance() {
        return new EUBlockFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so it replaces any page type from the arguments before
        // onCreateView loads the page.
        mPageType = ECWebView.PageType.EU_BLOCK;
        setIsAllowPipShowing(false);
        setEnableSearchMenu(false);
        setShowTab(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);

        removeRefreshLayoutMargin();

        return fragmentView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A null URL is left to the WebView. A URL without a host counts as an empty domain and
        // goes to the outside browser.
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);

        String domain = "";
        if (uri.getHost() != null) {
            domain = uri.getHost();
        }

        if (domain.equalsIgnoreCase("mlogin.yahoo.com")
                || domain.equalsIgnoreCase("login.yahoo.com")) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.startActivity(new AccountSwitcherActivity.IntentBuilder().build(activity));
            }
        } else {
            launchExternalWebClient(url);
        }
        return true;
    }
}
