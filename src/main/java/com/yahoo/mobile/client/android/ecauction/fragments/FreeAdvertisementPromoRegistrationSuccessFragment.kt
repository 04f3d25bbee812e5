/*
 * Shows a modal dialog confirming that a posted item was registered for a free advertisement. The
 * item arrives as a Parcelable argument set by newInstance and is read lazily on first use. View
 * binding exists only from onCreateView to onDestroyView. Within that window, onViewCreated sets
 * the three row titles and the click handlers, and onStart fills in the image, product title, ad
 * name and the formatted registration and expiry times. The tracker is created in onCreate and
 * used when the screen is logged, and the verify link opens a promotion web page once the fragment
 * is started.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentFreeAdPromoSuccessfullyRegisteredBinding
import com.yahoo.mobile.client.android.ecauction.models.FreeAdvertisedPostedItem
import com.yahoo.mobile.client.android.ecauction.tracking.FreeAdvertisementPromoRegistrationSuccessTracker
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class FreeAdvertisementPromoRegistrationSuccessFragment : ECModalDialogFragment() {

    /**
     * This is read from the arguments once, on first access. It is null when no item was passed,
     * and then bindFreeAdvertisementData leaves every view as the layout set it.
     */
    private val mFreeAdvertisedPostedItem: FreeAdvertisedPostedItem? by lazy { arguments?.getParcelable(ARG_FREE_ADVERTISED_POSTED_ITEM) }

    /**
     * This is assigned in onCreate. If logScreen runs before that, reading this lateinit property
     * throws.
     */
    private lateinit var mTracker: FreeAdvertisementPromoRegistrationSuccessTracker

    override fun logScreen() {
        super.logScreen()
        mTracker.logScreen()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTracker = FreeAdvertisementPromoRegistrationSuccessTracker()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding assigned here is cleared in onDestroyView. Every view accessor in the
        // viewbinding region goes through binding, so using one outside this window throws.
        _binding = AucFragmentFreeAdPromoSuccessfullyRegisteredBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        // The binding is dropped before super.onDestroyView so the destroyed view tree is not
        // held. Any later accessor call fails on the !! in binding.
        _binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // The data is bound in onStart, so it is applied again each time the fragment returns to
        // the started state. The view already exists at this point.
        bindFreeAdvertisementData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // launchWhenStarted holds the dismiss call until the lifecycle is at least STARTED, so a
        // click delivered while stopped is deferred rather than dropped.
        FastClickUtils.fastClicks(mCancelIv).subscribe { lifecycleScope.launchWhenStarted { dismiss() } }
        FastClickUtils.fastClicks(mVerifyRegistrationStateTv).subscribe { onVerifyRegistrationClicked() }

        // All three rows reuse a layout that has a tv_row_title and a tv_row_desc. Each title is
        // looked up inside its own row container, and the matching descriptions are filled in
        // later by bindFreeAdvertisementData.
        view.findViewById<ViewGroup>(R.id.layout_row_type_of_ad).findViewById<TextView>(R.id.tv_row_title)
            .setText(R.string.auc_free_ad_promo_registration_success_ad_type)
        view.findViewById<ViewGroup>(R.id.layout_row_registration_time).findViewById<TextView>(R.id.tv_row_title)
            .setText(R.string.auc_free_ad_promo_registration_success_datetime_registered)
        view.findViewById<ViewGroup>(R.id.layout_row_expiration_time).findViewById<TextView>(R.id.tv_row_title)
            .setText(R.string.auc_free_ad_promo_registration_success_datetime_expired)
    }

    private fun bindFreeAdvertisementData() {
        // The whole block is skipped when the item is null. Inside it, each field is null-checked
        // on its own, so a missing value leaves only that one view untouched.
        with(mFreeAdvertisedPostedItem) {
            this?.let {
                it.postedItem?.getAuctionImagesUrl()?.let { url -> mProductImageIv.load(url) }
                it.postedItem?.title?.let { title ->
                    mProductTitleTv.text = title
                }

                it.freeAdvertisement?.adName?.let { adName ->
                    mTypeOfAdvertisementVg.findViewById<TextView>(R.id.tv_row_desc).text = adName
                }
                // Both timestamps are ISO-8601 strings, which getDisplayTimeText converts for
                // display.
                it.freeAdvertisement?.createdTs?.let { createdTs ->
                    mTimeRegisteredVg.findViewById<TextView>(R.id.tv_row_desc).text =
                        getDisplayTimeText(createdTs)
                }
                it.freeAdvertisement?.expiredTs?.let { expiredTs ->
                    mTimeExpiredVg.findViewById<TextView>(R.id.tv_row_desc).text =
                        getDisplayTimeText(expiredTs)
                }
            }
        }
    }

    private fun onVerifyRegistrationClicked() {
        // Pushing a child fragment is only done once the lifecycle is at least STARTED.
        if (isAtLeastStarted()) {
            val promoRegistrationNoticeUrl =
                "https://promo.auction.example/activity?p=auc-1-0-180904-appfreead2#05"
            // Nothing happens when there is no activity or no navigation controller.
            activity?.findNavigationController()?.pushChildFragment(
                ECPromotionWebPageFragment.newInstance(promoRegistrationNoticeUrl, "", false)
            )
        }
    }

    /**
     * The ISO instant is formatted with the pattern yyyy/MM/dd HH:mm, giving a four-digit year,
     * two-digit month and day, and a 24-hour hour and minute.
     */
    private fun getDisplayTimeText(timeInISO8601: String): String {
        return TimesUtils.getFormatDateTimeStringFromIsoInstant(timeInISO8601, "yyyy/MM/dd HH:mm")
    }

    companion object {
        /**
         * newInstance writes the item under this key, and the lazy property
         * mFreeAdvertisedPostedItem reads it back.
         */
        private const val ARG_FREE_ADVERTISED_POSTED_ITEM = "arg_free_advertised_posted_item"

        @JvmStatic
        fun newInstance(freeAdvertisedPostedItem: FreeAdvertisedPostedItem) =
            FreeAdvertisementPromoRegistrationSuccessFragment().apply {
                arguments = Bundle().apply {
                    // Storing the item as a Parcelable in the arguments lets it be read again when
                    // the fragment is recreated.
                    putParcelable(
                        ARG_FREE_ADVERTISED_POSTED_ITEM,
                        freeAdvertisedPostedItem
                    )
                }
            }
    }

    //region viewbinding
    private var _binding: AucFragmentFreeAdPromoSuccessfullyRegisteredBinding? = null

    // This property is only valid between onCreateView and onDestroyView.
    private val binding get() = _binding!!

    /**
     * This and the accessors below read from binding on every call, so they are valid only while
     * the view exists.
     */
    private val mCancelIv: ImageView
        get() = binding.ivCancel

    private val mProductImageIv: ECSuperImageView
        get() = binding.ivProductImg

    private val mProductTitleTv: TextView
        get() = binding.tvAdInfoProductTitle

    private val mTimeExpiredVg: LinearLayout
        get() = binding.layoutRowExpirationTime.root

    private val mTimeRegisteredVg: LinearLayout
        get() = binding.layoutRowRegistrationTime.root

    private val mTypeOfAdvertisementVg: LinearLayout
        get() = binding.layoutRowTypeOfAd.root

    private val mVerifyRegistrationStateTv: TextView
        get() = binding.tvRegisteredSubtitle02
    //endregion
}
