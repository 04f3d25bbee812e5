/*
 * Shows a booth's cupid campaigns and store promotions, taken from the fragment arguments, in one
 * vertical list built by AucPromotionDetailAdapter, with this fragment as the adapter's click
 * listener. Clicks on a store promotion push that seller's booth page. Clicks on a campaign open
 * its promo link, first as an in-app deep link and otherwise in a promotion web page. Taps on a
 * campaign name or coupon code are also logged to Flurry first. The ecid must be set in onCreate
 * before screen logging or view setup use it.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.yahoo.mobile.client.android.ecauction.adapters.AucPromotionDetailAdapter
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentBoothPromotionBinding
import com.yahoo.mobile.client.android.ecauction.models.AucPromotion
import com.yahoo.mobile.client.android.ecauction.models.Campaign
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns
import com.yahoo.mobile.client.android.ecauction.tracking.AucFirebaseTracker
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

@StabilityInferred(parameters = 0)
class AucBoothPromotionFragment : AucFragment(), AucPromotionDetailAdapter.ItemClickListener {

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws through the !! operator.
     */
    private var _binding: AucFragmentBoothPromotionBinding? = null
    private val binding get() = _binding!!

    /**
     * Read in onCreate, and used both for screen logging and by the adapter, so neither may run
     * before onCreate.
     */
    private lateinit var ecid: String

    override fun onLogScreen(triggerFrom: String) {
        AucFirebaseTracker.logScreenBoothPromotionPage(ecid)
    }

    override fun onScrollToTop() {
        binding.recyclerView.smoothScrollToPosition(0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A fragment created without newInstance, or with a null ecid, fails here with
        // IllegalStateException instead of later in logging.
        ecid = requireArguments().getString(ARGUMENT_ECID) ?: error("Missing ecid!")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentBoothPromotionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recyclerView.layoutManager = LinearLayoutManager(view.context)
        // Either parcelable may come back null, since newInstance accepts null campaigns and
        // promotions; the adapter receives them as they are.
        binding.recyclerView.adapter = AucPromotionDetailAdapter(
            BundleCompat.getParcelable(requireArguments(), ARGUMENT_CUPID_CAMPAIGN, ECCupidCampaigns::class.java),
            BundleCompat.getParcelableArrayList(requireArguments(), ARGUMENT_STORE_PROMOTIONS, AucPromotion::class.java),
            null,
            false,
            ecid,
            this
        )
    }

    override fun onDestroyView() {
        // Detaches the adapter, which holds this fragment as its listener, while binding still
        // works; after _binding is cleared, binding would throw.
        binding.recyclerView.adapter = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * Tapping a store promotion and tapping its name lead to the same booth page.
     */
    override fun onStorePromotionClicked(sellerId: String) {
        showBoothPage(sellerId)
    }

    override fun onStorePromotionNameClicked(sellerId: String) {
        showBoothPage(sellerId)
    }

    override fun onCupidCampaignItemClicked(campaign: Campaign) {
        // A null or empty promo link makes the click do nothing.
        campaign.promoLink?.takeIf { it.isNotEmpty() }?.let(::showPromoLink)
    }

    override fun onCupidCampaignNameClicked(campaign: Campaign) {
        // Logged even when the promo link is missing, since logging comes before the link check.
        FlurryTracker.logEvent("common_promot_click", ECEventParams().apply {
            linkName = campaign.title
        })
        campaign.promoLink?.takeIf { it.isNotEmpty() }?.let(::showPromoLink)
    }

    override fun onCupidCampaignCodeClicked(campaign: Campaign) {
        FlurryTracker.logEvent("common_coupon_click", ECEventParams().apply {
            linkName = campaign.couponCode
        })
        campaign.promoLink?.takeIf { it.isNotEmpty() }?.let(::showPromoLink)
    }

    private fun showBoothPage(sellerId: String) {
        activity?.findNavigationController()?.pushChildFragment(AucBoothFragment.newInstance(sellerId))
    }

    /**
     * runDeepLink is tried first; only when it returns false is the URL pushed as a web page
     * fragment. With no attached activity, nothing happens.
     */
    private fun showPromoLink(url: String) {
        activity?.let {
            val isHandledByApp = it.runDeepLink(url, false, false)
            if (!isHandledByApp) {
                it.findNavigationController()?.pushChildFragment(AucPromotionWebPageFragment.newInstance(url))
            }
        }
    }

    companion object {
        private const val ARGUMENT_CUPID_CAMPAIGN = "cupid_campaign"
        private const val ARGUMENT_STORE_PROMOTIONS = "store_promotions"
        private const val ARGUMENT_ECID = "ecid"

        fun newInstance(
            ecid: String,
            cupidCampaigns: ECCupidCampaigns?,
            storePromotions: List<AucPromotion>?
        ): AucBoothPromotionFragment {
            return AucBoothPromotionFragment().apply {
                // Null campaigns or promotions are stored as null entries, and onViewCreated reads
                // them back as null.
                arguments = bundleOf(
                    ARGUMENT_CUPID_CAMPAIGN to cupidCampaigns,
                    ARGUMENT_STORE_PROMOTIONS to storePromotions,
                    ARGUMENT_ECID to ecid
                )
            }
        }
    }
}
