/*
 * Shows the co-branded credit card web page under its own toolbar title. Non-release builds load
 * the same page with an extra appVer query added to the URL.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.os.Bundle
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.core.R

/**
 * Fragment which display the ECShopping Credit Card Web Page.
 */
class ECMyAccountCoBrandedCreditCardFragment : ECWebPageFragment() {

    companion object {

        /**
         * Takes no arguments, because both the URL and the title are fixed.
         */
        fun newInstance(): ECMyAccountCoBrandedCreditCardFragment {
            return ECMyAccountCoBrandedCreditCardFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarTitle = getString(R.string.shp_cobrand_credit_card)
    }

    /**
     * Release builds use the constant unchanged. Otherwise "/?appVer=2" is joined onto it by plain
     * string concatenation, not through a URI builder.
     */
    override val url: String
        get() = if (ECShoppingApplication.isRelease())
            WebConstants.URL_CO_BRAND_CCARD
        else
            WebConstants.URL_CO_BRAND_CCARD + "/?appVer=2"
}
