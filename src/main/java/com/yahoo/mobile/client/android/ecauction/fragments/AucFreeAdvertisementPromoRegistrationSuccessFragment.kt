/*
 * Shows a modal confirmation after a free advertisement promo registration, built from one
 * parcelable item passed in the arguments. The item is read once in onCreate, and the view binding
 * exists only between onCreateView and onDestroyView. onViewCreated sets the three row titles and
 * the click handlers, and onStart fills in the image, title, ad type and two timestamps. Window
 * insets move the header below the status bar and pad the scroll view's bottom. The verify link
 * pushes a promotion web page through the activity's navigation controller.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isAtLeastStarted
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.BundleCompat
import androidx.core.view.WindowInsetsCompat
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.launchWhenStarted
import androidx.lifecycle.lifecycleScope

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentFreeAdPromoSuccessfullyRegisteredBinding
import com.yahoo.mobile.client.android.ecauction.models.FreeAdvertisedPostedItem
import com.yahoo.mobile.client.android.ecauction.tracking.FreeAdvertisementPromoRegistrationSuccessTracker
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle

class AucFreeAdvertisementPromoRegistrationSuccessFragment : AucModalDialogFragment() {

    companion object {
        private const val ARG_FREE_ADVERTISED_POSTED_ITEM = "arg_free_advertised_posted_item"
        /**
         * Puts the item in the arguments bundle rather than a field, so it is still there when the
         * fragment is recreated; onCreate reads it back under the same key.
         */
        fun newInstance(freeAdvertisedPostedItem: FreeAdvertisedPostedItem): AucFreeAdvertisementPromoRegistrationSuccessFragment =
            AucFreeAdvertisementPromoRegistrationSuccessFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_FREE_ADVERTISED_POSTED_ITEM, freeAdvertisedPostedItem)
                }
            }
    }

    private var _binding: AucFragmentFreeAdPromoSuccessfullyRegisteredBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, and every m-prefixed view getter
     * below goes through it, so those getters have the same limit.
     */
    private val binding get() = _binding!!

    /**
     * Stays null when the arguments or the key are missing, and bindFreeAdvertisementData then
     * leaves every view unchanged.
     */
    private var freeAdvertisedPostedItem: FreeAdvertisedPostedItem? = null
    private lateinit var mTracker: FreeAdvertisementPromoRegistrationSuccessTracker

    private val mCancelIv: ImageView
        get() = binding.ivCancel
    private val mProductImageIv: ECSuperImageView
        get() = binding.ivProductImg
    private val mProductTitleTv: TextView
        get() = binding.tvAdInfoProductTitle
    private val mTypeOfAdvertisementVg: LinearLayout
        get() = binding.layoutRowTypeOfAd.root
    private val mTimeRegisteredVg: LinearLayout
        get() = binding.layoutRowRegistrationTime.root
    private val mTimeExpiredVg: LinearLayout
        get() = binding.layoutRowExpirationTime.root
    private val mVerifyRegistrationStateTv: TextView
        get() = binding.tvRegisteredSubtitle02

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        freeAdvertisedPostedItem = arguments?.let {
            BundleCompat.getParcelable(it, ARG_FREE_ADVERTISED_POSTED_ITEM, FreeAdvertisedPostedItem::class.java)
        }
        mTracker = FreeAdvertisementPromoRegistrationSuccessTracker()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentFreeAdPromoSuccessfullyRegisteredBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onDestroyView() {
        // The binding is dropped when the view is destroyed so the fragment does not hold the old
        // view hierarchy.
        _binding = null
        super.onDestroyView()
    }


    override fun onLogScreen(triggerFrom: String) {
        mTracker.logScreen()
    }

    override fun onStart() {
        super.onStart()
        // Binding runs on every start, not once, so it must stay safe to repeat; it only
        // overwrites text and reloads the image.
        bindFreeAdvertisementData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clicks are throttled, and the dismiss waits until the lifecycle is at least started.
        mCancelIv.getThrottle().setOnClickListener {
            this.lifecycleScope.launchWhenStarted {
                dismiss()
            }
        }
        mVerifyRegistrationStateTv.getThrottle().setOnClickListener { onVerifyRegistrationClicked() }
        // All three rows reuse one row layout with tv_row_title and tv_row_desc; titles are set
        // here and descriptions in bindFreeAdvertisementData.
        view.findViewById<ViewGroup>(R.id.layout_row_type_of_ad).findViewById<TextView>(R.id.tv_row_title)
            .setText(R.string.auc_free_ad_promo_registration_success_ad_type)
        view.findViewById<ViewGroup>(R.id.layout_row_registration_time).findViewById<TextView>(R.id.tv_row_title)
            .setText(R.string.auc_free_ad_promo_registration_success_datetime_registered)
        view.findViewById<ViewGroup>(R.id.layout_row_expiration_time).findViewById<TextView>(R.id.tv_row_title)
            .setText(R.string.auc_free_ad_promo_registration_success_datetime_expired)
    }

    private fun bindFreeAdvertisementData() {
        freeAdvertisedPostedItem?.apply {
            // images is a list of lists; the first entry of the first group is used, and a null or
            // empty level at any step skips the load.
            postedItem?.images
                ?.firstOrNull()
                ?.firstOrNull()
                ?.url
                ?.let {
                    mProductImageIv.load(it)
                }

            postedItem?.title?.let {
                mProductTitleTv.text = it
            }

            // Each field is applied only when non-null, so a missing value leaves whatever text
            // the row already holds.
            freeAdvertisement?.adName?.let {
                mTypeOfAdvertisementVg.findViewById<TextView>(R.id.tv_row_desc).text = it
            }

            // Both timestamps are ISO 8601 strings turned into display text by getDisplayTimeText.
            freeAdvertisement?.createdTs?.let {
                mTimeRegisteredVg.findViewById<TextView>(R.id.tv_row_desc).text =
                    getDisplayTimeText(it)
            }

            freeAdvertisement?.expiredTs?.let {
                mTimeExpiredVg.findViewById<TextView>(R.id.tv_row_desc).text =
                    getDisplayTimeText(it)
            }
        }
    }

    /**
     * The pattern uses HH, so hours are on a 24-hour clock with zero padding, for example 09:05
     * rather than 9:05 AM.
     */
    private fun getDisplayTimeText(timeInISO8601: String): String =
        ECSuperTimeUtils.getFormatDateTimeStringFromIsoDateTime(timeInISO8601, "yyyy/MM/dd HH:mm")

    private fun onVerifyRegistrationClicked() {
        // The check stops a click delivered after the fragment has stopped from pushing a page.
        if (isAtLeastStarted()) {
            AucPromotionWebPageFragment.newInstance("https://campaign.auction.example/activity?p=auc-1-0-180904-appfreead2#05", "", false)
                .also { fragment ->
                    activity?.findNavigationController()
                        ?.pushChildFragment(fragment)
                }
        }
    }

    /**
     * The header's top padding and height both take the status bar inset. With a 24 px top inset
     * and a 56 px action bar, the header becomes 80 px tall and its content starts 24 px down.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        binding.header.apply {
            setPadding(paddingLeft, systemBars.top, paddingRight, paddingBottom)
            // The cast assumes the header sits directly inside a ConstraintLayout; any other
            // parent would throw here.
            layoutParams =
                (layoutParams as ConstraintLayout.LayoutParams).apply {
                    height = systemBars.top + ECSuperViewUtils.actionBarHeight
                }
        }
        binding.scrollview.apply {
            // The bottom inset goes on the scroll view so the last content can scroll clear of the
            // navigation bar.
            setPadding(paddingLeft, paddingTop, paddingRight, systemBars.bottom)
        }
        // The insets are returned as consumed, so child views do not apply them again.
        return WindowInsetsCompat.CONSUMED
    }
}
