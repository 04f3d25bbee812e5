package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.net.Uri
import android.view.View
import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener
import com.yahoo.mobile.client.android.ecstore.models.DsCampaign
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.ui.FlashingImageLayout
import com.yahoo.mobile.client.android.ecstore.ui.adapters.DiscoveryStreamAdapter
import com.yahoo.mobile.client.android.ecstore.util.UriUtils
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Shows a campaign banner over the discovery stream when an active campaign is loaded, and hides
 * it otherwise.
 */
class ECDiscoveryTabFragment : FloatWebFragment() {

    // Bound reference to the adapter property of the given fragment.
    private class OnViewCreatedAdapter(fragment: ECDiscoveryTabFragment) : MutablePropertyReference0Impl(
        fragment, ECDiscoveryTabFragment::class.java, "adapter",
        "getAdapter()Lcom/yahoo/mobile/client/android/ecstore/ui/adapters/DiscoveryStreamAdapter;", 0) {
        override fun get(): Any? {
            return (receiver as ECDiscoveryTabFragment).adapter
        }

        override fun set(value: Any?) {
            (receiver as ECDiscoveryTabFragment).adapter = value as DiscoveryStreamAdapter
        }
    }

    // Bound reference to the adapter property of the given fragment.
    private class LogExitSlingstoneModuleAdapter(fragment: ECDiscoveryTabFragment) : MutablePropertyReference0Impl(
        fragment, ECDiscoveryTabFragment::class.java, "adapter",
        "getAdapter()Lcom/yahoo/mobile/client/android/ecstore/ui/adapters/DiscoveryStreamAdapter;", 0) {
        override fun get(): Any? {
            return (receiver as ECDiscoveryTabFragment).adapter
        }

        override fun set(value: Any?) {
            (receiver as ECDiscoveryTabFragment).adapter = value as DiscoveryStreamAdapter
        }
    }

    /**
     * Callback for the campaign load; it reads and writes state on the given fragment, not on the
     * outer instance.
     */
    private inner class OnDsCampaignLoadedListener<T>(
            private val fragment: ECDiscoveryTabFragment)
        : OnTaskCompletedListener<DsCampaign> {

        @SuppressWarnings("TooComplexMethod")
        override fun onTaskCompleted(campaign: DsCampaign?) {
            // The load completes asynchronously, so the result is dropped once the fragment is no
            // longer valid, before any view is touched.
            if (!fragment.isValid()) {
                return
            }
            // A null campaign, or one that is not active at the current time, takes the hide
            // branch.
            if (campaign != null && campaign.isActive(System.currentTimeMillis())) {
                var flashingImageLayoutLocal = fragment.flashingImageLayout
                // The banner view is inflated from its stub only on first use and cached on the
                // fragment, so later loads reuse the same view.
                if (flashingImageLayoutLocal == null) {
                    flashingImageLayoutLocal =
                            binding.dsFlashingImageActivity.inflate() as FlashingImageLayout
                    fragment.flashingImageLayout = flashingImageLayoutLocal
                }

                val imgSrc = campaign.imgSrc
                // An empty or missing image source leaves whatever image the view already shows.
                if (imgSrc != null && imgSrc.isNotEmpty()) {
                    flashingImageLayoutLocal.setImageURL(imgSrc)
                }
                val url = campaign.url ?: null
                // An empty URL is passed as null, so the click handler only has to test for null
                // or empty.
                flashingImageLayoutLocal.setOnClickListener(
                        PromoClickListener(flashingImageLayoutLocal,
                                if (url.isNullOrEmpty()) null else url))
                flashingImageLayoutLocal.visibility = View.VISIBLE

                flashingImageLayoutLocal.startAnimation()
                // The banner takes the place of the NPS prompt, so that prompt is hidden and its
                // counter restarted.
                fragment.hideNPS()
                fragment.npsTrigger.resetCounter()
            } else {
                // Nothing is inflated just to hide it; the banner is hidden only if it already
                // exists.
                fragment.flashingImageLayout?.let { flashingImageLayoutLocal ->
                    flashingImageLayoutLocal.isVisible = false
                }
            }
        }

        private inner class PromoClickListener(
                private val flashingImageLayout: FlashingImageLayout,
                private val promoEntryUrl: String?
        ) : View.OnClickListener {

            override fun onClick(view: View) {
                if (FastClickUtils.isFastClick()) {
                    return
                }

                // The animation stops on any accepted tap, even when there is no URL to open.
                flashingImageLayout.cancelAnimation()

                if (promoEntryUrl.isNullOrEmpty()) {
                    return
                }
                val activity = fragment.activity
                // A logged-out tap opens sign-in and logs no click event.
                if (!ECAccountUtils.isLogin()) {
                    ECAccountUtils.displaySignInActivity(activity)
                } else {
                    // App-scheme links are routed inside the app; any other URL opens in a
                    // campaign web page pushed as a child fragment.
                    if (Uri.parse(promoEntryUrl).isAppScheme()) {
                        UriUtils.pushFragmentByUri(
                                promoEntryUrl, fragment.requireActivity(), false, null)
                    } else {
                        fragment.findNavigationController()?.pushChildFragment(
                                ECCampaignWebPageFragment.newInstance(promoEntryUrl),
                                R.anim.sto_enter, R.anim.sto_exit)
                    }
                    FlurryTracker.logFlurryEvent("discover_event_click", ECFlurryParams())
                }
            }
        }
    }

}
