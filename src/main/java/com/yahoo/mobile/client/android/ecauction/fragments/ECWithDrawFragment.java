/*
 * Shows a web page of the given type with the search menu and tab bar hidden, and makes back step
 * through the web view's history before it closes the fragment.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.os.Bundle;

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView;

public class ECWithDrawFragment extends ECWebPageFragment {

    /**
     * Stores the page type in the arguments under "page_type" and also sets mPageType directly on
     * the new instance.
     */
    public static ECWithDrawFragment newInstance(ECWebView.PageType pageType) {
        Bundle args = new Bundle();
        args.putSerializable("page_type", pageType);

        ECWithDrawFragment fragment = new ECWithDrawFragment();
        fragment.setArguments(args);
        fragment.mPageType = pageType;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEnableSearchMenu(false);
        setShowTab(false);
    }

    @Override
    public boolean onBackPressed() {
        // The back press is always consumed. A valid fragment with an unlocked web view goes back
        // one history entry when it can; in every other case the fragment is popped.
        ECAuctionActivity activity = (ECAuctionActivity) getActivity();
        if (isFragmentValid() && mWebView != null && !mWebView.backNavigationLocked) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                ECFragmentNavigator.pop(activity);
            }
        } else {
            ECFragmentNavigator.pop(activity);
        }
        return true;
    }
}
