/*
 * Web page for verifying a store's legal name. In onCreate it sets the page type and a title from
 * a string resource, and hides the search menu and tabs. After the view is created, it removes the
 * refresh layout's margin.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView;

public class ECLegalNameVerificationFragment extends ECWebPageFragment {

    public static ECLegalNameVerificationFragment newInstance() {
        return new ECLegalNameVerificationFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageType = ECWebView.PageType.LEGAL_NAME_VERIFICATION;
        mTitle = getString(R.string.auc_product_store_legal_name_verified);

        setEnableSearchMenu(false);
        setShowTab(false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        removeRefreshLayoutMargin();
    }
}
