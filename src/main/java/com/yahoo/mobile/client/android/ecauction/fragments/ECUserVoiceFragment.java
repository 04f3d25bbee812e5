/*
 * Web page fragment set to the user-voice page type, with the search menu and tabs off and the
 * feedback string as its title. Back presses step back through the web view's history before
 * leaving the screen.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.os.Bundle;

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView;

public class ECUserVoiceFragment extends ECWebPageFragment {
   
    public static ECUserVoiceFragment newInstance() {
        ECUserVoiceFragment fragment = new ECUserVoiceFragment();
        fragment.mPageType = ECWebView.PageType.USER_VOICE; 
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEnableSearchMenu(false);
        setShowTab(false);
        // The title is read in onCreate, when the fragment is attached and has resources.
        mTitle = getResources().getString(R.string.sidebar_send_feedback);
    }

    @Override
    public boolean onBackPressed() {
        ECAuctionActivity activity = (ECAuctionActivity) getActivity();
        // With no activity, it returns false and leaves the back press unhandled.
        if (activity == null) {
            return false;
        }
        
        // With no web view, or with back navigation locked, the fragment is popped at once instead
        // of stepping back through page history.
        if (mWebView == null || mWebView.backNavigationLocked) {
            ECFragmentNavigator.pop(activity);
        } else {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                ECFragmentNavigator.pop(activity);
            }
        }
        // Every path that reaches here has handled the back press.
        return true;
    }
}
