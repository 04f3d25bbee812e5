/*
 * Shows the my-mart web page in the shared web page fragment: onCreate sets the page type and
 * toolbar title, and turns off picture-in-picture and the search menu.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.webview.AucWebPageType
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class AucMyMartFragment : AucWebPageFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageType = AucWebPageType.MY_MART
        toolbarTitle = string(R.string.auc_myauction_management_my_mart)
        setIsAllowPipShowing(false)
        setEnableSearchMenu(false)
    }
}
