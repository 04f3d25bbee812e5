/*
 * Runs the host's side of a live broadcast as a full-screen dialog fragment that carries out the
 * LivePlayerForHostView calls an AucLivePlayerForHostPresenter makes. onCreate reads the
 * ECLiveRoom from the arguments and builds the presenter, and onViewCreated wires the keyboard
 * listener, Lottie sizing, the product drawer and a two-page pager before it attaches the view and
 * calls startPresenting. The pager's normal-mode page hands its widgets back through
 * onViewInstantiate, which stores them in nullable fields. Presenter callbacks reach the UI only
 * through those fields, so each call is a no-op until that page exists. onDestroyView stops the
 * presenter and then clears every reference.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.annotation.StringRes
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updateMargins
import androidx.core.view.updatePadding
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.RenderMode
import com.yahoo.mobile.client.android.ecauction.adapters.AucLiveAllProductAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucLiveSocketDebugMsgAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucLiveViewModePagerAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucCarouselEditTextDialogBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentStartLiveBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLiveHostPlayerCleanModeBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLiveHostPlayerNormalModeBinding
import com.yahoo.mobile.client.android.ecauction.delegate.ScreenshotDelegate
import com.yahoo.mobile.client.android.ecauction.error.AucShelveItemException
import com.yahoo.mobile.client.android.ecauction.listener.KeyboardStateChangeListener
import com.yahoo.mobile.client.android.ecauction.models.ECCmsLiveBanner
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.LiveMessage
import com.yahoo.mobile.client.android.ecauction.models.LivePlayerStore
import com.yahoo.mobile.client.android.ecauction.models.SocketLiveAttributes
import com.yahoo.mobile.client.android.ecauction.presenter.AucLivePlayerForHostPresenter
import com.yahoo.mobile.client.android.ecauction.rxjava.LiveBannerViewAnimation
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.ecauction.ui.ECLiveMorePopupWindow
import com.yahoo.mobile.client.android.ecauction.ui.LikeButton
import com.yahoo.mobile.client.android.ecauction.ui.LiveBannerCardView
import com.yahoo.mobile.client.android.ecauction.ui.LiveCarouselTextView
import com.yahoo.mobile.client.android.ecauction.ui.LiveHostInfoView
import com.yahoo.mobile.client.android.ecauction.ui.LiveMessageActionView
import com.yahoo.mobile.client.android.ecauction.ui.LiveMessageOutputView
import com.yahoo.mobile.client.android.ecauction.ui.LiveProductModuleEntryView
import com.yahoo.mobile.client.android.ecauction.util.DeviceUtils
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.IntentUtils
import com.yahoo.mobile.client.android.ecauction.util.requestApplyInsetsWhenAttached
import com.yahoo.mobile.client.android.ecauction.view.LivePlayerForHostView
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucLivePlayerForHostViewModel
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperKeyboardUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.ecmix.utils.copyToClipBoard
import com.yahoo.mobile.client.android.libs.live.LiveStreamManager
import com.yahoo.mobile.client.android.libs.mango.Dialogue
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs
import com.yahoo.mobile.client.share.util.UiThreadUtils
import java.util.ArrayList
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

/**
 * Dialog fragment for the broadcasting host. It also receives page-instantiation callbacks from
 * the mode pager and keyboard open/close events from a global-layout listener.
 */
class AucLivePlayerForHostFragment :
        AucModalDialogFragment(),
        LivePlayerForHostView,
        AucLiveViewModePagerAdapter.OnViewInstantiateListener,
        KeyboardStateChangeListener.OnKeyboardStateChangeListener {

    /**
     * Backing field for the view binding. Async callbacks read this directly and return when it is
     * null, because the view may already be destroyed.
     */
    private var _binding: AucFragmentStartLiveBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, since the getter force-unwraps
     * _binding.
     */
    internal val binding
        get() = _binding!!
    private val viewModel by viewModels<AucLivePlayerForHostViewModel>()

    /**
     * Built in onCreate from the view model's scope and the room. It outlives the view, which only
     * attaches to it between onViewCreated and onDestroyView.
     */
    private lateinit var presenter: AucLivePlayerForHostPresenter
    private lateinit var liveRoom: ECLiveRoom

    /**
     * Widget references below come from the normal-mode pager page in onViewInstantiate and stay
     * null until that page is bound. Every use null-checks them, and onDestroyView clears them.
     */
    private var footerBtnView: View? = null

    private var chatBtn: Button? = null
    private var likeBtn: LikeButton? = null
    private var msgInputView: View? = null
    private var msgContentEt: EditText? = null
    private var msgOutputViewVg: LiveMessageOutputView? = null
    private var carouselVg: LiveCarouselTextView? = null
    private var moreBtn: ImageButton? = null
    private var liveHostInfoView: LiveHostInfoView? = null
    private var liveBannerCv: LiveBannerCardView? = null
    private var socketDebugRv: RecyclerView? = null
    private var chatRetryView: LiveMessageActionView? = null
    private var liveProductEntryView: LiveProductModuleEntryView? = null

    /**
     * Created once and reused: onViewCreated keeps an existing instance, and onDestroyView only
     * detaches it from the RecyclerView.
     */
    private var productModuleAdapter: AucLiveAllProductAdapter? = null
    private var socketDebugAdapter: AucLiveSocketDebugMsgAdapter? = null
    private var socketDebugLayoutManager: LinearLayoutManager? = null
    private var switchModeAdapter: AucLiveViewModePagerAdapter? = null

    /**
     * Registered on the root's view tree in onViewCreated and removed in onDestroyView.
     * isKeyboardVisible reads its state.
     */
    private var keyboardStateChangeListener: KeyboardStateChangeListener? = null
    private var livePostFragment: AucLivePostFragment? = null
    /**
     * Scale-and-fade animation loaded in onViewCreated. Its start makes the winners group visible,
     * and showWonBidAnimation plays it.
     */
    private var winnerScaleUpWithFadeInAnimation: Animation? = null

    /**
     * Base edge length of the winners group. The Lottie callback multiplies it by the horizontal
     * scale factor.
     */
    private val winnerViewDimension = pixelOffset(R.dimen.auc_live_bidding_winner_view_group_dimension)

    /**
     * Screenshot results come back through onScreenshotReady, which may open the fast-post sheet.
     */
    private val screenshotDelegate: ScreenshotDelegate = ScreenshotDelegate(this, ::onScreenshotReady)

    /**
     * Reports false when no listener is registered, as happens before onViewCreated and after
     * onDestroyView.
     */
    private val isKeyboardVisible get() = keyboardStateChangeListener?.isOpen() ?: false

    companion object {
        private const val ARG_LIVE_ROOM: String = "ARG_LIVE_ROOM"

        /**
         * Delay in milliseconds before the soft keyboard is shown after the message field or
         * carousel editor gets focus.
         */
        private const val KEYBOARD_SHOW_UP_DELAY = 300L
        /**
         * Delay in milliseconds before the carousel reappears once the keyboard has closed.
         */
        private const val CAROUSEL_SHOW_UP_DELAY = 600L

        /**
         * Duration in milliseconds of each banner slide, in or out.
         */
        const val SLIDE_ANIMATION_DURATION = 300L

        /**
         * Puts the room into the fragment arguments, where onCreate reads it back and fails if it
         * is missing.
         */
        fun newInstance(liveRoom: ECLiveRoom): AucLivePlayerForHostFragment {
            return AucLivePlayerForHostFragment().apply {
                arguments = bundleOf(ARG_LIVE_ROOM to liveRoom)
            }
        }

        const val TAG: String = "LivePlayerForHostFragment"
    }

    /**
     * Only the last pager page can open the product drawer. With two pages, position 1 unlocks the
     * drawer unless the keyboard is open, and position 0 locks it closed. A null adapter makes the
     * target index -1, so the drawer stays locked.
     */
    private val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            if (position == (switchModeAdapter?.itemCount ?: 0) - 1) {
                if (!isKeyboardVisible) {
                    binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                }
            } else {
                binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }
        }
    }

    override fun addAsWatchedLive(liveRoomId: String) {}

    override fun addMsg(liveMsg: LiveMessage) {
        msgOutputViewVg?.appendMessage(liveMsg)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun addSocketDebugMsg(msg: String) {
        socketDebugAdapter?.let {
            it.appendMessage(msg)

            if (socketDebugRv?.isVisible == true) {
                UiThreadUtils.runOnUiThread {
                    it.notifyDataSetChanged()
                    socketDebugLayoutManager?.scrollToPosition(it.lastItemPosition)
                }
            }
        }
    }

    override fun clearBidTopStickyMessage() {
        msgOutputViewVg?.clearBidTopStickyMessage()
    }

    override fun close() {
        dismiss()
    }

    override fun dismissChatRetryView() {
        chatRetryView?.isGone = true
    }

    /**
     * Refreshes the held post fragment's listings before this dialog closes. When asked, it then
     * opens a fresh post fragment on the parent fragment manager rather than on this fragment's
     * child manager.
     */
    override fun dismissPlayerWithPostFragment(isPushPostPage: Boolean) {
        livePostFragment?.refreshListings()
        dismiss()
        if (isPushPostPage) {
            val fragment = AucLivePostFragment.newInstance()
            fragment.show(parentFragmentManager, fragment.toString())
        }
    }

    override fun getPreview() = binding.tvPreview

    override fun getTheme() = R.style.Theme_ECAuction_Dialog_Dark

    override fun hideLiveBanner() {
        liveBannerCv?.isInvisible = true
    }

    override fun hideLoading() {
        binding.ivLoading.isGone = true
    }

    override fun increaseLikeCount(likes: Int) {
        likeBtn?.addLikeCount(likes)
    }

    /**
     * Creates the debug panel at most once. The early return keeps repeat calls from adding a
     * second RecyclerView to the root. The panel starts hidden, with a fixed size and a top-left
     * offset taken from dimension resources.
     */
    override fun initSocketDebugView() {
        if (socketDebugRv != null) return
        socketDebugRv = RecyclerView(requireContext()).apply {
            setBackgroundColor(color(R.color.auc_transparent_50_black))
            isGone = true
        }
        val lp = RelativeLayout.LayoutParams(pixelSize(R.dimen.auc_live_debug_width), pixelSize(R.dimen.auc_live_debug_height))
        lp.topMargin = pixelSize(R.dimen.auc_live_debug_top_margin)
        lp.leftMargin = pixelSize(R.dimen.auc_common_margin_s)
        binding.root.addView(socketDebugRv, lp)

        socketDebugAdapter = AucLiveSocketDebugMsgAdapter()
        socketDebugLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        socketDebugRv?.apply {
            layoutManager = socketDebugLayoutManager
            adapter = socketDebugAdapter
        }
    }

    override fun initializeProductEntry(liveListings: List<ECLiveListing>) {
        liveProductEntryView?.run {
            isVisible = true
            initialize(liveListings)
        }
    }

    /**
     * Pushes the close button and the preparation layout below the status bar, and pads the
     * product list by both bar heights. The same insets object is returned unchanged.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        binding.btnClose.updateLayoutParams<RelativeLayout.LayoutParams> {
            updateMargins(top = systemBars.top)
        }
        binding.liveProductRv.updatePadding(top = systemBars.top, bottom = systemBars.bottom)
        binding.preparationLayout.updateLayoutParams<RelativeLayout.LayoutParams> {
            updateMargins(top = systemBars.top, bottom = systemBars.bottom)
        }

        return insets
    }

    override fun onChatRoomRetryFail() {
        chatRetryView?.isVisible = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws IllegalStateException with this message when the arguments lack the room. This
        // fails fast instead of running without a room.
        liveRoom = checkNotNull(
            BundleCompat.getParcelable(requireArguments(), ARG_LIVE_ROOM, ECLiveRoom::class.java)
        ) { "liveRoom is null" }
        // The presenter is tied to viewModelScope, so its coroutines follow the view model's
        // lifetime rather than the view's.
        presenter = AucLivePlayerForHostPresenter(viewModel.viewModelScope, liveRoom)
        // Page order matters: index 0 is clean mode and index 1 is normal mode. setupSwitchMode,
        // switchViewMode and the drawer lock logic all rely on these indices.
        switchModeAdapter = AucLiveViewModePagerAdapter().apply {
            setLayoutIds(listOf(R.layout.auc_live_host_player_clean_mode, R.layout.auc_live_host_player_normal_mode))
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Sends the system back press to the presenter instead of the default dismiss, so closing
        // goes through the same path as the close button.
        return object : Dialog(requireContext(), theme) {
            override fun onBackPressed() {
                presenter.onBackPressedOrCloseClicked()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return AucFragmentStartLiveBinding.inflate(inflater, container, false)
            .also { _binding = it }
            .root
    }

    /**
     * Stops and detaches the presenter before any view reference is cleared, so no callback lands
     * on a half-torn-down view. Listeners and adapters are unhooked next, and _binding is nulled
     * last because the steps before it still read binding.
     */
    override fun onDestroyView() {
        presenter.stopPresenting()
        presenter.detachView()
        switchModeAdapter?.setOnViewInstantiateListener(null)
        msgContentEt?.onFocusChangeListener = null
        binding.root.viewTreeObserver.removeOnGlobalLayoutListener(keyboardStateChangeListener)
        keyboardStateChangeListener = null
        livePostFragment = null
        binding.liveProductRv.adapter = null
        carouselVg?.setCarouselEventListener(null)
        socketDebugRv?.adapter = null
        binding.switchPager.unregisterOnPageChangeCallback(onPageChangeCallback)
        liveBannerCv = null
        socketDebugRv = null
        likeBtn = null
        chatBtn = null
        footerBtnView = null
        msgContentEt = null
        msgInputView = null
        msgOutputViewVg = null
        carouselVg = null
        moreBtn = null
        liveHostInfoView = null
        chatRetryView = null
        liveProductEntryView = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * Warns, puts the returned text back into the field, and reopens the input so the host can
     * edit the message.
     */
    override fun onInputMessageReachMaxCharactersLimit(message: String) {
        showToast(R.string.auc_error_live_room_message_over_max_characters, ToastStyle.Attention)
        msgContentEt?.append(message)
        showMessageInput(true)
    }

    /**
     * While the keyboard is up, pager swiping is off and the drawer is locked closed. If the
     * keyboard closes with the input bar still open, the bar is hidden and the carousel comes back
     * after a delay.
     */
    override fun onKeyboardVisibilityChange(isKeyboardShown: Boolean) {
        binding.switchPager.isUserInputEnabled = !isKeyboardShown
        binding.drawerLayout.setDrawerLockMode(
            if (isKeyboardShown) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED
        )
        msgInputView?.run {
            if (isVisible && !isKeyboardShown) {
                showMessageInput(false)

                // delay a little time to show carousel after keyboard was closed.
                this@AucLivePlayerForHostFragment.getHandler().postDelayed({ showCarousel(true) }, CAROUSEL_SHOW_UP_DELAY)
            }
        }
    }

    override fun onLiveStreamReady() {
    }

    /**
     * Switches from the preparation screen to the live UI, asks the presenter for the CMS banner,
     * and dismisses the held post fragment if one is set.
     */
    override fun onLiveStreamStarted() {
        binding.drawerLayout.isVisible = true
        binding.preparationLayout.isGone = true
        presenter.getECCmsLiveBanner()
        livePostFragment?.dismiss()
    }

    override fun onPause() {
        // The presenter's resumed flag is cleared before super.onPause and set after
        // super.onResume, so it is true only between those two points.
        presenter.setFragmentIsResume(false)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter.setFragmentIsResume(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Keyboard state comes from global-layout passes on the root. With
        // SOFT_INPUT_ADJUST_RESIZE set below, the root is resized when the keyboard opens.
        keyboardStateChangeListener = KeyboardStateChangeListener(binding.root, this)
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(keyboardStateChangeListener)

        // One-shot sizing pass. It removes itself on the first layout, then uses the measured root
        // size for the celebration animation and the winners group.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)

                val viewWidth = binding.root.width
                val viewHeight = binding.root.height

                (binding.lottieAnimationView.layoutParams as RelativeLayout.LayoutParams).apply {
                    width = viewWidth
                    // Height is set to twice the root width before the composition loads. The
                    // padding computed in the load callback then adjusts the drawn area.
                    height = viewWidth * 2

                }.let { lp ->
                    binding.lottieAnimationView.layoutParams = lp
                }

                binding.lottieAnimationView.setRenderMode(RenderMode.SOFTWARE)
                binding.lottieAnimationView.addAnimatorListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // The view may be gone by the time the animation ends, so _binding is
                        // checked instead of the throwing getter.
                        val currentBinding = _binding ?: return
                        currentBinding.lottieAnimationView.isGone = true
                        currentBinding.vgLiveBiddingWinners.isGone = true
                    }
                })
                // Asset loading is asynchronous. The listener uses _binding again and does nothing
                // if the view has been destroyed.
                LottieCompositionFactory.fromAsset(
                    requireContext(),
                    "lottie/live_bidding_celebration_3sec.json"
                ).addListener { lottieComposition ->
                    val binding = _binding ?: return@addListener
                    if (lottieComposition != null && lottieComposition.bounds != null) {
                        // Scale the composition so that its height fits the root height
                        val lottieRatio = viewHeight / lottieComposition.bounds.bottom.toFloat()
                        binding.lottieAnimationView.setComposition(lottieComposition)

                        val lottieWidth = (lottieComposition.bounds.right * lottieRatio).toInt()
                        val lottieHeight = (lottieComposition.bounds.bottom * lottieRatio).toInt()

                        // Continuing that example, scaleX = 1080 / 1316 ≈ 0.8207 and the bottom
                        // padding is (0.8207 - 1) * 2340 ≈ -419 after truncation. A composition
                        // narrower than the root gives scaleX above 1 and a positive padding.
                        val scaleX = viewWidth / lottieWidth.toFloat()

                        val padding = (scaleX - 1f) * viewHeight
                        binding.lottieAnimationView.setPadding(0, 0, 0, padding.toInt())

                        // The winners group shrinks or grows by the same horizontal factor, and
                        // sits at about 38.2% of the scaled height above the bottom. In the
                        // example that margin is (2340 * 0.382).toInt() = 893.
                        val vgDimension = (winnerViewDimension * scaleX).toInt()

                        (binding.vgLiveBiddingWinners.layoutParams as RelativeLayout.LayoutParams).apply {
                            width = vgDimension
                            height = vgDimension

                            bottomMargin = (lottieHeight * 0.382f).toInt()
                        }
                    }
                }
            }
        })

        val winnerAnimation = AnimationUtils
            .loadAnimation(context, R.anim.auc_live_bid_winners_scale_up_with_fade_in)
        winnerAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                binding.vgLiveBiddingWinners.isVisible = true
            }

            override fun onAnimationEnd(animation: Animation) {}

            override fun onAnimationRepeat(animation: Animation) {}
        })
        winnerScaleUpWithFadeInAnimation = winnerAnimation

        // Keeps an adapter that survived an earlier view, so product data is not lost when the
        // view is recreated. It shares the presenter's biddingClosingIds and uses the presenter as
        // its listener.
        productModuleAdapter = productModuleAdapter ?: AucLiveAllProductAdapter(
            LiveStreamManager.ViewerRole.HOST,
            ArrayList(), presenter.biddingClosingIds,
            presenter
        )
        binding.liveProductRv.apply {
            layoutManager = LinearLayoutManager(this@AucLivePlayerForHostFragment.context)
            adapter = productModuleAdapter
        }
        // Attaches before startPresenting further down, so the presenter has a view when it
        // starts.
        presenter.attachView(this@AucLivePlayerForHostFragment)

        // The presenter hears drawer events. A transparent scrim keeps the stream visible behind
        // the drawer. The drawer starts locked closed until products arrive or the last pager page
        // is selected.
        binding.drawerLayout.addDrawerListener(presenter)
        binding.drawerLayout.setScrimColor(Color.TRANSPARENT)
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        binding.btnClose.throttle.setOnClickListener {
            presenter.onBackPressedOrCloseClicked()
        }

        // Must run after attachView, since page instantiation uses presenter-backed listeners and
        // calls presenter.onInitializePager.
        setupSwitchMode()
        binding.preparationLayout.setEventHandler(presenter)

        // Sizes the preview to the full device size minus the status bar height, taken from the
        // window's visible frame top. The listener removes itself only inside the window branch,
        // so it runs on every layout until the dialog window exists.
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                dialog?.window?.let {
                    val rect = Rect().also { rect ->
                        it.decorView.getWindowVisibleDisplayFrame(rect)
                    }
                    val statusBarHeight = rect.top
                    val displayPoint = DeviceUtils.deviceSize

                    binding.tvPreview.layoutParams = FrameLayout.LayoutParams(
                        displayPoint.x,
                        displayPoint.y - statusBarHeight,
                        Gravity.CENTER
                    )
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })

        // Banner animation events are collected only while the view lifecycle is active. The
        // filter drops events that arrive before the normal page has supplied the banner view.
        viewLifecycleOwner.lifecycleScope.launch {
            presenter.animationFlow
                .filter { liveBannerCv != null }
                .collect { (socketType, attrs) -> startAnimation(socketType, attrs) }
        }

        // Window settings are applied after presenting starts. Adjust-resize lets the keyboard
        // shrink the layout, and the no-op animation style removes the dialog's enter and exit
        // transitions.
        presenter.startPresenting()

        dialog?.window?.let {
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            it.attributes.windowAnimations = R.anim.auc_no_anim
        }
    }

    /**
     * Called by the pager adapter each time a page view is created. Insets are wired for both
     * pages, but only the normal page supplies the widget references and presenter listeners the
     * rest of the fragment uses.
     */
    override fun onViewInstantiate(layoutRes: Int, view: View?) {
        if (view == null) return
        setOnApplyWindowInsetsListenerForPage(layoutRes, view)

        if (layoutRes == R.layout.auc_live_host_player_normal_mode) {
            val normalModeBinding = AucLiveHostPlayerNormalModeBinding.bind(view)
            footerBtnView = normalModeBinding.btnPanel
            chatBtn = normalModeBinding.btnChat
            likeBtn = normalModeBinding.btnNormalLike.apply {
                throttle.setOnClickListener { presenter.onClickLikeButton() }
            }

            chatRetryView = normalModeBinding.chatRetry.apply {
                setEventHandler(presenter)
                setType(1, null)
            }

            liveBannerCv = normalModeBinding.vgLiveBanner

            liveProductEntryView = normalModeBinding.vgProductEntry.apply {
                // If the message bar is open, a tap on the product entry only closes it. Otherwise
                // the presenter handles the tap. Nothing happens when the input view reference is
                // missing.
                throttle.setOnClickListener {
                    val inputView = msgInputView ?: return@setOnClickListener
                    if (inputView.isVisible) {
                        showMessageInput(false)
                    } else {
                        presenter.onProductEntryClicked()
                    }
                }
            }

            view.findViewById<View>(R.id.iv_fast_post_entry).throttle.setOnClickListener {
                presenter.onFastPostClicked()
            }

            liveHostInfoView = normalModeBinding.vgHostInfo.apply {
                setLiveHostInfoEventListener(presenter)
            }

            carouselVg = normalModeBinding.vgCarouselText.apply {
                setText(liveRoom.description)
                setCarouselEventListener(presenter)
                isVisible = true
            }

            msgOutputViewVg = normalModeBinding.vgMessageOutputView.apply {
                setViewRole(LiveStreamManager.ViewerRole.HOST)
                setEventListener(presenter)
            }

            msgInputView = normalModeBinding.vgSendMsg
            // The fragment handler is captured once and used by the focus listener for its delayed
            // keyboard and carousel steps.
            val fragmentHandler = getHandler()
            msgContentEt = normalModeBinding.etMsg.apply {
                // Gaining focus hides the carousel and opens the keyboard after
                // KEYBOARD_SHOW_UP_DELAY. Losing focus hides the keyboard and the input bar right
                // away, and brings the carousel back after CAROUSEL_SHOW_UP_DELAY.
                onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        fragmentHandler.postDelayed({
                            showCarousel(false)
                            ECSuperKeyboardUtils.showSoftInput(this)
                        }, KEYBOARD_SHOW_UP_DELAY)
                    } else {
                        ECSuperKeyboardUtils.hideSoftInput(this)
                        showMessageInput(false)

                        // delay a little time to show carousel after keyboard was closed.
                        fragmentHandler.postDelayed({ showCarousel(true) }, CAROUSEL_SHOW_UP_DELAY)
                    }
                }

                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                    override fun afterTextChanged(s: Editable?) {
                        // The send button is enabled only while the field holds at least one
                        // character, including right after it is cleared by a send.
                        normalModeBinding.btnMsgConfirm.isEnabled = !s.isNullOrEmpty()
                    }
                })
            }

            // Fills the output view with messages the presenter already holds, so a page created
            // later still shows earlier chat.
            msgOutputViewVg?.apply {
                setTopStickyMessages(presenter.getTopStickyMessages())
                setLiveMessages(presenter.getLiveMessages())
            }

            // Sends only non-empty text. The field is then cleared, which disables the button
            // through the watcher, and the input bar closes.
            normalModeBinding.btnMsgConfirm.throttle.setOnClickListener {
                msgContentEt?.run {
                    if (text?.isNotEmpty() == true) {
                        presenter.onConfirmSendMessage(text.toString())
                        setText("")
                        showMessageInput(false)
                    }
                }
            }

            normalModeBinding.btnChat.throttle.setOnClickListener {
                presenter.onChatButtonClicked()
            }

            normalModeBinding.btnShare.throttle.setOnClickListener {
                presenter.onShareButtonClicked()
            }

            normalModeBinding.btnMore.run {
                throttle.setOnClickListener { presenter.onMoreButtonClicked() }
                moreBtn = this
            }

            normalModeBinding.btnSwitchCamera.throttle.setOnClickListener {
                presenter.onSwitchCameraBtnClicked()
            }

            // Runs last, once every normal-page reference above is set.
            presenter.onInitializePager()
        } else if (layoutRes == R.layout.auc_live_host_player_clean_mode) {
            val cleanModeBinding = AucLiveHostPlayerCleanModeBinding.bind(view)

            cleanModeBinding.btnBackNormal.throttle.setOnClickListener {
                presenter.onBackNormalButtonClicked()
            }
        }
    }

    override fun progressTopStickyMessage() {
        msgOutputViewVg?.progressTopStickyMessage()
    }

    /**
     * The adapter returns -1 when the current listing is not in the list, and a null adapter is
     * also treated as -1. In both cases no scroll happens.
     */
    override fun scrollToCurrentProduct() {
        val currentLiveListing = presenter.getCurrentLiveListing()
        val position = productModuleAdapter?.getCurrentProductAdapterPosition(currentLiveListing) ?: -1
        if (position >= 0) {
            binding.liveProductRv.scrollToPosition(position)
        }
    }

    /**
     * A null share text is passed on as an empty string.
     */
    override fun shareToFacebook(content: String?) {
        IntentUtils.shareTextToFb(requireActivity(), content.orEmpty())
    }

    override fun shareToLine(content: String?) {
        IntentUtils.shareTextToLine(requireActivity(), content.orEmpty())
    }

    private fun setOnApplyWindowInsetsListenerForPage(
        layoutRes: Int,
        innerView: View
    ) {
        // Uses system bars plus the IME, so when the keyboard is open the bottom inset includes
        // its height and lifts the footer, like button and message bar above it. The page binding
        // is rebuilt from the view on each inset pass.
        ViewCompat.setOnApplyWindowInsetsListener(innerView) { v, insets ->
            val systemBars = insets.getInsets(
                WindowInsetsCompat.Type.systemBars()
                        or WindowInsetsCompat.Type.ime()
            )

            if (layoutRes == R.layout.auc_live_host_player_normal_mode) {
                val binding = AucLiveHostPlayerNormalModeBinding.bind(v)
                binding.vgHostInfo.updateLayoutParams<RelativeLayout.LayoutParams> {
                    // The host info block gets an extra fixed margin below the status bar.
                    updateMargins(top = systemBars.top + pixelSize(R.dimen.auc_common_margin_6))
                }
                binding.btnNormalLike.updateLayoutParams<RelativeLayout.LayoutParams> {
                    updateMargins(bottom = systemBars.bottom)
                }
                binding.btnPanel.updateLayoutParams<RelativeLayout.LayoutParams> {
                    updateMargins(bottom = systemBars.bottom)
                }
                binding.vgSendMsg.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    updateMargins(bottom = systemBars.bottom)
                }
            }

            if (layoutRes == R.layout.auc_live_host_player_clean_mode) {
                val binding = AucLiveHostPlayerCleanModeBinding.bind(innerView)
                binding.btnBackNormal.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    updateMargins(bottom = systemBars.bottom)
                }
            }

            insets
        }
        // Asks for insets once the page is attached, so the listener runs even for pages created
        // off-window.
        innerView.requestApplyInsetsWhenAttached()
    }

    /**
     * Holds the post fragment that onLiveStreamStarted dismisses and dismissPlayerWithPostFragment
     * refreshes. onDestroyView clears it.
     */
    fun setLivePostFragment(livePostFragment: AucLivePostFragment?) {
        this.livePostFragment = livePostFragment
    }

    /**
     * The listener is set right after the adapter so that newly created pages report back. The
     * pager opens on index 1, the normal page, and the callback then governs the drawer lock as
     * pages change.
     */
    private fun setupSwitchMode() {
        binding.switchPager.adapter = switchModeAdapter
        switchModeAdapter?.setOnViewInstantiateListener(this)

        binding.switchPager.isUserInputEnabled = true
        binding.switchPager.setCurrentItem(1)
        binding.switchPager.registerOnPageChangeCallback(onPageChangeCallback)
    }

    /**
     * Not cancelable, so the only way out is the button, which returns to the post fragment
     * through the presenter.
     */
    override fun showBackSubmitErrorDialog(stringId: String?) {
        ECDialogBuilder(requireContext()).setMessage(stringId).setPositiveButton(R.string.auc_error_live_try_again_back_to_post) { _, _ ->
            presenter.backToPostFragment()
        }.setCancelable(false).show()
    }

    /**
     * The title includes the sender's nickname, or an empty string when it is null. Only the
     * positive button blocks the user, and it closes the dialog afterward.
     */
    override fun showBlockUserConfirmDialog(liveMessage: LiveMessage) {
        Dialogue.Builder(0)
            .setPositiveButtonText(string(R.string.auc_live_block_user_confirm_dialog_button))
            .setNegativeButtonText(string(R.string.auc_btn_cancel))
            .setTitle(string(R.string.auc_live_block_user_confirm_dialog_title, liveMessage.nickname ?: ""))
            .setTitleTextColorRes(R.color.text_main)
            .setGroupActionButtonTextColorRes(
                requireContext().styledAttrs.getColorRes(R.attr.aucLinkActive)
            )
            .setGroupActionButtonClickListener(
                object : Dialogue.GroupActionButtonClickListener {
                    override fun onNeutralButtonClicked(dialog: Dialog) {}
                    override fun onNegativeButtonClicked(dialog: Dialog) = dialog.dismiss()
                    override fun onPositiveButtonClicked(dialog: Dialog) {
                        presenter.onConfirmBlockUser(liveMessage)
                        dialog.dismiss()
                    }
                }
            )
            .build()
            .show(childFragmentManager, "BlockUserConfirmDialog")
    }

    override fun showCarousel(msg: String) {
        carouselVg?.setText(msg)
    }

    /**
     * Returns early when isFragmentValid is false. The editor starts with the current carousel
     * text, places the cursor at the end, and limits length to the carousel's maximum. If there is
     * no carousel the limit is 0.
     */
    override fun showCarouselEditingDialog() {
        if (!isFragmentValid) return

        val builder = ECDialogBuilder(requireContext())
        val dialogBinding = AucCarouselEditTextDialogBinding.inflate(layoutInflater).apply {
            carouselEditorEt.setText(carouselVg?.getText())
            carouselEditorEt.setSelection(carouselEditorEt.length())
            carouselEditorEt.filters = arrayOf(InputFilter.LengthFilter(carouselVg?.maxTextLength ?: 0))
        }
        // OK updates the local carousel immediately and also reports the new text to the
        // presenter.
        val dialog = builder
            .setView(dialogBinding.root)
            .setPositiveButton(R.string.auc_btn_ok) { _, _ ->
                carouselVg?.setText(dialogBinding.carouselEditorEt.text.toString())
                presenter.onConfirmChangeCarousel(dialogBinding.carouselEditorEt.text.toString())
            }
            .setNegativeButton(R.string.auc_btn_cancel) { d, _ -> d.dismiss() }
            .show()

        // Opens the keyboard after a short delay, and only if the dialog is still on screen, so a
        // quick cancel does not leave a stray keyboard.
        getHandler().postDelayed(
            {
                if (dialog.isShowing) {
                    ECSuperKeyboardUtils.showSoftInput(dialogBinding.carouselEditorEt)
                }
            },
            KEYBOARD_SHOW_UP_DELAY
        )
    }

    /**
     * Shelve errors carry a string resource. Any other throwable is turned into a user message by
     * ErrorHandleUtils.
     */
    override fun showCloseBiddingError(throwable: Throwable) {
        val error = if (throwable is AucShelveItemException) {
            getString(throwable.error.message)
        } else {
            ErrorHandleUtils.getErrorMsgToUser(throwable, TAG)
        }

        error!!.showToast(
            style = ToastStyle.Attention,
            bottomMargin = ToastBottomMargin.AboveSystemBar()
        )
    }

    /**
     * Bidding for the listing closes only after the host confirms. Cancel just closes the dialog.
     */
    override fun showCloseBiddingPanel(liveListing: ECLiveListing) {
        ECDialogBuilder(requireContext())
            .setMessage(R.string.auc_live_host_close_bidding_text)
            .setPositiveButton(R.string.auc_btn_ok) { _, _ ->
                presenter.onCloseBidConfirm(liveListing)
            }
            .setNegativeButton(R.string.auc_btn_cancel, null)
            .show()
    }

    override fun showCloseBiddingSuccess() {
        showToast(string(R.string.auc_live_host_close_bidding_success))
    }

    /**
     * Confirming ends the broadcast through the presenter.
     */
    override fun showCloseConfirmDialog() {
        ECDialogBuilder(requireContext())
            .setMessage(R.string.auc_live_close_confirm_dialog_text)
            .setPositiveButton(R.string.auc_btn_ok) { _, _ ->
                presenter.terminateLivePlayer()
            }
            .setNegativeButton(R.string.auc_btn_cancel, null)
            .show()
    }

    override fun showCmsLiveBanner(ecCmsLiveBanner: ECCmsLiveBanner) {
        liveBannerCv?.run {
            setCmsData(ecCmsLiveBanner, null)
            isVisible = true
        }
    }

    /**
     * The toast appears only when the copy call reports success.
     */
    override fun showCopyLinkToast(content: String?) {
        if (content.copyToClipBoard(context, "LivePlayerForHostFragment")) {
            showToast(string(R.string.auc_message_copy_to_clipboard))
        }
    }

    /**
     * Child fragment manager, so shown sheets belong to this dialog. The object's toString is used
     * as the tag.
     */
    override fun showFragment(fragment: AucModalDialogFragment) {
        fragment.show(childFragmentManager, fragment.toString())
    }

    override fun showLiveHost(host: ECLiveHost, isLike: Boolean) {
        liveHostInfoView?.initialize(host, requireActivity(), isLike)
    }

    /**
     * Needs both the message output view and the chat button. If either is missing nothing
     * changes, the like count included.
     */
    override fun showLivePanel(enable: Boolean) {
        val socketView = msgOutputViewVg ?: return
        val chat = chatBtn ?: return
        if (enable) {
            socketView.isVisible = true
            chat.isVisible = true
            likeBtn?.setLikeCountVisibility(true)
        } else {
            socketView.isGone = true
            chat.isGone = true
            likeBtn?.setLikeCountVisibility(false)
        }
    }

    override fun showLoading() {
        binding.ivLoading.isVisible = true
    }

    /**
     * Returns silently unless all four normal-page views exist. The footer becomes invisible and
     * keeps its space while the like button is removed from layout. Requesting focus sets off the
     * delayed keyboard and carousel steps in the focus listener.
     */
    override fun showMessageInput(isShow: Boolean) {
        val msgInputView = msgInputView ?: return
        val footerBtnView = footerBtnView ?: return
        val likeBtn = likeBtn ?: return
        val msgContentEt = msgContentEt ?: return

        footerBtnView.isInvisible = isShow
        likeBtn.isGone = isShow
        msgInputView.isGone = !isShow

        if (isShow) {
            msgContentEt.requestFocus()
        }
    }

    /**
     * Anchors the popup to the more button, and does nothing if that page has not been bound.
     */
    override fun showMoreOptions(options: ArrayList<ECLiveMorePopupWindow.LiveMoreOption>) {
        val moreButton = moreBtn ?: return

        ECLiveMorePopupWindow.newInstance(requireContext(), options, presenter).show(moreButton)
    }

    /**
     * Continue resumes the stream, and give up ends it.
     */
    override fun showNetworkErrorDialog() {
        ECDialogBuilder(requireContext())
            .setMessage(R.string.auc_live_host_exception)
            .setPositiveButton(R.string.auc_live_continues) { _, _ ->
                presenter.resumeLivePlayer()
            }
            .setNegativeButton(R.string.auc_live_giveup) { _, _ ->
                presenter.terminateLivePlayer()
            }
            .show()
    }

    override fun showShareIconForPreparationView() {
        binding.preparationLayout.showShareIcons()
    }

    /**
     * Sends plain text through the system chooser, titled by a string resource.
     */
    override fun showShareLiveChooser(textToShare: String) {
        Intent(Intent.ACTION_SEND).run {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, textToShare)
            startActivity(Intent.createChooser(this, string(R.string.auc_live_share_title)))
        }
    }

    override fun showToast(@StringRes resId: Int, style: ToastStyle) {
        string(resId).showToast(
            style = style,
            bottomMargin = ToastBottomMargin.AboveSystemBar()
        )
    }

    /**
     * Winner texts are updated only for a listing that is bidding. The celebration plays even
     * without one. The name falls back to ecid when the nickname is null or empty. A wonCount that
     * parses above 1 (for example "3") picks the multi-winner text, and null or non-numeric values
     * count as 0 and pick the single-winner text with the formatted price.
     */
    override fun showWonBidAnimation(attrs: SocketLiveAttributes?, liveListing: ECLiveListing?) {
        if (liveListing != null && liveListing.isBidding) {
            binding.tvBidderName.text = if (!attrs?.nickname.isNullOrEmpty()) {
                attrs?.nickname
            } else {
                attrs?.ecid
            }
            binding.tvBiddingDesc.text =
                if ((attrs?.wonCount?.toIntOrNull() ?: 0) > 1) {
                    // 多人得標
                    string(R.string.auc_live_bidding_animation_multiple_bidders_closed, attrs?.wonCount ?: "")
                } else {
                    // 單人得標
                    string(R.string.auc_live_bidding_animation_single_bidder_closed, attrs?.price.price() ?: "")
                }
        }

        // The animation end listener set in onViewCreated hides the Lottie view and the winners
        // group again.
        binding.lottieAnimationView.isVisible = true
        binding.vgLiveBiddingWinners.startAnimation(winnerScaleUpWithFadeInAnimation)
        binding.lottieAnimationView.playAnimation()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun switchSocketDebugView() {
        val debugRv = socketDebugRv ?: return

        if (debugRv.isVisible) {
            debugRv.isGone = true
        } else {
            debugRv.isVisible = true

            socketDebugAdapter?.let {
                it.notifyDataSetChanged()
                socketDebugLayoutManager?.scrollToPosition(it.lastItemPosition)
            }
        }
    }

    /**
     * 1 selects the normal page and 0 the clean page, both with smooth scrolling. Other values are
     * ignored.
     */
    override fun switchViewMode(mode: Int) {
        when (mode) {
            1 -> binding.switchPager.setCurrentItem(1, true)
            0 -> binding.switchPager.setCurrentItem(0, true)
        }
    }

    /**
     * Opens the fast-post sheet only when the presenter holds a basic listing item and the image
     * path is non-empty. On success the confirmation toast shows 500 ms later. The sheet's hash
     * code is its tag.
     */
    internal fun onScreenshotReady(imagePath: String?) {
        val fastPostBasicListingItem = presenter.fastPostBasicListingItem ?: return
        if (!imagePath.isNullOrEmpty()) {
            val id = presenter.getLiveRoomId()
            val fragment = AucFastPostFragment.newInstance(id, fastPostBasicListingItem, imagePath)
            fragment.successListener = {
                getHandler().postDelayed({
                    showToast(string(R.string.auc_fast_post_success))
                }, 500)
            }
            fragment.show(childFragmentManager, fragment.hashCode().toString())
        }
    }

    /**
     * The banner reference is captured before launching. Add-to-cart and order-created events fill
     * in the banner, and other types leave its current content. The banner then slides in and back
     * out in sequence, because each play suspends.
     */
    internal fun startAnimation(socketType: String, attrs: SocketLiveAttributes) {
        val bannerView = liveBannerCv ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            when (socketType) {
                LivePlayerStore.TYPE_ADD_CART -> updateLiveBannerCardViewWithAddToCartAttrs(attrs)
                LivePlayerStore.TYPE_ORDER_CREATED -> updateLiveBannerCardViewWithOrderCreatedAttrs(attrs)
            }
            playSlideInAnimation(bannerView)
            playSlideOutAnimation(bannerView)
        }
    }

    internal fun updateLiveBannerCardViewWithAddToCartAttrs(attrs: SocketLiveAttributes) {
        // Nickname falls back to ecid, then to an empty string.
        val nickname = attrs.nickname ?: attrs.ecid
        val image = attrs.image
        liveBannerCv?.setSocketAddedToCartData(nickname.orEmpty(), image)
    }

    internal fun updateLiveBannerCardViewWithOrderCreatedAttrs(attrs: SocketLiveAttributes) {
        val nickname = attrs.nickname ?: attrs.ecid
        val image = attrs.image
        // Non-numeric or missing prices become 0. For example, "1200" gives 1200 and "12.5" gives
        // 0.
        val price = attrs.price?.toIntOrNull() ?: 0
        liveBannerCv?.setSocketOrderCreatedData(nickname.orEmpty(), image, price)
    }

    internal suspend fun playAnimation(view: View) {
        playSlideInAnimation(view)
        playSlideOutAnimation(view)
    }

    /**
     * Slide-in and slide-out differ only in the sign of the second argument, 1L here and -1L
     * below, and each lasts SLIDE_ANIMATION_DURATION.
     */
    private suspend fun playSlideInAnimation(view: View) {
        LiveBannerViewAnimation(view, 1L, SLIDE_ANIMATION_DURATION).play()
    }

    private suspend fun playSlideOutAnimation(view: View) {
        LiveBannerViewAnimation(view, -1L, SLIDE_ANIMATION_DURATION).play()
    }

    override fun takeScreenshot() {
        screenshotDelegate.takeScreenshot()
    }

    /**
     * Counts down from the room's countdown value, or from 5 when that is null.
     */
    override fun toggleCountDown(start: Boolean) {
        if (start) {
            binding.preparationLayout.startCountDown(liveRoom.countdown ?: 5)
        } else {
            binding.preparationLayout.stopCountDown()
        }
    }

    /**
     * Opens the product drawer from the end edge, or closes every drawer.
     */
    override fun toggleProductModuleView(isOpen: Boolean) {
        if (isOpen) {
            binding.drawerLayout.openDrawer(GravityCompat.END)
        } else {
            binding.drawerLayout.closeDrawers()
        }
    }

    /**
     * Marks the product with this appListingId as current in the list, and shows the entry view
     * with the listing's data.
     */
    override fun updateCurrentLiveProduct(liveListing: ECLiveListing) {
        productModuleAdapter?.updateLiveProduct(liveListing.appListingId)

        liveProductEntryView?.let {
            it.isVisible = true
            it.bindData(liveListing)
        }
    }

    override fun updateFollowStatus(isFollowed: Boolean) {
        liveHostInfoView?.updateFollowStatus(isFollowed)
    }

    override fun updateOnlineUserCount(count: Int) {
        liveHostInfoView?.updateOnLineCount(count)
    }

    /**
     * The entry view is updated only when the presenter flags this listing as the one it shows.
     */
    override fun updateProduct(liveListing: ECLiveListing, currentEntryListing: Boolean) {
        productModuleAdapter?.updateProduct(liveListing)

        if (currentEntryListing == true) {
            liveProductEntryView?.updateProduct(liveListing)
        }
    }

    /**
     * After products load, the drawer is unlocked unless the keyboard is open, and the entry view
     * shows the selected product.
     */
    override fun updateProductModule(liveListings: List<ECLiveListing>) {
        productModuleAdapter?.updateProducts(liveListings)

        if (!isKeyboardVisible) {
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        }
        liveProductEntryView?.run {
            isVisible = true
            updateSelectedProduct(liveListings)
        }
    }

    override fun updateProductStatus(productId: String) {
        productModuleAdapter?.updateProductStatus(productId)
    }

    override fun updateViewCount(cnt: Int) {
        liveHostInfoView?.updateViewCount(cnt)
    }

    override fun showCarousel(isShow: Boolean) {
        carouselVg?.isVisible = isShow
    }

    override fun showToast(text: String) {
        text.showToast(
            bottomMargin = ToastBottomMargin.AboveSystemBar()
        )
    }
}
