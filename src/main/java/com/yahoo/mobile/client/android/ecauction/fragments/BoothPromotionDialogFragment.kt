/*
 * Shows a seller's promotions in a modal dialog: coupon campaigns and listing promotions are
 * passed as arguments by newInstance and listed in a RecyclerView. onCreate reads the required
 * ecid, and onViewCreated builds the adapter from both argument lists, with this fragment as its
 * click listener. Campaign clicks open the campaign's promo link, and listing-promotion clicks
 * push the seller's booth page. The view binding is valid only between onCreateView and
 * onDestroyView.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.yahoo.mobile.client.android.ecauction.adapters.PromotionDetailAdapter
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentBoothPromotionBinding
import com.yahoo.mobile.client.android.ecauction.models.Campaign
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns
import com.yahoo.mobile.client.android.ecauction.models.ECUserListingsPromotion
import com.yahoo.mobile.client.android.ecauction.models.ECUserListingsPromotions
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.ECY13NParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.tracking.Y13NTracker
import com.yahoo.mobile.client.android.ecauction.util.DeepLinkUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle

class BoothPromotionDialogFragment : ECModalDialogFragment(), PromotionDetailAdapter.ItemClickListener {

    private var _binding: AucFragmentBoothPromotionBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, so any view access must stay
     * inside that window.
     */
    private val binding get() = _binding!!
    /**
     * Set in onCreate, before onViewCreated reads it for the adapter and the screen tracking.
     */
    private lateinit var ecid: String

    companion object {

        private const val ARGUMENT_CUPID_CAMPAIGN = "cupid_campaign"
        private const val ARGUMENT_USER_LISTINGS_PROMOTIONS = "user_listings_promotions"
        private const val ARGUMENT_ECID = "ecid"

        @JvmStatic
        fun newInstance(
            cupidCampaigns: ECCupidCampaigns?,
            userListingsPromotions: ECUserListingsPromotions?,
            ecid: String
        ): BoothPromotionDialogFragment {
            // Either promotion list may be null; each is stored as is and read back as a nullable
            // parcelable in onViewCreated.
            return BoothPromotionDialogFragment().apply {
                arguments = bundleOf(
                    ARGUMENT_CUPID_CAMPAIGN to cupidCampaigns,
                    ARGUMENT_USER_LISTINGS_PROMOTIONS to userListingsPromotions,
                    ARGUMENT_ECID to ecid
                )
            }
        }
    }

    private fun showBoothPage(sellerId: String) {
        // If the fragment is detached or no navigation controller is found, the click does
        // nothing.
        activity?.run {
            findNavigationController()?.run {
                val fragment = MyAuctionBoothFragment.newInstance(sellerId)
                pushChildFragment(fragment)
            }
        }
    }

    private fun showPromoLink(link: String) {
        activity?.run {
            // The deep-link handler is tried first, and the link opens in a web page fragment only
            // when that handler returns false.
            if (!DeepLinkUtils.redirectAndPushFragmentByUrl(this, link)) {
                findNavigationController()?.run {
                    pushChildFragment(ECPromotionWebPageFragment.newInstance(link))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing ecid fails right away at creation, not later when the adapter or tracking
        // needs it.
        val ecid = requireArguments().getString(ARGUMENT_ECID) ?: throw IllegalStateException("Missing ecid!")
        this.ecid = ecid
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentBoothPromotionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCupidCampaignCodeClicked(campaign: Campaign) {
        FlurryTracker.logEvent("common_coupon_click", ECEventParams().setLinkName(campaign.couponCode))
        // The coupon click is logged even when the link is null or empty; only the navigation is
        // skipped in that case.
        campaign.promoLink?.takeIf { it.isNotEmpty() }?.let {
            showPromoLink(it)
        }
    }

    /**
     * Opens the same link as the code and name clicks, but logs no event.
     */
    override fun onCupidCampaignItemClicked(campaign: Campaign) {
        campaign.promoLink?.takeIf { it.isNotEmpty() }?.let {
            showPromoLink(it)
        }
    }

    override fun onCupidCampaignNameClicked(campaign: Campaign) {
        FlurryTracker.logEvent("common_promot_click", ECEventParams().setLinkName(campaign.title))
        campaign.promoLink?.takeIf { it.isNotEmpty() }?.let {
            showPromoLink(it)
        }
    }

    override fun onDestroyView() {
        // The adapter is detached before the binding is dropped, so the RecyclerView no longer
        // holds an adapter that keeps this fragment as its listener.
        binding.recyclerView.adapter = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * Both listing-promotion click paths push the booth page for sellerId.
     */
    override fun onUserListingsPromotionClicked(userListingsPromotion: ECUserListingsPromotion, sellerId: String) {
        showBoothPage(sellerId)
    }

    override fun onUserListingsPromotionNameClicked(userListingsPromotion: ECUserListingsPromotion, sellerId: String) {
        showBoothPage(sellerId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The close button's click goes through the throttle wrapper before it dismisses the
        // dialog.
        binding.ivBoothPromotionCancel.throttle.setOnClickListener { dismiss() }
        binding.recyclerView.layoutManager = LinearLayoutManager(view.context)
        val cupidCampaign = requireArguments().getParcelable<ECCupidCampaigns>(ARGUMENT_CUPID_CAMPAIGN)
        val userListingsPromotion = requireArguments()
                .getParcelable<ECUserListingsPromotions>(ARGUMENT_USER_LISTINGS_PROMOTIONS)
        // The ecid and this fragment are passed along, so the adapter can route item clicks back
        // to the listener methods above.
        binding.recyclerView.adapter = PromotionDetailAdapter(cupidCampaign, userListingsPromotion, null, false, ecid, this)

        // Logged each time the view is created, with the ecid as the seller of the promotion list
        // screen.
        Y13NTracker.logScreen(
            ECY13NParams.Y13N_TITLE_STORE_PROMOTION_LIST,
            ECY13NParams().setStoreTarget("prom_list").apply { seller = ecid }
        )
    }
}
