/*
 * Shows the metro express description page in the shared web page fragment. onCreate sets the page
 * type and title and hides the search menu and tab. After the view is created, the refresh layout
 * margin is removed.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.View

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView

class MetroExpressDescriptionFragment : ECWebPageFragment() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    mPageType = ECWebView.PageType.METRO_EXPRESS_DESCRIPTION
    mTitle = getString(R.string.auc_metro_express)
    setEnableSearchMenu(false)
    isShowTab = false
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    removeRefreshLayoutMargin()
  }

  companion object {

    /**
     * JvmStatic lets Java callers call newInstance directly on the class.
     */
    @JvmStatic
    fun newInstance(): MetroExpressDescriptionFragment {
      return MetroExpressDescriptionFragment()
    }
  }
}
