/*
 * Shows a cancelable, transparent dialog that pages through one or more full-site banner images,
 * logs each banner's first display and, when a banner is tapped, opens its target as a deep link
 * or an in-app web page. The companion factories turn targeting data, a promotion list or a raw
 * URL pair into a list of BannerContent and store it in the arguments bundle, which onCreate reads
 * back. onViewCreated then gives that list to a ViewPager through BannerImageAdapter, which
 * reports clicks and image load results back through a callback. The fragment clears that callback
 * in onDestroyView. The host Listener is kept only in a plain field set by setListener and is not
 * saved in the arguments.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentFullsiteBannerImageBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentFullsiteMultipleBannerDialogBinding
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFullSitePromotionList
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpUserTargeting
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fullSiteBanner.ShpFullSiteMultipleBannerViewModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpDeepLinkUtils
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.ECSuperImageLoader
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.isGifImageUrl
import kotlinx.parcelize.Parcelize

class ShpFullSiteMultipleBannerFragment : ShpDialogFragment() {

    private var _binding: ShpFragmentFullsiteMultipleBannerDialogBinding? = null
    /**
     * Throws IllegalStateException if read outside the span from onCreateView to onDestroyView,
     * because _binding is non-null only in that window.
     */
    private val binding: ShpFragmentFullsiteMultipleBannerDialogBinding
        get() = checkNotNull(_binding)

    /**
     * onCloseButtonClicked runs after the dialog is already dismissed. onImageViewClicked runs for
     * each tap on a banner with a non-empty target, before any link is tried, so it fires even
     * when nothing ends up opening.
     */
    interface Listener {
        /**
         * Invoked when the banner dialog is cancelled,
         * such as when user taps on blank space outside of the dialog.
         *
         * Not invoked if the banner dialog is dismissed due to other reasons,
         * such as the close button or user redirection after clicking on the banner image.
         */
        fun onDialogCancel()
        fun onCloseButtonClicked()
        fun onImageViewClicked(targetUrl: String?)
    }

    private var listener: Listener? = null
    /**
     * Its tracker logs banner displays from the page change listener.
     */
    internal val viewModel: ShpFullSiteMultipleBannerViewModel by viewModels()

    /**
     * Stays null when there are no arguments or the key is missing; onViewCreated then wires only
     * the close button.
     */
    private var bannerContents: List<BannerContent>? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Opens a link only when the host is an ECShoppingActivity and the URL is non-empty. A handled
     * deep link wins; otherwise a URL with a valid scheme opens in a pushed web page fragment. The
     * dialog is dismissed only in those two cases and stays open otherwise.
     */
    private fun openImageTargetUrl(targetUrl: String) {
        listener?.onImageViewClicked(targetUrl)
        val activity = this@ShpFullSiteMultipleBannerFragment.activity

        if (activity is ECShoppingActivity && targetUrl.isNotEmpty()) {
            // Try deep link.
            if (runDeepLink(targetUrl)) {
                dismissAllowingStateLoss()
                // Try open as a website link.
            } else if (ShpDeepLinkUtils.isValidScheme(Uri.parse(targetUrl))) {
                val fragment = ShpWebPageFragment.newInstance(targetUrl)
                fragment.isDeepLinkMode = false

                findNavigationController()?.pushChildFragment(fragment, 0, 0)
                // Dismisses even if no navigation controller was found and nothing was pushed.
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Reached only through the cancel path (outside tap or back key); dismissAllowingStateLoss
     * calls elsewhere do not come here.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onDialogCancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            bannerContents = BundleCompat.getParcelableArrayList(
                it,
                ARGUMENT_BANNER_CONTENTS,
                BannerContent::class.java
            )
        }
    }

    /**
     * The transparent window background leaves only the banner layout visible. Both cancel
     * settings send outside taps through onCancel.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.run {
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = ShpFragmentFullsiteMultipleBannerDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The adapter callback reaches into this fragment's binding. Clearing it stops image loads
     * that finish late from calling checkNotNull on a null _binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Dispose potential circular references
        val adapter = binding.fullsiteBannerViewpager.adapter
        if (adapter is BannerImageAdapter) {
            adapter.removeCallback()
        }
        binding.fullsiteBannerViewpager.adapter = null
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Dismissal happens first, then the listener is told.
        binding.closeButton.setOnClickListener {
            dismissAllowingStateLoss()
            listener?.onCloseButtonClicked()
        }

        // Without contents the pager gets no adapter, so no pages or tracking.
        val bannerContents = bannerContents ?: return

        // The flag and set live inside this listener object, so duplicate suppression resets
        // whenever the view is recreated.
        binding.fullsiteBannerViewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            var isTriggeredInitialPageSelected = false
            // BannerContent has no equals override, so entries are keyed by identity. Swiping back
            // to a page logs nothing new, but two separate entries with equal URLs each log once.
            val sentPageSelectedEvents = mutableSetOf<BannerContent>()

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // The view pager does not call onPageSelected for the initial page, so send the
                // selected event (0) once on the first settled scroll callback for impression tracking.
                if (!isTriggeredInitialPageSelected && positionOffset == 0F && positionOffsetPixels == 0) {
                    isTriggeredInitialPageSelected = true
                    onPageSelected(0)
                }
            }

            override fun onPageSelected(position: Int) {
                // Positions match the adapter because both index the same list.
                val bannerContent = bannerContents[position]
                if (!sentPageSelectedEvents.contains(bannerContent)) {
                    viewModel.tracker.logBannerDisplay(bannerContent)
                    sentPageSelectedEvents.add(bannerContent)
                }
            }

            override fun onPageScrollStateChanged(state: Int) = Unit
        })

        val adapter = BannerImageAdapter(
            bannerContents,
            object : BannerImageAdapter.BannerImageAdapterCallback {
                override fun onImageClicked(targetUrl: String) {
                    openImageTargetUrl(targetUrl)
                }

                // Any page's load result can trigger this, including pages the pager builds ahead
                // of time, so the first page to finish or fail reveals the close button.
                override fun onImageSetOrFailed() {
                    binding.closeButton.isVisible = true
                }
            }
        )
        binding.fullsiteBannerViewpager.adapter = adapter

        // The indicator is set up only for two or more banners; with one, it keeps its layout
        // default.
        if (bannerContents.size > 1) {
            binding.fullsiteBannerPagerIndicator.setupWithViewPager(binding.fullsiteBannerViewpager)
            binding.fullsiteBannerPagerIndicator.isVisible = true
        }
    }

    /**
     * Builds a fresh inflated page per position and removes it in destroyItem. isViewFromObject
     * compares by identity because instantiateItem returns the page root itself.
     */
    private class BannerImageAdapter(
        private val bannerContents: List<BannerContent>,
        private var callback: BannerImageAdapterCallback? = null,
    ) : PagerAdapter() {
        interface BannerImageAdapterCallback {
            fun onImageClicked(targetUrl: String)
            fun onImageSetOrFailed()
        }

        fun removeCallback() { callback = null }

        private fun initBannerView(imageBinding: ShpFragmentFullsiteBannerImageBinding, position: Int) {
            val bannerImage = imageBinding.fullsiteBannerImageView

            // Registered before the load starts, so the result of this load is reported. Both
            // failure and success report the same signal.
            bannerImage.setImageLoadingStatusListener(object : ECSuperImageLoader.ImageLoadingStatusListener {
                override fun onLoadStarted(placeholder: Drawable?) = Unit
                override fun onLoadFailed(errorDrawable: Drawable?) { callback?.onImageSetOrFailed() }
                override fun onResourceReady(resource: Bitmap?) { callback?.onImageSetOrFailed() }
            })

            val bannerContent = bannerContents[position]
            val url = bannerContent.imageUrl

            // GIF URLs take the animated loader path; every other URL goes through load.
            if (url.isGifImageUrl()) {
                bannerImage.loadGif(url)
            } else {
                bannerImage.load(url)
            }

            // A null or empty target makes the tap a no-op, so the listener's onImageViewClicked
            // is never reached for it.
            bannerImage.setOnClickListener {
                val targetUrl = bannerContent.targetUrl
                if (!targetUrl.isNullOrEmpty()) {
                    callback?.onImageClicked(targetUrl)
                }
            }
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun getCount() = bannerContents.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val binding = ShpFragmentFullsiteBannerImageBinding.inflate(
                LayoutInflater.from(container.context),
                container,
                false
            )
            initBannerView(binding, position)
            container.addView(binding.root)
            return binding.root
        }

        override fun isViewFromObject(view: View, obj: Any) = view === obj
    }

    /**
     * imageUrl may be empty when built from a promotion without an image URL.
     */
    @Parcelize
    class BannerContent(
        val imageUrl: String,
        val targetUrl: String?,
    ): Parcelable

    companion object {
        const val TAG = "ShpFullSiteBannerFragment"
        private const val ARGUMENT_BANNER_CONTENTS = "argument_banner_contents"

        /**
         * Returns null when targeting is null, the banner is unavailable, or fullAds has no image
         * URL. Only the first image link becomes the target; for example, links [a, b] give target
         * a, and no links gives a null target.
         */
        fun newInstance(targeting: ShpUserTargeting?): ShpFullSiteMultipleBannerFragment? {
            if (targeting != null && targeting.isFullSiteBannerAvailable()) {
                targeting.fullAds?.imgUrl?.let {
                    val contents = ArrayList<BannerContent>()
                    contents.add(BannerContent(it, targeting.fullAds?.imgLinks?.firstOrNull()))
                    return newInstance(ArrayList<BannerContent>(contents))
                }
            }

            return null
        }

        /**
         * Always yields a single-page dialog with no pager indicator.
         */
        fun newInstance(imageUrl: String, targetUrl: String?): ShpFullSiteMultipleBannerFragment {
            val contents = ArrayList<BannerContent>()
            contents.add(BannerContent(imageUrl, targetUrl))
            return newInstance(ArrayList<BannerContent>(contents))
        }

        /**
         * Builds one BannerContent per valid promotion, in order, and returns null for a null or
         * empty list. Three promotions give three pages and a visible indicator.
         */
        fun newInstance(banner: ShpFullSitePromotionList?): ShpFullSiteMultipleBannerFragment? {
            if (banner != null && banner.validPromotions.isNotEmpty()) {
                val promotions = banner.validPromotions
                val contents = ArrayList<BannerContent>()
                promotions.forEach {
                    contents.add(BannerContent(it.imageUrl ?: "", it.url))
                }
                return newInstance(ArrayList<BannerContent>(contents))
            }
            return null
        }

        /**
         * Every factory ends here. The list goes into arguments under one key, so it is rebuilt in
         * onCreate after the fragment is recreated.
         */
        fun newInstance(bannerContents: ArrayList<BannerContent>): ShpFullSiteMultipleBannerFragment {
            return ShpFullSiteMultipleBannerFragment().apply {
                arguments = bundleOf(
                    ARGUMENT_BANNER_CONTENTS to bannerContents
                )
            }
        }
    }
}
