/*
 * Shows a modal dialog that hosts the store promotion list as a child fragment. newInstance packs
 * the ecid, the campaigns and the promotions into the arguments, and onCreate reads them back.
 * onViewCreated adds the child list fragment and logs a screen view. Window insets pad the
 * header's top and the content's bottom. The binding exists only between onCreateView and
 * onDestroyView, so any use of it outside that span throws.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentBoothPromotionDialogBinding
import com.yahoo.mobile.client.android.ecauction.models.AucPromotion
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns
import com.yahoo.mobile.client.android.ecauction.tracking.ECY13NParams
import com.yahoo.mobile.client.android.ecauction.tracking.Y13NTracker
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle

/**
 * Host fragment of the promotion list
 */
class AucBoothPromotionDialogFragment : AucModalDialogFragment() {
    private var _binding: AucFragmentBoothPromotionDialogBinding? = null
    private val binding: AucFragmentBoothPromotionDialogBinding get() = _binding!!

    /**
     * Set in onCreate from the arguments, which throws if ecid is missing, so reading this before
     * onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var ecid: String
    private var cupidCampaigns: ECCupidCampaigns? = null
    private var storePromotions: List<AucPromotion>? = null

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val insetPadding = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        binding.layoutBoothPromotionHeader.apply {
            // Pad the top in the header
            setPadding(
                paddingLeft,
                insetPadding.top,
                paddingRight,
                paddingBottom
            )
            // For example, a top inset of 24 px and an action bar height of 56 px give a top
            // padding of 24 and a header height of 80, which keeps the header's content below the
            // status bar.
            updateLayoutParams<ConstraintLayout.LayoutParams> {
                // Expand the whole header view to fill the pad of the system insets
                height = insetPadding.top + ECSuperViewUtils.actionBarHeight
            }
        }
        binding.fragmentContainer.apply {
            // Pad the bottom in the nav bar so that no view in the content area will be covered.
            setPadding(
                paddingLeft,
                paddingTop,
                paddingRight,
                insetPadding.bottom
            )
        }

        // The insets are consumed; no other views will receive them.
        return WindowInsetsCompat.CONSUMED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ecid = requireArguments().getString(ARGUMENT_ECID)
            ?: throw IllegalStateException("Missing ecid!")
        // Both values may be null when they were passed as null; they reach the child fragment
        // unchanged.
        cupidCampaigns = BundleCompat.getParcelable<ECCupidCampaigns>(
            requireArguments(), ARGUMENT_CUPID_CAMPAIGN, ECCupidCampaigns::class.java)
        storePromotions = BundleCompat.getParcelableArrayList<AucPromotion>(
            requireArguments(), ARGUMENT_STORE_PROMOTIONS, AucPromotion::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentBoothPromotionDialogBinding
            .inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The reference is cleared before super so that the fragment does not keep the destroyed
        // view hierarchy alive.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The throttled listener filters repeated taps. dismissAllowingStateLoss avoids the
        // exception that dismiss would throw once state has been saved.
        binding.ivBoothPromotionCancel.getThrottle().setOnClickListener {
            dismissAllowingStateLoss()
        }

        // The child is added only on first creation. After recreation, the child fragment manager
        // restores the existing list fragment, so adding it again would stack a duplicate.
        if (savedInstanceState == null) childFragmentManager.beginTransaction().apply {
            add(
                R.id.fragment_container,
                AucBoothPromotionFragment.newInstance(
                    ecid,
                    cupidCampaigns,
                    storePromotions
                )
            )
        }.commit()

        Y13NTracker.logScreen(
            ECY13NParams.Y13N_TITLE_STORE_PROMOTION_LIST,
            ECY13NParams().also { y13nParams ->
                y13nParams.setStoreTarget("prom_list")
                // The seller field carries this booth's ecid.
                y13nParams.seller = ecid
            })
    }

    companion object {
        private const val ARGUMENT_ECID = "ecid"
        private const val ARGUMENT_CUPID_CAMPAIGN = "cupid_campaign"
        private const val ARGUMENT_STORE_PROMOTIONS = "user_listings_promotions"

        /**
         * The parameter order differs from the child's newInstance, where ecid comes first. This
         * is harmless here because the arguments are stored by key.
         */
        fun newInstance(
            cupidCampaigns: ECCupidCampaigns?,
            storePromotions: List<AucPromotion>?,
            ecid: String
        )
                = AucBoothPromotionDialogFragment().apply {
            arguments = bundleOf(
                ARGUMENT_CUPID_CAMPAIGN to cupidCampaigns,
                ARGUMENT_STORE_PROMOTIONS to storePromotions,
                ARGUMENT_ECID to ecid
            )
        }
    }
}
