/*
 * Opens price-comparison content from a deep link, passing a null target tab and requiring neither
 * login nor 2LC. If the launching activity's intent carries an MNCPriceCompareProduct under
 * "arg_item", that product pushes its own fragment. Otherwise a web page fragment built from
 * uriString is executed as the deep-link child. It fetches no data and has nothing to clean up.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.core.content.IntentCompat
import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecauction.fragments.AucSearchPriceCompareWebPageFragment
import com.yahoo.mobile.client.android.ecauction.util.extension.pushFragment
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.applyPushMode
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareProduct

class AucPriceCompareDeepLinkRunnable(
    private val uriString: String?, activity: FragmentActivity, isSplashEnd: Boolean,
    isRedirectFromApp: Boolean
) : AucDeepLinkRunnable(
    activity, isSplashEnd, null,
    isRedirectFromApp
) {

    /**
     * Computed once, on first access, from the activity's intent. It is null when the extra is
     * absent or is not an MNCPriceCompareProduct.
     */
    val product: MNCPriceCompareProduct? by lazy {
        IntentCompat.getParcelableExtra(activity.intent, "arg_item", MNCPriceCompareProduct::class.java)
    }

    override fun isRequiredLogin(): Boolean = false

    override fun isRequired2LC(): Boolean = false

    override fun getPreRequiredDataInBackground(listener: ECSuperDeepLinkRunnable.FetchDataResultListener?) {}

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        // Without a product, uriString is passed to the web page fragment exactly as received,
        // even if it is null.
        if (product == null) {
            val fragment = AucSearchPriceCompareWebPageFragment.newInstance(uriString)
            fragment.applyPushMode(pushMode)
            executeDeepLinkChildFragment(fragment)
        } else {
            // The lazy value is computed once, so this second read returns the same non-null
            // product that was just checked.
            product!!.pushFragment(activity)
        }
    }

    override fun pushFragmentAfterAnimation() {}

    override fun cleanVariable() {}
}
