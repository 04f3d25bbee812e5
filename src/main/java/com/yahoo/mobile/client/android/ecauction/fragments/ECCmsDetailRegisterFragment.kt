/*
 * Shows a CMS registration promotion page whose header banner can grow out of the banner the user
 * tapped. onCreate reads a data key, image URL and start rect from the arguments. After the first
 * layout, onGlobalLayout places a floating copy of the image over the start rect and animates it
 * into the header. fetchCmsRegContent loads the content in the view's lifecycle scope, and
 * fillInData binds it to the views. The button opens a promotion web page when the user is logged
 * in, or asks for login first; the FINISH_SIGN_IN event then opens that page after a short delay.
 * Scroll position sets the action bar ratio through adjustActionbarStyle.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.animation.Animator
import android.graphics.Point
import android.graphics.Rect
import android.graphics.PointF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.ecauction.adapters.AucCmsDetailRecyclerAdapter
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentCmsRegisterBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager
import com.yahoo.mobile.client.android.ecauction.models.ECCmsRegContent
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.ui.IScrollable
import com.yahoo.mobile.client.android.ecauction.util.ActionbarUtils
import com.yahoo.mobile.client.android.ecauction.util.DeviceUtils
import com.yahoo.mobile.client.android.ecauction.util.ECAnimationUtils
import com.yahoo.mobile.client.android.ecauction.util.ECFileUtils
import com.yahoo.mobile.client.android.ecauction.util.NetworkUtils
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ECCmsDetailRegisterFragment :
    ECBaseFragment(),
    ViewTreeObserver.OnGlobalLayoutListener,
    IScrollable.OnScrollListener {

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: AucFragmentCmsRegisterBinding? = null
    private val binding get() = _binding!!

    /**
     * Image URL from the arguments; when present it also replaces the image URL returned by the
     * server.
     */
    private var cmsImageUrl: String? = null
    /**
     * Rule text cached on the fragment, so a recreated view reuses it instead of reading the asset
     * again.
     */
    private var cmsRule: String? = null
    /**
     * Kept across view recreation, so onViewCreated can refill the views without fetching again.
     */
    private var cmsRegContent: ECCmsRegContent? = null
    private var dataKey: String? = null
    /**
     * Screen rect of the banner the transition starts from; null disables the animation.
     */
    private var mainImageStartRec: Rect? = null
    /**
     * Floating copy of the banner; it exists only after onGlobalLayout has run with a start rect.
     */
    private var animatedImageView: UriImageView? = null
    /**
     * Last scroll offset from onScroll, restored in onResume.
     */
    private var lastScrollY = 0
    private var ratio = 0F
    /**
     * Previous ratio, so the action bar is only restyled when the ratio changes.
     */
    private var previousRatio = 0F
    private var actionbarHeight = 0
    /**
     * Starts true and is cleared in onCreate when the image or start rect is missing; setUpLayout
     * also clears it, so the animation runs at most once per fragment instance.
     */
    private var showAnimation = true
    private var titleText: String? = null
    /**
     * Once set by a load failure, adjustActionbarStyle uses a ratio of 1 whatever the scroll
     * position.
     */
    private var isShowRefreshBtnView = false

    override val actionbarStyle: ActionbarStyle
        get() {
        return ActionbarStyle.NAVIGATION_GRADIENT
    }

    /**
     * Returns at once when no floating copy exists. When the transition ends, it hides the copy,
     * reveals the real header and fades in the banner overlay.
     */
    private fun doAnimation(startHeight: Int, endHeight: Int, startY: Int, endY: Int) {
        val endImageView = animatedImageView ?: return
        ECAnimationUtils.expandFragmentTransition(
            startHeight,
            endHeight,
            startY,
            endY,
            endImageView,
            object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // The lines below dereference binding, which throws once onDestroyView has
                    // cleared it.
                    if (!isFragmentValid) { return }
                    endImageView.visibility = View.GONE
                    binding.layoutCmsRegistrationHeader.root.visibility =
                        View.VISIBLE
                    binding.layoutCmsRegistrationHeader.cmsBanner.root.startAnimation(
                        AnimationUtils.loadAnimation(
                            activity,
                            R.anim.auc_fade_in
                        )
                    )
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            }
        )
    }

    private fun fetchCmsRegContent() {
        // Runs in the view's lifecycle scope, so the request is tied to the current view and not
        // the fragment.
        viewLifecycleOwner.lifecycleScope.launch {
            // runCatching routes any failure to gridDataErrorHandling, including a null dataKey or
            // a result of another type.
            runCatching { ApiClient.getCmsPromotionContentModel("app_auc_detail_reg_1", dataKey!!) as ECCmsRegContent }
                .onSuccess { ecCmsRegContent ->
                        cmsRegContent = ecCmsRegContent
                        // The argument image wins over the server image, so the header shows the
                        // same picture the transition animated.
                        if (!cmsImageUrl.isNullOrEmpty()) {
                            cmsRegContent!!.image = cmsImageUrl
                        }
                        fillInData()
                        // The loader is hidden only on success; on failure it stays and the
                        // refresh view is shown instead.
                        binding.loaderCmsRegister.root.visibility = View.GONE
                }.onFailure {
                    gridDataErrorHandling()
                }
        }
    }

    /**
     * Each optional field that is null or empty is either hidden or left at its layout visibility.
     * title1 also becomes the activity title and titleText, which getTitle and the web page title
     * use.
     */
    private fun fillInData() {
        if (cmsRegContent == null) return
        val cmsImage = cmsRegContent!!.image
        if (!cmsImage.isNullOrEmpty()) {
            val imageLoadListener =
                AucCmsDetailRecyclerAdapter.SetBannerColorListener(binding.layoutCmsRegistrationHeader.cmsBanner.root)
            binding.layoutCmsRegistrationHeader.ivCms.setImageLoadingStatusListener(imageLoadListener)
            binding.layoutCmsRegistrationHeader.ivCms.load(cmsImage)
        }
        val tvTitle = binding.layoutCmsRegistrationHeader.cmsBanner.tvTitle
        val cmsTitle1 = cmsRegContent!!.title1
        if (cmsTitle1.isNullOrEmpty()) {
            tvTitle.visibility = View.GONE
        } else {
            titleText = cmsTitle1
            activity?.title = cmsTitle1
            tvTitle.text = cmsTitle1
            tvTitle.visibility = View.VISIBLE
        }
        val tvSubtitle = binding.layoutCmsRegistrationHeader.cmsBanner.tvSubtitle
        val cmsTitle2 = cmsRegContent!!.title2
        if (cmsTitle2.isNullOrEmpty()) {
            tvSubtitle.visibility = View.GONE
        } else {
            tvSubtitle.text = cmsTitle2
            tvSubtitle.visibility = View.VISIBLE
        }
        val tvCmsRegistrationDetail = binding.tvCmsRegistrationDetail
        val cmsActivityDesc = cmsRegContent!!.activityDesc
        if (!cmsActivityDesc.isNullOrEmpty()) {
            // The server sends line breaks as the escaped sequence "&#92;n", and this turns them
            // into real newlines.
            tvCmsRegistrationDetail.text = cmsActivityDesc!!.replace("&#92;n", "\n")
            tvCmsRegistrationDetail.visibility = View.VISIBLE
        }
        val ivCmsRegistrationPrize1 = binding.ivCmsRegistrationPrize1
        val cmsItem1 = cmsRegContent!!.item1
        if (!cmsItem1.isNullOrEmpty()) {
            ivCmsRegistrationPrize1.load(cmsItem1!!)
            ivCmsRegistrationPrize1.visibility = View.VISIBLE
        }
        val ivCmsRegistrationPrize2 = binding.ivCmsRegistrationPrize2
        val cmsItem2 = cmsRegContent!!.item2
        if (!cmsItem2.isNullOrEmpty()) {
            ivCmsRegistrationPrize2.load(cmsItem2!!)
            ivCmsRegistrationPrize2.visibility = View.VISIBLE
        }
        val ivCmsRegistrationPrize3 = binding.ivCmsRegistrationPrize3
        val cmsItem3 = cmsRegContent!!.item3
        if (!cmsItem3.isNullOrEmpty()) {
            ivCmsRegistrationPrize3.load(cmsItem3!!)
            ivCmsRegistrationPrize3.visibility = View.VISIBLE
        }
        val btnCmsRegistration = binding.btnCmsRegistration
        val cmsButtonText = cmsRegContent!!.buttonText
        val cmsButtonLink = cmsRegContent!!.buttonLink
        // The button is shown only when both its text and its link are non-empty.
        if (!cmsButtonText.isNullOrEmpty() && !cmsButtonLink.isNullOrEmpty()) {
            btnCmsRegistration.text = cmsButtonText
            btnCmsRegistration.throttle.setOnClickListener {
                if (!isFragmentValid) {
                    return@setOnClickListener
                }
                val activity = activity ?: return@setOnClickListener
                // When the user is not logged in, askUserLogin runs here; the FINISH_SIGN_IN event
                // handled in onEvent then opens the page.
                if (ECAccountManager.getInstance().isLogin) {
                    val ecPromotionWebPageFragment = ECPromotionWebPageFragment.newInstance(cmsButtonLink)
                    ecPromotionWebPageFragment.setTitle(titleText)
                    activity.findNavigationController()?.pushChildFragment(ecPromotionWebPageFragment)
                } else {
                    ECAccountManager.getInstance().askUserLogin(activity)
                }
            }
            btnCmsRegistration.visibility = View.VISIBLE
        }
        val rule = cmsRegContent!!.rule
        // The rule section appears only when rule is "0". The first call loads the asset note
        // into cmsRule and shows it.
        if ("0" == rule) {
            if (cmsRule.isNullOrEmpty()) {
                cmsRule = ECFileUtils.readStringFromAssetFolder(
                    requireContext().assets,
                    "cmsnote.html"
                )
                binding.tvRule.text = cmsRule
                binding.tvRuleTitle.visibility = View.VISIBLE
                binding.tvRule.visibility = View.VISIBLE
            } else {
                binding.tvRule.text = cmsRule
                binding.tvRuleTitle.visibility = View.VISIBLE
                binding.tvRule.visibility = View.VISIBLE
            }
        } else {
            binding.tvRuleTitle.visibility = View.GONE
            binding.tvRule.visibility = View.GONE
        }
    }

    /**
     * The flag is set before adjustActionbarStyle, so the restyle already uses the error-state
     * ratio of 1.
     */
    private fun gridDataErrorHandling() {
        showRefreshBtnView(NetworkUtils.isNetworkAvailable)
        isShowRefreshBtnView = true
        adjustActionbarStyle()
    }

    /**
     * Sizes the header image to half the device width, for example 540 pixels tall on a
     * 1080-pixel-wide screen. The global layout listener makes onGlobalLayout run once the image
     * has been laid out and can be measured.
     */
    private fun setUpLayout() {
        val deviceWidth = DeviceUtils.deviceSize.x
        val deviceHeight = (deviceWidth * CMS_IMG_RATIO).toInt()
        if (showAnimation) {
            val imageView = binding.layoutCmsRegistrationHeader.ivCms
            val layoutParams = imageView.layoutParams
            layoutParams.height = deviceHeight
            layoutParams.width = deviceWidth
            imageView.layoutParams = layoutParams
            imageView.setFocusPoint(PointF(0.5f, 0f))
            val imageLoadListener =
                AucCmsDetailRecyclerAdapter.SetBannerColorListener(binding.layoutCmsRegistrationHeader.cmsBanner.root)
            imageView.setImageLoadingStatusListener(imageLoadListener)
            imageView.load(cmsImageUrl)
            imageView.viewTreeObserver.addOnGlobalLayoutListener(this)
        } else {
            binding.layoutCmsRegistrationHeader.root.visibility = View.VISIBLE
            animatedImageView?.isVisible = false
        }
        // Scrolling drives onScroll, which computes the action bar ratio.
        binding.root.setOnScrollListener(this)
        showAnimation = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        dataKey = requireArguments().getString(ARG_DATA_KEY)
        cmsImageUrl = requireArguments().getString(ARG_CMS_IMAGE)
        mainImageStartRec = requireArguments().getParcelable(ARG_START_REC)
        // The animation needs both an image and a start rect; without either, the header appears
        // directly.
        if (cmsImageUrl.isNullOrEmpty() || mainImageStartRec == null) {
            showAnimation = false
        }
        // Registered for the fragment's whole life, not only while its view exists, so onEvent
        // checks isFragmentValid before acting.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // onScroll subtracts this height from the image height to find the scroll span.
        actionbarHeight = ActionbarUtils.getActionbarHeight(activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentCmsRegisterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The scroll listener is detached before the binding reference is dropped.
        binding.root.setOnScrollListener(null)
        _binding = null
    }

    /**
     * Reacts only to FINISH_SIGN_IN; all other event types are ignored.
     */
    @Subscribe
    fun onEvent(eventObj: ECEventObject) {
        if (!isFragmentValid) { return }
        val eventType = eventObj.eventType
        if (ECEventObject.EcEventType.FINISH_SIGN_IN == eventType) {
            // The delay lets the sign-in screen finish its transition before the web page is
            // pushed. The lambda reads cmsRegContent and does nothing while it is still null.
            handler.postDelayed(
                {
                    val content = cmsRegContent ?: return@postDelayed
                    val ecPromotionWebPageFragment =
                        ECPromotionWebPageFragment.newInstance(content.buttonLink)
                    // The page title comes from buttonText here, while a button tap uses
                    // titleText.
                    ecPromotionWebPageFragment.setTitle(content.buttonText)
                    activity?.findNavigationController()?.pushChildFragment(ecPromotionWebPageFragment)
                },
                TRANSITION_ANIM_DURATION
            )
        }
    }

    // Animates a copy of the banner image from its start rect into the header position
    override fun onGlobalLayout() {
        // The listener is removed first so the transition starts only once, even though layout
        // passes repeat.
        binding.layoutCmsRegistrationHeader.ivCms.viewTreeObserver.removeOnGlobalLayoutListener(this)
        if (mainImageStartRec != null) {
            val cmsImageRectAnim = Rect()
            val cmsImageRect = Point()
            // Fills cmsImageRectAnim with the header image's visible rect in screen coordinates,
            // and cmsImageRect with its global offset.
            binding.layoutCmsRegistrationHeader.ivCms.getGlobalVisibleRect(cmsImageRectAnim, cmsImageRect)
            animatedImageView = UriImageView(activity)
            animatedImageView!!.setEnableTopCrop(true)
            val params = RelativeLayout.LayoutParams(
                mainImageStartRec!!.right - mainImageStartRec!!.left,
                mainImageStartRec!!.bottom - mainImageStartRec!!.top
            )
            // Subtracting the offset turns screen positions into positions relative to the header.
            // For example, a start top of 800 with an offset y of 200 gives 600, and a header top
            // of 200 gives an endY of 0.
            val topOffset = mainImageStartRec!!.top - cmsImageRect.y
            params.setMargins(params.leftMargin, topOffset, params.rightMargin, params.bottomMargin)
            animatedImageView!!.layoutParams = params
            binding.layoutCmsRegistration.addView(animatedImageView!!)
            animatedImageView!!.loadUri(cmsImageUrl)
            // INVISIBLE keeps the header's space in the layout while the copy animates;
            // onAnimationEnd makes it visible again.
            binding.layoutCmsRegistrationHeader.root.visibility = View.INVISIBLE
            val startHeight = mainImageStartRec!!.bottom - mainImageStartRec!!.top
            val endHeight = cmsImageRectAnim.bottom - cmsImageRectAnim.top
            val startY = mainImageStartRec!!.top - cmsImageRect.y
            val endY = cmsImageRectAnim.top - cmsImageRect.y
            doAnimation(startHeight, endHeight, startY, endY)
        }
    }

    override fun onResume() {
        super.onResume()
        // Posted so the scroll is restored after the pending layout, when the content has its
        // height.
        handler.post {
            binding.root.scrollTo(0, lastScrollY)
        }
    }

    override fun onScrollBegin(scroller: IScrollable, scrollX: Int, scrollY: Int) {}

    /**
     * The ratio is scrollY divided by (image height minus action bar height), capped at 1. For
     * example, with a 1080-pixel width (image 540) and a 144-pixel action bar, the span is 396:
     * scrollY 198 gives 0.5, and 396 or more gives 1. When the span is not greater than scrollY,
     * including a span of zero, the ratio is 1 and no division happens.
     */
    override fun onScroll(scroller: IScrollable, scrollX: Int, scrollY: Int) {
        val deviceHeight = (DeviceUtils.deviceSize.x * CMS_IMG_RATIO).toInt()
        ratio = if (deviceHeight - actionbarHeight > scrollY) {
            scrollY.toFloat() / (deviceHeight - actionbarHeight)
        } else {
            1f
        }
        if (ratio != previousRatio) {
            adjustActionbarStyle()
        }
        previousRatio = ratio
        lastScrollY = scrollY
    }

    override fun onScrollEnd(scroller: IScrollable, scrollX: Int, scrollY: Int, velocity: Float) {}

    override fun onOverScrolled(isUp: Boolean) {}

    override fun onScrollEnableChanged(scroller: IScrollable, enabled: Boolean) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpLayout()
        // Fetches only while no content is cached. A recreated view rebinds the cached content,
        // and an empty data key leaves the loader showing.
        if (!dataKey.isNullOrEmpty() && cmsRegContent == null) {
            fetchCmsRegContent()
        } else if (cmsRegContent != null) {
            binding.loaderCmsRegister.root.visibility = View.GONE
            fillInData()
        }
    }

    /**
     * A refresh retries the fetch only while content is still missing.
     */
    override fun onRefreshPage() {
        if (!dataKey.isNullOrEmpty() && cmsRegContent == null) {
            fetchCmsRegContent()
        }
    }

    /**
     * After a load failure the ratio is fixed at 1; otherwise the bar follows the scroll ratio
     * from onScroll.
     */
    override fun adjustActionbarStyle() {
        super.adjustActionbarStyle()
        val activity = activity ?: return
        ActionbarUtils.showNavigationIconWithTransparentMode(activity, actionbarStyle, this)
        if (isShowRefreshBtnView) {
            ActionbarUtils.updateActionBarStyleWithRatio(activity, 1f, actionbarStyle, this)
        } else {
            ActionbarUtils.updateActionBarStyleWithRatio(activity, ratio, actionbarStyle, this)
        }
    }

    /**
     * Null until content with a non-empty title1 has been bound.
     */
    override fun getTitle(): String? {
        return titleText
    }

    companion object {
        private val TAG = ECCmsDetailRegisterFragment::class.java.simpleName

        private const val ARG_CMS_IMAGE = "arg_cms_image"
        private const val ARG_DATA_KEY = "arg_data_key"
        private const val ARG_START_REC = "arg_start_rec"
        private const val ARG_REFERRAL = "arg_referral"

        /**
         * Header image height as a fraction of device width.
         */
        private const val CMS_IMG_RATIO = 0.5
        /**
         * Delay in milliseconds before onEvent pushes the web page.
         */
        private const val TRANSITION_ANIM_DURATION = 200L

        /**
         * Used when opening from a tapped banner: passing both an image URL and a start rect
         * enables the transition, and the referral is always DISCOVER_BANNER.
         */
        fun newInstance(dataKey: String?, imgUrl: String?, rect: Rect?): ECCmsDetailRegisterFragment {
            val fragment = ECCmsDetailRegisterFragment()
            fragment.arguments = bundleOf(
                ARG_DATA_KEY to dataKey,
                ARG_CMS_IMAGE to imgUrl,
                ARG_START_REC to rect,
                ARG_REFERRAL to FlurryTracker.CampaignReferral.DISCOVER_BANNER
            )
            return fragment
        }

        /**
         * Passes no image or rect, so onCreate disables the transition and the header is shown as
         * soon as the layout is set up.
         */
        @JvmStatic
        fun newInstance(dataKey: String?, referral: FlurryTracker.CampaignReferral?): ECCmsDetailRegisterFragment {
            val fragment = ECCmsDetailRegisterFragment()
            fragment.arguments = bundleOf(
                ARG_DATA_KEY to dataKey,
                ARG_REFERRAL to referral
            )
            return fragment
        }
    }
}
