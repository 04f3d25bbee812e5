/*
 * Hosts the metro express page in the shared web page fragment. newInstance passes the page type
 * and a refresh flag of false in the arguments. onCreate turns off picture-in-picture showing. A
 * back press first steps back through the web view's history, and only after that pops this
 * fragment.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class MetroExpressFragment : ECWebPageFragment() {

  override fun getTitle(): String = getString(R.string.auc_myauction_metro_express)

  /**
   * Returns true when the press was handled. It returns false when the fragment is invalid, or
   * when there is no history, no activity and no navigation controller.
   */
  override fun onBackPressed(): Boolean {
    if (!isFragmentValid) {
      return false
    }
    mWebView?.run {
      if (!isDestroyed() && canGoBack()) {
        goBack()
        return true
      }
    }

    activity?.findNavigationController()?.run {
      this.popFragment()
      return true
    }

    return false
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setIsAllowPipShowing(false)
  }

  companion object {

    @JvmStatic
    fun newInstance(): MetroExpressFragment {
      return MetroExpressFragment().apply {
        arguments = Bundle().apply {
          putSerializable("page_type", ECWebView.PageType.METRO_EXPRESS)
          putBoolean("is_refresh", false)
        }
      }
    }
  }
}
