/*
 * Shows one or more promotion banners in a swipeable dialog, built from a list of BannerContent
 * items that the companion factories put into the fragment arguments. onCreate reads that list
 * back, and onViewCreated connects the pager, the page indicator, a page listener that logs a
 * display event once per banner, and an adapter that loads each image and reports taps and load
 * results. A tapped image's target is run as a deep link, or else opened as a web page when its
 * scheme is valid, and then the dialog closes. The outer Listener hears about taps, cancels and
 * the close button.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView

import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentFullsiteBannerDialogBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentFullsiteBannerImageBinding
import com.yahoo.mobile.client.android.ecshopping.models.sas.FullSitePromotion
import com.yahoo.mobile.client.android.ecshopping.models.sas.UserTargeting
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.util.DeepLinkUtils
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.ECSuperImageLoader
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

import java.util.LinkedHashSet

import kotlinx.parcelize.Parcelize

class ECFullSiteBannerFragment : ECDialogFragment() {

    /**
     * Parcelable so the list can be passed through the arguments bundle. It is not a data class,
     * so equality is by instance: two entries with the same URLs count as different banners. A
     * null or empty targetUrl makes the image do nothing when tapped.
     */
    @Parcelize
    class BannerContent(val imageUrl: String, val targetUrl: String?): Parcelable

    private var _binding: ShpFragmentFullsiteBannerDialogBinding? = null
    /**
     * Stays null when no arguments were given; the view then wires only the close button and gets
     * no pager adapter.
     */
    private var bannerContents: List<BannerContent>? = null

    /**
     * A plain field that setListener also sets; it is not part of the arguments, so a fragment
     * rebuilt from its arguments starts with no listener.
     */
    internal var listener: Listener? = null

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding
        get() = _binding!!

    /**
     * The listener is told about the tap first, even when nothing opens afterwards. A handled deep
     * link wins; otherwise a URL with a valid scheme is pushed as a web page. If neither applies,
     * the dialog stays open.
     */
    private fun openImageTargetUrl(imageTargetUrl: String) {
        listener?.onImageViewClicked(imageTargetUrl)
        val activity = activity as? ECShoppingActivity ?: return
        // Handle deeplink url or load web page
        if (imageTargetUrl.isNotEmpty()) {
            if (runDeepLink(imageTargetUrl)) {
                dismissAllowingStateLoss()
            } else {
                if (DeepLinkUtils.isValidScheme(Uri.parse(imageTargetUrl))) {
                    val webFragment = ECWebPageFragment.newInstance(imageTargetUrl)
                    @Suppress("DEPRECATION")
                    webFragment.isDeepLinkMode = false
                    findNavigationController()?.pushChildFragment(webFragment)
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Runs for back presses and outside touches, which onCreateDialog enables, but not for the
     * close button, which dismisses instead of cancelling.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onDialogCancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Returns null when the key is missing, which leaves bannerContents null.
            bannerContents = BundleCompat.getParcelableArrayList(it, ARGUMENT_BANNER_CONTENTS, BannerContent::class.java)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.run {
                // requestFeature must come before the dialog gets its content view, which has not
                // been set yet at this point.
                requestFeature(Window.FEATURE_NO_TITLE)
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            setCanceledOnTouchOutside(true)
            setCancelable(true)
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ShpFragmentFullsiteBannerDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The callback is dropped before _binding is cleared, so an image load that finishes later
     * cannot reach binding.closeButton through onImageSetOrFailed and throw on the null binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (binding.fullsiteBannerViewpager.adapter as? BannerImageAdapter)?.removeCallback()
        binding.fullsiteBannerViewpager.adapter = null
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val closeButton = binding.closeButton
        closeButton.setOnClickListener {
            dismissAllowingStateLoss()
            listener?.onCloseButtonClicked()
        }

        // Local copy that is non-null for the listener and the adapter below; the pager is left
        // empty if there are no contents.
        val bannerContents = bannerContents ?: return
        binding.fullsiteBannerViewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            // Holds the banners already logged, so swiping back and forth logs each banner at most
            // once.
            private val sentPageSelectedEvents = LinkedHashSet<BannerContent>()
            private var isTriggeredInitialPageSelected = false
            override fun onPageScrollStateChanged(state: Int) {}

            // The first scroll callback that reports a settled position is taken as the selection
            // of page 0, so the page the dialog opens on is logged too. For example,
            // onPageScrolled(0, 0f, 0) logs banner 0 once, and later scrolls skip this branch.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                if (!isTriggeredInitialPageSelected) {
                    // Trigger the selection event once for the initial page
                    if (positionOffset == 0f && positionOffsetPixels == 0) {
                        isTriggeredInitialPageSelected = true
                        onPageSelected(0)
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                // Pager positions index straight into the list, because the adapter count is the
                // list size.
                val bannerContent = bannerContents[position]
                if (!sentPageSelectedEvents.contains(bannerContent)) {
                    YI13NTracker.logEvent(
                        "specialevent_display",
                        ECFlurryParams().contentName("fullSitePromotion").contentUrl(bannerContent.targetUrl)
                    )
                    sentPageSelectedEvents.add(bannerContent)
                }
            }
        })

        // The adapter's callback reaches back into this fragment's binding until onDestroyView
        // removes it.
        val adapter = BannerImageAdapter(
            bannerContents,
            object : BannerImageAdapter.BannerImageAdapterCallback {
                override fun onImageClicked(targetUrl: String) {
                    openImageTargetUrl(targetUrl)
                }

                override fun onImageSetOrFailed() {
                    binding.closeButton.visibility = View.VISIBLE
                }
            }
        )
        binding.fullsiteBannerViewpager.adapter = adapter
        // The indicator is set up only for two or more banners; with one banner its visibility
        // comes from the layout.
        if (bannerContents.size > 1) {
            binding.fullsiteBannerPagerIndicator.setupWithViewPager(binding.fullsiteBannerViewpager)
            binding.fullsiteBannerPagerIndicator.visibility = View.VISIBLE
        }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Inflates one image page per position when the pager asks for it, and uses the page's root
     * view as the key for that page.
     */
    private class BannerImageAdapter(
        private val bannerContents: List<BannerContent>,
        private var callback: BannerImageAdapterCallback? = null
    ) : PagerAdapter() {

        /**
         * Either a finished load or a failed load raises onImageSetOrFailed, so the close button
         * appears whatever the image outcome.
         */
        private fun initBannerView(binding: ShpFragmentFullsiteBannerImageBinding, position: Int) {
            binding.fullsiteBannerImageView.run {
                setImageLoadingStatusListener(object : ECSuperImageLoader.ImageLoadingStatusListener {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        callback?.onImageSetOrFailed()
                    }

                    override fun onLoadStarted(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(resource: Bitmap?) {
                        callback?.onImageSetOrFailed()
                    }
                })
                val bannerContent = bannerContents[position]
                load(bannerContent.imageUrl)
                setOnClickListener {
                    // Null or empty targets are dropped here, so openImageTargetUrl only receives
                    // non-empty URLs from taps.
                    bannerContent.targetUrl?.takeIf { it.isNotEmpty() }?.let { callback?.onImageClicked(it) }
                }
            }
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val binding = ShpFragmentFullsiteBannerImageBinding.inflate(LayoutInflater.from(container.context), container, false)
            initBannerView(binding, position)
            container.addView(binding.root)
            return binding.root
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }

        override fun getCount(): Int = bannerContents.size

        /**
         * Compares by identity, because instantiateItem returns the root view itself as the page
         * key.
         */
        override fun isViewFromObject(view: View, item: Any): Boolean = view == item

        interface BannerImageAdapterCallback {
            fun onImageClicked(targetUrl: String)
            fun onImageSetOrFailed()
        }

        fun removeCallback() {
            callback = null
        }
    }

    companion object {
        const val TAG = "ECFullSiteBannerFragment"
        private const val ARGUMENT_BANNER_CONTENTS = "argument_banner_contents"

        @JvmStatic
        fun newInstance(fullSitePromotions: FullSitePromotion?): ECFullSiteBannerFragment? {
            if (fullSitePromotions == null || fullSitePromotions.validPromotions.isEmpty()) return null
            return fullSitePromotions.validPromotions.map {
                BannerContent(imageUrl = it.getImageUrl() ?: "", targetUrl = it.url)
            }.let {
                newInstance(ArrayList(it))
            }
        }

        @JvmStatic
        fun newInstance(userTargeting: UserTargeting?): ECFullSiteBannerFragment? {
            if (userTargeting == null || !userTargeting.isFullSiteBannerAvailable()) {
                return null
            }

            val imageUrl =
                userTargeting.fullAds?.imgUrl ?: return null // Return if the imageUrl is null
            val deeplink = userTargeting.fullAds?.imgLinks?.firstOrNull()
            return newInstance(arrayListOf(BannerContent(imageUrl, deeplink)))
        }

        fun newInstance(imageUrl: String, targetUrl: String?): ECFullSiteBannerFragment {
            return newInstance(arrayListOf(BannerContent(imageUrl, targetUrl)))
        }

        /**
         * Stores the list under the key that onCreate reads; every other factory ends here.
         */
        fun newInstance(bannerContents: java.util.ArrayList<BannerContent>): ECFullSiteBannerFragment {
            val fragment = ECFullSiteBannerFragment()
            fragment.arguments = bundleOf(
                ARGUMENT_BANNER_CONTENTS to bannerContents
            )
            return fragment
        }


    }

    /**
     * onImageViewClicked fires before any navigation is tried, and onCloseButtonClicked fires
     * after the dismiss call.
     */
    interface Listener {
        fun onImageViewClicked(targetUrl: String?)
        fun onDialogCancel()

        fun onCloseButtonClicked()
    }
}
