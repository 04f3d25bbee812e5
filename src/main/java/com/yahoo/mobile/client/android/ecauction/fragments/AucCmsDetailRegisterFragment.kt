/*
 * Shows a promotion registration page whose content is fetched by a data key: a header banner, a
 * description, up to three prize images, a register button and an optional rules text. When it is
 * opened with an image URL and a start rectangle, the first view plays an expanding transition.
 * After the first layout, a temporary image is placed at the start rectangle and animated to the
 * header's final position, and then the real header is revealed. Scrolling maps the position to a
 * 0–1 ratio that styles the gradient action bar. The loaded content, cached rules and scroll
 * position live on the fragment rather than the view, so a recreated view is refilled without
 * fetching again.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.yahoo.mobile.client.android.ecauction.adapters.AucCmsDetailRecyclerAdapter
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentCmsRegisterBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.models.ECCmsRegContent
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.ui.showRefreshBtnView
import com.yahoo.mobile.client.android.ecauction.ui.IScrollable
import com.yahoo.mobile.client.android.ecauction.util.DeviceUtils
import com.yahoo.mobile.client.android.ecauction.util.ECAnimationUtils
import com.yahoo.mobile.client.android.ecauction.util.ECFileUtils
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarUtils
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperNetworkUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle

/**
 * The fragment is its own global-layout listener, used once to measure the header, and its own
 * scroll listener for the action bar; `setUpLayout` registers both.
 */
class AucCmsDetailRegisterFragment : AucFragment(),
    ViewTreeObserver.OnGlobalLayoutListener, IScrollable.OnScrollListener {
    private var dataKey: String? = null
    private var title: String? = null
    private var actionbarHeight = 0
    private var cmsImageUrl: String? = null
    /**
     * The start rectangle, in global coordinates, that the transition grows from; when it is null
     * the animation is turned off in `onCreate`.
     */
    private var mainImageStartRec: Rect? = null
    /**
     * The last ratio applied, so `onScroll` restyles the action bar only when the ratio actually
     * changes.
     */
    private var previousRatio = 0f
    private var ratio = 0f
    /**
     * A temporary overlay created in `onGlobalLayout` for the transition; it is hidden when the
     * animation ends and also when a later view skips the animation.
     */
    private var headerImageView: ECSuperImageView? = null
    private var cmsRegContent: ECCmsRegContent? = null
    /**
     * Caches the rules text read from assets, so the file is read at most once per fragment
     * instance.
     */
    private var cmsRule: String? = null
    /**
     * Saved on every scroll and restored in `onResume`.
     */
    private var lastScrollY = 0
    /**
     * Starts true but is cleared in `onCreate` when the image or the rectangle is missing, and
     * after the first `setUpLayout`, so only the first view animates.
     */
    private var showAnimation = true
    private var _binding: AucFragmentCmsRegisterBinding? = null
    /**
     * Valid only between `onCreateView` and `onDestroyView`; any access outside that window
     * throws.
     */
    private val binding get() = _binding!!
    /**
     * Once set by a failed fetch, it forces the action bar to the fully opaque style with ratio 1.
     */
    private var isShowRefreshBtnView = false

    /**
     * Continues a registration that was blocked by login: after a sign-in event, it waits 200 ms
     * and then opens the button link, titled with the button text.
     */
    private fun onEvent(event: AucEvent) {
        if (!isValid()) return

        if (event is AucEvent.FinishSignIn) {
            handler.postDelayed({
                val webPageFragment = AucPromotionWebPageFragment.newInstance(cmsRegContent?.buttonLink)
                webPageFragment.setTitle(cmsRegContent?.buttonText ?: "")
                activity?.let { it.findNavigationController()?.pushChildFragment(webPageFragment) }
            }, TRANSITION_ANIM_DURATION)
        }
    }

    /**
     * The banner height is half the device width, so a 1080 px wide screen gives 540 px. In the
     * animated case, the header is sized and loaded, and a layout listener is added so its final
     * position can be measured. Otherwise the header is shown at once and any leftover overlay is
     * hidden.
     */
    private fun setUpLayout() {
        val deviceWidth = DeviceUtils.deviceSize.x
        val bannerHeight = (deviceWidth * CMS_IMG_RATIO).toInt()
        if (showAnimation) {
            val layoutParams = binding.layoutCmsRegistrationHeader.ivCms.layoutParams
            layoutParams.height = bannerHeight
            layoutParams.width = deviceWidth
            binding.layoutCmsRegistrationHeader.ivCms.layoutParams = layoutParams
            binding.layoutCmsRegistrationHeader.ivCms.setFocusPoint(PointF(0.5f, 0f))
            binding.layoutCmsRegistrationHeader.ivCms.setImageLoadingStatusListener(AucCmsDetailRecyclerAdapter.SetBannerColorListener(binding.layoutCmsRegistrationHeader.cmsBanner.root))
            binding.layoutCmsRegistrationHeader.ivCms.load(cmsImageUrl)
            binding.layoutCmsRegistrationHeader.ivCms.viewTreeObserver.addOnGlobalLayoutListener(this)
        } else {
            binding.layoutCmsRegistrationHeader.root.visibility = View.VISIBLE
            headerImageView?.visibility = View.GONE
        }
        binding.root.setOnScrollListener(this)
        showAnimation = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEnableSearchMenu(false)
        dataKey = requireArguments().getString(ARG_DATA_KEY)
        cmsImageUrl = requireArguments().getString(ARG_CMS_IMAGE)
        mainImageStartRec = BundleCompat.getParcelable(requireArguments(), ARG_START_REC, Rect::class.java)
        if (cmsImageUrl.isNullOrEmpty() || mainImageStartRec == null) {
            showAnimation = false
        }

        // Observed on the fragment's own lifecycle scope rather than the view's, so events can
        // arrive with no view; `onEvent` guards this with `isValid`.
        AucEventManager.observe(this::onEvent, lifecycleScope)

        actionbarHeight = ECSuperViewUtils.actionBarHeight
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentCmsRegisterBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Fetches only when a key exists and nothing is loaded yet. Cached content is refilled with
     * the loader hidden. With an empty key and no content, the loader simply stays visible.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpLayout()
        if (!dataKey.isNullOrEmpty() && cmsRegContent == null) {
            fetchCmsRegContent()
        } else if (cmsRegContent != null) {
            binding.loaderCmsRegister.root.visibility = View.GONE
            fillInData()
        }
    }

    override fun onResume() {
        super.onResume()

        // Posted so the saved scroll position is applied after the layout pass has given the
        // content its height.
        handler.post { binding.root.scrollTo(0, lastScrollY) }
    }

    /**
     * Reads the `title1` value taken from the loaded content, or an empty string before any
     * content is loaded; the setter only forwards to the base class.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return title ?: ""
    }

    override val actionbarStyle: ActionbarStyle
        get() {
        return ActionbarStyle.NAVIGATION_GRADIENT
    }

    /**
     * While the refresh view is shown, ratio 1 keeps the bar opaque over the error screen instead
     * of following the scroll position.
     */
    override fun onAdjustActionBarStyle() {
        super.onAdjustActionBarStyle()
        val activity = activity ?: return
        ActionBarUtils.showNavigationIconWithTransparentMode(activity, actionbarStyle, this@AucCmsDetailRegisterFragment)
        if (isShowRefreshBtnView) {
            ActionBarUtils.updateActionBarStyleWithRatio(activity, 1F, actionbarStyle, this@AucCmsDetailRegisterFragment)
        } else {
            ActionBarUtils.updateActionBarStyleWithRatio(activity, ratio, actionbarStyle, this@AucCmsDetailRegisterFragment)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The scroll listener is detached before the binding is cleared, because `binding` throws
        // once it is null.
        binding.root.setOnScrollListener(null)
        _binding = null
    }

    /**
     * Retries only when nothing has been loaded yet.
     */
    override fun onRefreshPage() {
        if (!dataKey.isNullOrEmpty() && cmsRegContent == null) {
            fetchCmsRegContent()
        }
    }

    /**
     * The listener is removed first so the measurement and animation run once. The overlay gets
     * the start rectangle's size. Both rectangles' tops are made relative to the global offset
     * reported for the header image, so a start top of 800 with an offset y of 200 gives startY
     * 600. The real header becomes INVISIBLE rather than GONE, which keeps its layout space.
     */
    override fun onGlobalLayout() {
        binding.layoutCmsRegistrationHeader.ivCms.viewTreeObserver.removeOnGlobalLayoutListener(this)
        if (mainImageStartRec == null) return

        val mainImageFinalRec = Rect()
        val rootPoint = Point()
        binding.layoutCmsRegistrationHeader.ivCms.getGlobalVisibleRect(mainImageFinalRec, rootPoint)
        val mActivity: Activity = requireActivity()
        val imageWidth: Int = mainImageStartRec!!.right - mainImageStartRec!!.left
        val imageHeight: Int = mainImageStartRec!!.bottom - mainImageStartRec!!.top

        headerImageView = ECSuperImageView(mActivity)
        val params = RelativeLayout.LayoutParams(imageWidth, imageHeight)
        // offset by the root's global position
        val topMargin: Int = mainImageStartRec!!.top - rootPoint.y
        params.setMargins(params.leftMargin, topMargin, params.rightMargin, params.bottomMargin)
        headerImageView?.layoutParams = params

        binding.layoutCmsRegistration.addView(headerImageView)
        headerImageView?.load(cmsImageUrl)
        binding.layoutCmsRegistrationHeader.root.visibility = View.INVISIBLE

        doAnimation(
            mainImageStartRec!!.bottom - mainImageStartRec!!.top,
            mainImageFinalRec.bottom - mainImageFinalRec.top,
            mainImageStartRec!!.top - rootPoint.y,
            mainImageFinalRec.top - rootPoint.y
        )
    }

    /**
     * Returns without animating if no overlay exists. The end callback checks `isValid` because
     * the fragment may be gone by then. It then swaps the overlay for the real header and fades in
     * the banner.
     */
    private fun doAnimation(startHeight: Int, endHeight: Int, startY: Int, endY: Int) {
        val animView = headerImageView ?: return
        ECAnimationUtils.expandFragmentTransition(startHeight, endHeight, startY, endY,
            animView, object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (!isValid()) return

                    animView.visibility = View.GONE
                    binding.layoutCmsRegistrationHeader.root.visibility = View.VISIBLE
                    binding.layoutCmsRegistrationHeader.cmsBanner.root.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.auc_fade_in))
                }
            })
    }

    /**
     * Runs on the view's lifecycle scope, so the request stops with the view. `runCatching` sends
     * any exception, including a response that is not an `ECCmsRegContent`, to
     * `gridDataErrorHandling`.
     */
    private fun fetchCmsRegContent() {
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching { ApiClient.getCmsPromotionContentModel("app_auc_detail_reg_1", dataKey!!) as ECCmsRegContent }
                .onSuccess { cmsRegContent ->
                    this@AucCmsDetailRegisterFragment.cmsRegContent = cmsRegContent
                    // The image URL passed in replaces the fetched image, so the header keeps the
                    // same picture the transition showed.
                    if (this@AucCmsDetailRegisterFragment.cmsImageUrl?.isNotEmpty() == true && this@AucCmsDetailRegisterFragment.cmsRegContent != null) {
                        this@AucCmsDetailRegisterFragment.cmsRegContent?.image = this@AucCmsDetailRegisterFragment.cmsImageUrl
                    }
                    fillInData()
                    binding.loaderCmsRegister.root.visibility = View.GONE
                }.onFailure {
                    gridDataErrorHandling()
                }
        }
    }

    /**
     * Each section is shown only when its field is non-empty. The title also becomes the activity
     * title and the value read by `toolbarTitle`.
     */
    private fun fillInData() {
        if (cmsRegContent == null) return

        if (cmsRegContent?.image?.isNotEmpty() == true) {
            binding.layoutCmsRegistrationHeader.ivCms.setImageLoadingStatusListener(AucCmsDetailRecyclerAdapter.SetBannerColorListener(binding.layoutCmsRegistrationHeader.cmsBanner.root))
            binding.layoutCmsRegistrationHeader.ivCms.load(cmsRegContent?.image)
        }
        if (!cmsRegContent?.title1.isNullOrEmpty()) {
            title = cmsRegContent?.title1
            activity?.title = title
            binding.layoutCmsRegistrationHeader.cmsBanner.tvTitle.text = title
            binding.layoutCmsRegistrationHeader.cmsBanner.tvTitle.visibility = View.VISIBLE
        } else {
            binding.layoutCmsRegistrationHeader.cmsBanner.tvTitle.visibility = View.GONE
        }
        if (!cmsRegContent?.title2.isNullOrEmpty()) {
            binding.layoutCmsRegistrationHeader.cmsBanner.tvSubtitle.text = cmsRegContent?.title2
            binding.layoutCmsRegistrationHeader.cmsBanner.tvSubtitle.visibility = View.VISIBLE
        } else {
            binding.layoutCmsRegistrationHeader.cmsBanner.tvSubtitle.visibility = View.GONE
        }
        if (!cmsRegContent?.activityDesc.isNullOrEmpty()) {
            // Turns each `&#92;n` sequence in the description into a real line break.
            binding.tvCmsRegistrationDetail.text = cmsRegContent?.activityDesc?.replace("&#92;n", "\n")
            binding.tvCmsRegistrationDetail.visibility = View.VISIBLE
        }

        if (!cmsRegContent?.item1.isNullOrEmpty()) {
            binding.ivCmsRegistrationPrize1.load(cmsRegContent?.item1)
            binding.ivCmsRegistrationPrize1.visibility = View.VISIBLE
        }
        if (!cmsRegContent?.item2.isNullOrEmpty()) {
            binding.ivCmsRegistrationPrize2.load(cmsRegContent?.item2)
            binding.ivCmsRegistrationPrize2.visibility = View.VISIBLE
        }
        if (!cmsRegContent?.item3.isNullOrEmpty()) {
            binding.ivCmsRegistrationPrize3.load(cmsRegContent?.item3)
            binding.ivCmsRegistrationPrize3.visibility = View.VISIBLE
        }

        val btnText = cmsRegContent?.buttonText
        val buttonLink = cmsRegContent?.buttonLink
        // The button is set up only when both its text and its link exist. A logged-out user is
        // asked to log in, and `onEvent` opens the page after sign-in completes.
        if (!btnText.isNullOrEmpty() && !buttonLink.isNullOrEmpty()) {
            binding.btnCmsRegistration.setText(btnText)
            binding.btnCmsRegistration.throttle.setOnClickListener {
                if(!isValid()) return@setOnClickListener
                val activity = activity ?: return@setOnClickListener
                if (AucAccountManager.getInstance().isLogin()) {
                    val webPageFragment = AucPromotionWebPageFragment.newInstance(buttonLink)
                    webPageFragment.setTitle(title)
                    activity?.findNavigationController()?.pushChildFragment(webPageFragment)
                } else {
                    AucAccountManager.getInstance().askUserLogin(activity)
                }
            }
            binding.btnCmsRegistration.visibility = View.VISIBLE
        }

        // A rule value of "0" shows the rules from the `cmsnote.html` asset, read once and cached
        // in `cmsRule`; any other value hides both rule views.
        if ("0" == cmsRegContent?.rule) {
            if (!cmsRule.isNullOrEmpty()) {
                binding.tvRule.text = cmsRule
                binding.tvRuleTitle.visibility = View.VISIBLE
                binding.tvRule.visibility = View.VISIBLE
            } else {
                cmsRule = ECFileUtils.readStringFromAssetFolder(requireContext().assets, "cmsnote.html")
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
     * Passes the current network availability to the refresh view, then restyles the action bar,
     * which the flag now holds fully opaque.
     */
    private fun gridDataErrorHandling() {
        showRefreshBtnView(ECSuperNetworkUtils.isNetworkAvailable())
        isShowRefreshBtnView = true
        adjustActionBarStyle()
    }

    override fun onScrollBegin(scroller: IScrollable, scrollX: Int, scrollY: Int) {}

    /**
     * The ratio climbs linearly over the banner height minus the action bar height. With 1080 px
     * width the banner is 540 px; with a 168 px bar the range is 372, so scrollY 186 gives 0.5 and
     * scrollY 372 or more gives 1. If the range is zero or negative, any scrollY of zero or more
     * gives 1.
     */
    override fun onScroll(scroller: IScrollable, scrollX: Int, scrollY: Int) {
        val deviceWidth = DeviceUtils.deviceSize.x
        val mAppbarMaxHeight = (deviceWidth * CMS_IMG_RATIO).toInt()
        ratio =
            if (mAppbarMaxHeight - actionbarHeight > scrollY) scrollY.toFloat() / (mAppbarMaxHeight - actionbarHeight)
            else 1f

        if (ratio != previousRatio) {
            adjustActionBarStyle()
        }
        previousRatio = ratio
        lastScrollY = scrollY
    }

    override fun onScrollEnd(scroller: IScrollable, scrollX: Int, scrollY: Int, velocity: Float) {}

    override fun onOverScrolled(isUp: Boolean) {}

    override fun onScrollEnableChanged(
        scroller: IScrollable,
        enabled: Boolean
    ) {
    }

    companion object {
        private const val TAG = "ECCmsDetailRegisterFragment"
        private const val ARG_DATA_KEY = "arg_data_key"
        private const val ARG_CMS_IMAGE = "arg_cms_image"
        private const val ARG_START_REC = "arg_start_rec"
        private const val ARG_REFERRAL = "arg_referral"
        /**
         * Banner height as a fraction of device width, shared by `setUpLayout` and `onScroll`.
         */
        private const val CMS_IMG_RATIO = 0.5
        /**
         * Delay in milliseconds before opening the web page after sign-in.
         */
        private const val TRANSITION_ANIM_DURATION = 200L
        /**
         * The entry point that enables the transition: it passes the image URL and start rectangle
         * and records the referral as a discover banner.
         */
        fun newInstance(dataKey: String?, url: String?, startRec: Rect?): AucCmsDetailRegisterFragment {
            val fragment = AucCmsDetailRegisterFragment()
            fragment.arguments = bundleOf(
                ARG_DATA_KEY to dataKey,
                ARG_CMS_IMAGE to url,
                ARG_START_REC to startRec,
                ARG_REFERRAL to FlurryTracker.CampaignReferral.DISCOVER_BANNER
            )
            return fragment
        }

        /**
         * Passes no image or rectangle, so `onCreate` turns off the transition and the header
         * comes only from the fetched content.
         */
        fun newInstance(dataKey: String?, referral: FlurryTracker.CampaignReferral?): AucCmsDetailRegisterFragment {
            val fragment = AucCmsDetailRegisterFragment()
            fragment.arguments = bundleOf(
                ARG_DATA_KEY to dataKey,
                ARG_REFERRAL to referral
            )
            return fragment
        }
    }
}
