package com.yahoo.mobile.client.android.ecauction.fragments;

import android.os.Bundle;

import com.yahoo.mobile.client.android.ecauction.ui.ECWebView;

/**
 * Web page where the seller sets up a convenience-store payment (7-11 or FamilyMart); the page
 * type picks which one. The page itself is shown by ECWebPageFragment.
 */
public class ECPaymentCVSFragment extends ECWebPageFragment {

    public static ECPaymentCVSFragment newInstance(ECWebView.PageType pageType) {
        ECPaymentCVSFragment fragment = new ECPaymentCVSFragment();
        Bundle args = new Bundle();
        args.putSerializable("page_type", pageType);
        fragment.setArguments(args);
        return fragment;
    }
}
