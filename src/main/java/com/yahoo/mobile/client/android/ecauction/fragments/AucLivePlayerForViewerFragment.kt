/*
 * Runs the viewer side of a live or replay player screen for a presenter: onCreate builds the
 * presenter from the subclass, onViewCreated attaches it and starts presenting, and the presenter
 * then calls back through the view methods here. The screen is a pager of clean and normal page
 * layouts set up by setupSwitchMode, and each page's widgets are looked up and wired in
 * onViewInstantiate, so most view fields stay null until their page exists. Keyboard, focus and
 * drawer states are kept in step with delayed handler posts. onDestroyView stops the presenter
 * first, cancels pending work and animations, restores the window, then drops every view
 * reference.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.Editable
import android.text.TextWatcher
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
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.util.Pair
import androidx.core.view.GravityCompat
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.RenderMode
import com.yahoo.mobile.client.android.ecauction.adapters.AucLiveAllProductAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucLiveSocketDebugMsgAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucLiveViewModePagerAdapter
import com.yahoo.mobile.client.android.ecauction.controller.findPipController
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentWatchLivesBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.listener.KeyboardStateChangeListener
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.ECCmsLiveBanner
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.LiveMessage
import com.yahoo.mobile.client.android.ecauction.models.SocketLiveAttributes
import com.yahoo.mobile.client.android.ecauction.presenter.AucLivePlayerForViewerPresenter
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.ecauction.ui.ECLiveMorePopupWindow
import com.yahoo.mobile.client.android.ecauction.ui.LikeButton
import com.yahoo.mobile.client.android.ecauction.ui.LiveBannerCardView
import com.yahoo.mobile.client.android.ecauction.ui.LiveBiddingView
import com.yahoo.mobile.client.android.ecauction.ui.LiveCarouselTextView
import com.yahoo.mobile.client.android.ecauction.ui.LiveHostAlertDialogView
import com.yahoo.mobile.client.android.ecauction.ui.LiveHostInfoView
import com.yahoo.mobile.client.android.ecauction.ui.LiveMessageActionView
import com.yahoo.mobile.client.android.ecauction.ui.LiveMessageOutputView
import com.yahoo.mobile.client.android.ecauction.ui.LivePlayerPanelView
import com.yahoo.mobile.client.android.ecauction.ui.LiveProductModuleEntryView
import com.yahoo.mobile.client.android.ecauction.ui.LiveProductModulePeekView
import com.yahoo.mobile.client.android.ecauction.ui.LiveReportDialogView
import com.yahoo.mobile.client.android.ecauction.util.BidInfoProvider
import com.yahoo.mobile.client.android.ecauction.util.BidUtils
import com.yahoo.mobile.client.android.ecauction.util.IntentUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils
import com.yahoo.mobile.client.android.ecauction.util.WindowBackgroundUtils.setDark
import com.yahoo.mobile.client.android.ecauction.util.WindowBackgroundUtils.setGradient
import com.yahoo.mobile.client.android.ecauction.view.LivePlayerForViewerView
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucLivePlayerForViewerViewModel
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperKeyboardUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager
import com.yahoo.mobile.client.android.libs.live.LiveStreamManager
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton
import com.yahoo.mobile.client.android.libs.mango.FeatureCue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.lang.ref.WeakReference

/**
 * Subclasses supply the presenter, the view it is attached to, and the carousel, message box and
 * fast-post hooks; this class implements the shared view callbacks and handles page creation and
 * keyboard changes itself.
 */
abstract class AucLivePlayerForViewerFragment<V : LivePlayerForViewerView, P : AucLivePlayerForViewerPresenter<V>> :
    AucFragment(),
    LivePlayerForViewerView,
    AucLiveViewModePagerAdapter.OnViewInstantiateListener,
    KeyboardStateChangeListener.OnKeyboardStateChangeListener {

    private var _binding: AucFragmentWatchLivesBinding? = null

    /**
     * Throws outside the view's lifetime; callbacks that can arrive after onDestroyView read
     * _binding with safe calls instead.
     */
    internal val binding: AucFragmentWatchLivesBinding
        get() = _binding!!

    protected val viewModel by viewModels<AucLivePlayerForViewerViewModel>()
    /**
     * Set once in onCreate by generatePresenter, so it is ready before onViewCreated attaches the
     * view and before any page is built.
     */
    protected lateinit var presenter: P

    /**
     * Read from a dimension resource in onCreate, before any view exists; other code can read it
     * but only this class sets it.
     */
    internal var winnerViewDimension = 0
        private set

    /**
     * Built in onViewCreated by generateProductModuleAdapter and dropped in onDestroyView;
     * presenter updates that arrive while it is null are ignored.
     */
    protected var liveAllProductAdapter: AucLiveAllProductAdapter? = null
    /**
     * This and the views below are found in pager pages, not in the binding: each is set when
     * onViewInstantiate builds its page and reset by clearView, so every use goes through a null
     * check.
     */
    internal var msgOutputViewVg: LiveMessageOutputView? = null
    protected var msgContentEt: EditText? = null
    protected var liveCarouselTextView: LiveCarouselTextView? = null
    protected var liveHostInfoView: LiveHostInfoView? = null
    protected var fastPostIv: View? = null

    private var bidContentTv: TextView? = null
    private var liveProductEntryView: LiveProductModuleEntryView? = null
    private var liveProductPeekView: LiveProductModulePeekView? = null
    private var shortcutMsgContainer: LinearLayout? = null
    private var msgInputViewVg: View? = null
    private var playerPanelView: LivePlayerPanelView? = null
    private var footerBtnView: View? = null
    private var bidBtnVg: FrameLayout? = null
    private var bidBtn: ImageButton? = null
    private var chatBtn: Button? = null
    private var likeBtn: LikeButton? = null
    private var messageConfirmBtn: Button? = null
    private var shortcutMsgScrollView: HorizontalScrollView? = null
    private var moreBtn: ImageButton? = null
    private var liveBiddingView: LiveBiddingView? = null
    private var chatRetryView: LiveMessageActionView? = null
    private var switchModeAdapter: AucLiveViewModePagerAdapter? = null
    private var motionLayout: MotionLayout? = null
    private var liveBannerCv: LiveBannerCardView? = null
    private var liveHostAlertDialogView: LiveHostAlertDialogView? = null
    private var videoContainerOverride: ViewGroup? = null

    /**
     * Last carousel decision made by enableCarousel; it picks between the with-carousel and
     * without-carousel transitions wherever the motion layout is set up.
     */
    private var isShowCarousel = false
    /**
     * Built once in onCreate; setMessageConfirmBtnStyle swaps the confirm button between these two
     * sets when it changes between bid and talk style.
     */
    private var messageConfirmBtnBidParams: LinearLayout.LayoutParams? = null
    private var messageConfirmBtnTalkParams: LinearLayout.LayoutParams? = null
    /**
     * The chat button's params with weight 0 and a fixed width, shared by the width animators and
     * resetBidViewState; null until the widths are measured.
     */
    private var chatBtnLayoutParams: LinearLayout.LayoutParams? = null
    private var hideBidBtnAnimatorSet: AnimatorSet? = null
    private var showBidBtnAnimatorSet: AnimatorSet? = null
    /**
     * -1 means not measured yet; isReadyShowBidBtn needs all three set, and initBidButtonWidths
     * sets them once after the chat button's first layout.
     */
    private var bidBtnWidth = -1
    private var chatBtnUnfoldedWidth = -1
    private var chatBtnFoldedWidth = -1
    /**
     * Guards showBidButton and hideBidButton so a repeated call in the same state does not restart
     * the animation.
     */
    private var isBidShowing = false
    private var winnerScaleUpWithFadeInAnimation: Animation? = null
    /**
     * Kept so a newer product, or onDestroyView, can remove the pending peek transition before it
     * runs.
     */
    private var productPeekRunnable: Runnable? = null
    /**
     * Pending auto-dismiss of the current feature cue, removed together with the cue in
     * hideBidFeatureCue.
     */
    private var bidFeatureCueRunnable: Runnable? = null
    private var bidFeatureCue: FeatureCue? = null
    private var keyboardStateChangeListener: KeyboardStateChangeListener? = null
    private var socketDebugAdapter: AucLiveSocketDebugMsgAdapter? = null
    private var socketDebugLayoutManager: LinearLayoutManager? = null
    private var socketDebugRv: RecyclerView? = null

    /**
     * false when no keyboard listener exists, that is before onViewCreated or after onDestroyView.
     */
    private val isKeyboardVisible: Boolean
        get() = keyboardStateChangeListener?.isOpen() ?: false

    /**
     * addShortcutMessages picks one of these three lists by the presenter's live category id; each
     * entry becomes one capsule button, in this order.
     */
    private val shortcutMsgGeneralStringResIds = intArrayOf(
        R.string.auc_live_viewer_shortcut_msg_thumbs_up, R.string.auc_live_viewer_shortcut_msg_plus_one,
        R.string.auc_live_viewer_shortcut_msg_fire, R.string.auc_live_viewer_shortcut_msg_how_much,
        R.string.auc_live_viewer_shortcut_msg_color, R.string.auc_live_viewer_shortcut_msg_send,
        R.string.auc_live_viewer_shortcut_msg_thanks
    )
    private val shortcutMsgJadeStringResIds = intArrayOf(
        R.string.auc_live_viewer_shortcut_msg_thumbs_up, R.string.auc_live_viewer_shortcut_msg_plus_one,
        R.string.auc_live_viewer_shortcut_msg_fire, R.string.auc_live_viewer_shortcut_msg_ice,
        R.string.auc_live_viewer_shortcut_msg_size, R.string.auc_live_viewer_shortcut_msg_how_much,
        R.string.auc_live_viewer_shortcut_msg_send, R.string.auc_live_viewer_shortcut_msg_thanks
    )
    private val shortcutMsgFashionStringResIds = intArrayOf(
        R.string.auc_live_viewer_shortcut_msg_thumbs_up, R.string.auc_live_viewer_shortcut_msg_plus_one,
        R.string.auc_live_viewer_shortcut_msg_fire, R.string.auc_live_viewer_shortcut_msg_size,
        R.string.auc_live_viewer_shortcut_msg_material, R.string.auc_live_viewer_shortcut_msg_how_much,
        R.string.auc_live_viewer_shortcut_msg_color, R.string.auc_live_viewer_shortcut_msg_fitting,
        R.string.auc_live_viewer_shortcut_msg_send, R.string.auc_live_viewer_shortcut_msg_thanks
    )

    /**
     * After a transition completes, keeps the motion layout at the end of the transition matching
     * the carousel state.
     */
    private val transitionListener = object : MotionLayout.TransitionListener {
        override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) = Unit
        override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) = Unit
        override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) = Unit

        override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
            // Completion can be reported after the view is gone or the fragment detached; both
            // cases return without touching the layout.
            val layout = this@AucLivePlayerForViewerFragment.motionLayout ?: return
            if (!isAdded) return
            layout.setTransition(if (isShowCarousel) R.id.transition_with_carousel else R.id.transition_without_carousel)
            // Progress 1 pins the layout at the end state of the chosen transition, so the peek
            // stays in place with the current carousel layout.
            layout.progress = 1.0f
        }
    }

    private val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            val drawerLayout = _binding?.drawerLayout ?: return
            // The last page is the normal mode: the product drawer opens there only.
            if (position == (switchModeAdapter?.itemCount ?: 0) - 1) {
                // While the keyboard is up the drawer keeps its lock, since
                // onKeyboardVisibilityChange locks it and frees it when the keyboard hides. With
                // two pages, page 1 is last and unlocks, while page 0 locks closed.
                if (!isKeyboardVisible) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                }
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }
        }
    }

    /**
     * Called once, from onCreate.
     */
    protected abstract fun generatePresenter(): P

    /**
     * The view the presenter is attached to (the subclass itself).
     */
    protected abstract fun getPlayerView(): V

    /**
     * Called each time a normal-mode page with a carousel view is built; a page without one never
     * calls it.
     */
    protected abstract fun initCarouselVg(liveCarouselTextView: LiveCarouselTextView)

    /**
     * Called from the stream normal-mode page after the message field is stored in msgContentEt.
     */
    protected abstract fun initMsgContentEt(editText: EditText)

    /**
     * Bound to the fast-post entry of the stream normal-mode page.
     */
    abstract fun onFastPostClicked()

    /**
     * Called in onViewCreated after the presenter exists, since it reads the closing ids and
     * passes the presenter as listener; the list starts empty and is filled by
     * updateProductModule.
     */
    protected open fun generateProductModuleAdapter(): AucLiveAllProductAdapter {
        return AucLiveAllProductAdapter(
            LiveStreamManager.ViewerRole.BUYER,
            emptyList(),
            presenter.biddingClosingIds,
            presenter
        )
    }

    /**
     * True only when the carousel exists and has text; a missing carousel view gives a null text
     * and so false.
     */
    protected open fun shouldShowCarousel(): Boolean {
        return !liveCarouselTextView?.getText().isNullOrEmpty()
    }

    // region fragment lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sizes and flags are set before the presenter is created, and the presenter before the
        // view, so attachView in onViewCreated finds it set.
        winnerViewDimension = pixelOffset(R.dimen.auc_live_bidding_winner_view_group_dimension)
        setIsShowTabBar(false)
        setIsShowActionBar(false)
        presenter = generatePresenter()

        // Bid style has a fixed width and height with top and end margins from resources; the talk
        // style below has a fixed width, the parent's height and no margins.
        messageConfirmBtnBidParams = LinearLayout.LayoutParams(
            resources.getDimensionPixelOffset(R.dimen.auc_live_msg_confirm_bid_width),
            resources.getDimensionPixelOffset(R.dimen.auc_live_msg_confirm_bid_height)
        ).apply {
            setMargins(
                0,
                resources.getDimensionPixelOffset(R.dimen.auc_common_margin_s),
                resources.getDimensionPixelOffset(R.dimen.common_space_16),
                0
            )
        }
        messageConfirmBtnTalkParams = LinearLayout.LayoutParams(
            resources.getDimensionPixelOffset(R.dimen.auc_live_msg_confirm_width),
            ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            setMargins(0, 0, 0, 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentWatchLivesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Resize mode lets the layout shrink with the keyboard while this screen is shown, and
        // window animations are turned off; onDestroyView puts back pan mode.
        activity?.window?.let {
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            it.attributes.windowAnimations = R.anim.auc_no_anim
        }

        // Registered as a global layout listener so it sees every relayout; onDestroyView destroys
        // it and removes it again.
        keyboardStateChangeListener = KeyboardStateChangeListener(view, this)
        view.viewTreeObserver.addOnGlobalLayoutListener(keyboardStateChangeListener)

        // One-shot: the root size is known only after the first layout. It sizes the celebration
        // Lottie view and the winners group, and the video container.
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed first so the sizing runs only once, on the first layout; a detached
                // fragment with no context stops here.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val ctx = context ?: return
                val vw = view.width
                val vh = view.height

                // The celebration view spans the root width at twice that height, e.g. a 1080 px
                // wide root gives 1080 x 2160.
                binding.lottieAnimationView.layoutParams = binding.lottieAnimationView.layoutParams.apply {
                    width = vw
                    height = vw * 2
                }
                binding.lottieAnimationView.setRenderMode(RenderMode.SOFTWARE)
                // The end listener and the layout listener receive this fragment; the composition
                // is loaded from the asset asynchronously and handed to LottieLayoutListener with
                // the measured root size.
                binding.lottieAnimationView.addAnimatorListener(WinnerAnimationEndListener(this@AucLivePlayerForViewerFragment))
                LottieCompositionFactory.fromAsset(ctx, "lottie/live_bidding_celebration_3sec.json")
                    .addListener(LottieLayoutListener(vw, vh, this@AucLivePlayerForViewerFragment))
                resizeVideoContainer()
            }
        })

        // Loaded once here and started by showWonBidAnimation; the winners group becomes visible
        // when the animation starts, through a safe call because it may fire after the view is
        // gone.
        winnerScaleUpWithFadeInAnimation = AnimationUtils.loadAnimation(
            context,
            R.anim.auc_live_bid_winners_scale_up_with_fade_in
        ).apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    _binding?.vgLiveBiddingWinners?.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animation?) = Unit
                override fun onAnimationRepeat(animation: Animation?) = Unit
            })
        }

        // The adapter and its layout manager are set before the presenter is attached, so product
        // updates from the presenter land on a ready list.
        val adapter = generateProductModuleAdapter()
        liveAllProductAdapter = adapter
        binding.liveProductRv.layoutManager = LinearLayoutManager(context).apply {
            recycleChildrenOnDetach = true
        }
        binding.liveProductRv.adapter = adapter

        // The presenter enables the fast-post entry for authorized hosts only.
        viewModel.isEnableFastPost.observe(viewLifecycleOwner) { fastPostIv?.isVisible = it }
        // Presenting starts only after the view is attached, the drawer locked closed with no
        // scrim and the presenter added as drawer listener, so early callbacks see a configured
        // screen.
        presenter.attachView(getPlayerView())
        binding.drawerLayout.setScrimColor(Color.TRANSPARENT)
        // Stays locked until products arrive in updateProductModule or the normal page is selected
        // with the keyboard down.
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        binding.drawerLayout.addDrawerListener(presenter)
        binding.btnClose.setOnClickListener {
            // The close button and the back key share one presenter path.
            presenter.onBackPressedOrCloseClicked()
        }
        presenter.startPresenting()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the product is refreshed when the screen comes back, and the
        // window background is set dark again.
        presenter.updateProduct()
        activity?.window.setDark(0, R.color.auc_transparent_70_black)
    }

    override fun onDestroyView() {
        // The presenter is stopped and detached before any view field is cleared, so no later
        // callback reaches a view that is being torn down.
        presenter.stopPresenting()
        presenter.detachView()
        _binding?.switchPager?.unregisterOnPageChangeCallback(onPageChangeCallback)
        // The keyboard listener is destroyed and removed from the same view tree it was added to
        // in onViewCreated.
        keyboardStateChangeListener?.let {
            it.destroy()
            view?.viewTreeObserver?.removeOnGlobalLayoutListener(it)
        }
        keyboardStateChangeListener = null
        switchModeAdapter = null
        liveAllProductAdapter = null
        socketDebugAdapter = null
        // Running animators, the feature cue and the pending peek transition are cancelled here
        // because they hold views that clearView is about to release.
        clearBidBtnAnimation()
        hideBidFeatureCue()
        productPeekRunnable?.let { handler.removeCallbacks(it) }
        productPeekRunnable = null
        // Restores pan input mode and switches the window background to the gradient.
        activity?.window?.let {
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            it.attributes.windowAnimations = R.anim.auc_no_anim
            it.setGradient()
        }
        liveHostInfoView?.clearLikeTask()
        liveHostAlertDialogView?.clearLikeTask()
        motionLayout?.removeTransitionListener(transitionListener)
        // The keyboard is hidden while msgContentEt is still set; after clearView the call would
        // get null.
        ECSuperKeyboardUtils.hideSoftInput(msgContentEt)
        clearView()
        // The binding is dropped only after all teardown that may still read it.
        _binding = null
        super.onDestroyView()
    }

    override fun onBackPressed(): Boolean {
        // Always consumed, so the default back handling never runs; the presenter decides what
        // happens.
        presenter.onBackPressedOrCloseClicked()
        return true
    }

    // endregion

    override fun onViewInstantiate(id: Int, view: View?) {
        // id is the layout id of the page just built; a null view is ignored, and the clean pages
        // only get their back-to-normal button wired.
        if (view == null) return
        when (id) {
            R.layout.auc_live_viewer_stream_normal_mode -> initStreamNormalMode(view)
            R.layout.auc_live_viewer_replay_normal_mode -> initReplayNormalMode(view)
            R.layout.auc_live_viewer_replay_clean_mode, R.layout.auc_live_viewer_stream_clean_mode -> {
                view.findViewById<View>(R.id.btn_back_normal)?.setOnClickListener {
                    presenter.onBackNormalButtonClicked()
                }
            }
        }
    }

    private fun initStreamNormalMode(view: View) {
        footerBtnView = view.findViewById(R.id.btn_panel)
        bidBtnVg = view.findViewById(R.id.vg_btn_bid)
        val bidButton = view.findViewById<ImageButton>(R.id.btn_bid).also { bidBtn = it }
        val chatButton = view.findViewById<Button>(R.id.btn_chat).also { chatBtn = it }
        liveBannerCv = view.findViewById(R.id.vg_live_banner)
        // Posted so the widths are read after the buttons have been laid out; read now they would
        // be 0.
        chatButton.post { initBidButtonWidths() }
        likeBtn = view.findViewById<LikeButton>(R.id.btn_normal_like).apply {
            setOnClickListener { presenter.onClickLikeButton() }
        }
        liveBiddingView = view.findViewById<LiveBiddingView>(R.id.container_bidding).apply {
            setOnFocusChangeListener { _, hasFocus -> handleBiddingFocusChange(hasFocus) }
            setOnBidSubmittedListener(presenter)
            setOnShortcutClickListener(presenter)
        }
        bidButton.setOnClickListener { onBidButtonTapped() }
        chatRetryView = view.findViewById<LiveMessageActionView>(R.id.chat_retry).apply {
            setEventHandler(presenter)
            setType(1, null)
        }
        // The footer shows at once, while the chat button stays INVISIBLE, keeping its space,
        // until showLivePanel(true).
        footerBtnView?.visibility = View.VISIBLE
        chatButton.visibility = View.INVISIBLE

        liveProductEntryView = view.findViewById<LiveProductModuleEntryView>(R.id.vg_product_entry).apply {
            setOnClickListener { onProductEntryTapped() }
        }
        motionLayout = view.findViewById(R.id.motion_layout)
        liveProductPeekView = view.findViewById<LiveProductModulePeekView>(R.id.vg_product_peek).apply {
            setEventListener(WeakReference(presenter))
        }
        fastPostIv = view.findViewById<View>(R.id.iv_fast_post_entry).apply {
            setOnClickListener { onFastPostClicked() }
            isVisible = viewModel.isEnableFastPost.value == true
        }
        bidContentTv = view.findViewById<TextView>(R.id.tv_bidding_history).apply {
            setOnClickListener { onBidContentTapped() }
        }
        initHostInfoView(view)
        initCarousel(view)

        val outputView = view.findViewById<LiveMessageOutputView>(R.id.vg_message_output_view)
        msgOutputViewVg = outputView
        outputView.setViewRole(LiveStreamManager.ViewerRole.BUYER)
        outputView.setActionEventListener(presenter)
        outputView.setEncourageEventListener(presenter)
        outputView.setNickname(presenter.nickname)
        outputView.setFavoriteHostInfo(presenter.liveHost, activity)

        msgInputViewVg = view.findViewById(R.id.vg_send_msg)
        val contentEt = view.findViewById<EditText>(R.id.et_msg)
        msgContentEt = contentEt
        initMsgContentEt(contentEt)
        val confirmBtn = view.findViewById<Button>(R.id.btn_msg_confirm)
        messageConfirmBtn = confirmBtn
        shortcutMsgScrollView = view.findViewById(R.id.sv_shortcut_msg)
        shortcutMsgContainer = view.findViewById(R.id.container_shortcut_msg)
        // Shortcut capsules are only added for users the presenter does not treat as authorized
        // hosts; the same check hides their scroll row in showMessageInput and chooses the send
        // path in onMessageConfirmTapped.
        if (!presenter.isHostAuthorized()) {
            addShortcutMessages()
        }

        contentEt.setOnFocusChangeListener { _, hasFocus -> handleMsgInputFocusChange(hasFocus) }
        confirmBtn.setOnClickListener { onMessageConfirmTapped() }
        contentEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The presenter gets each change to set the confirm button; the button itself is
                // enabled only for non-blank text, e.g. three spaces keep it disabled.
                presenter.setMessageConfirmBtn(s.toString())
                messageConfirmBtn?.isEnabled = !s.isNullOrBlank()
            }

            override fun afterTextChanged(s: Editable) {
                // Messages are single-line: pasted line separators are removed.
                val separator = System.lineSeparator()
                if (s.toString().contains(separator)) {
                    // The whole content is replaced, e.g. a paste of a, line break, b becomes ab;
                    // the replace call notifies this watcher again, and by then the text holds no
                    // separator.
                    s.replace(0, s.length, s.toString().replace(separator, ""))
                }
            }
        })
        outputView.setTopStickyMessages(presenter.topStickyMessages)
        outputView.setLiveMessages(presenter.liveMessages)
        if (!presenter.isHostAuthorized()) {
            // For non-hosts an encouragement item is appended after 7 s; the call is null-safe, so
            // a page gone by then is skipped.
            handler.postDelayed({ appendEncourageMessage() }, ENCOURAGE_VIEW_DELAY)
        }
        view.findViewById<View>(R.id.btn_share)?.setOnClickListener { presenter.onShareButtonClicked() }
        moreBtn = view.findViewById<ImageButton>(R.id.btn_more)?.apply {
            setOnClickListener { presenter.onMoreButtonClicked() }
        }
        // Called after all page widgets are wired, so the presenter can fill them.
        presenter.onInitializePager()
    }

    private fun initReplayNormalMode(view: View) {
        liveProductEntryView = view.findViewById<LiveProductModuleEntryView>(R.id.vg_product_entry).apply {
            // Unlike the stream page, a tap here goes straight to the presenter without first
            // closing an open input.
            setOnClickListener { presenter.onProductEntryClicked() }
        }
        liveBannerCv = view.findViewById(R.id.vg_live_banner)
        initHostInfoView(view)
        initCarousel(view)
        playerPanelView = view.findViewById<LivePlayerPanelView>(R.id.vg_player_panel).apply {
            // The panel stays inactive until initializePlayerPanel activates and fades it in.
            isActivated = false
            setPlayerPanelListener(object : LivePlayerPanelView.PlayerPanelListener {
                override fun onPressPlayButton() = presenter.onPlayButtonClicked()
                override fun onPressShareButton() = presenter.onShareButtonClicked()
                override fun onPressReportButton() = presenter.showReportDialog()
                override fun onPressPIPButton() = presenter.onReplayPipButtonClicked()
                override fun onPressCleanModeButton() = presenter.onReplayCleanButtonClicked()
                override fun onProgressBarDragStarted() = Unit
                // The dropped position is passed to the presenter unchanged; drag start is
                // ignored.
                override fun onProgressBarDragEnded(newPositionPercentage: Float) =
                    presenter.onProgressBarDragged(newPositionPercentage)
            })
        }
        msgOutputViewVg = view.findViewById<LiveMessageOutputView>(R.id.vg_message_output_view).apply {
            setViewRole(LiveStreamManager.ViewerRole.BUYER)
            setTopStickyMessages(presenter.topStickyMessages)
            setLiveMessages(presenter.liveMessages)
        }
        presenter.onInitializePager()
    }

    private fun initHostInfoView(view: View) {
        liveHostInfoView = view.findViewById<LiveHostInfoView>(R.id.vg_host_info).apply {
            setLiveHostInfoEventListener(presenter)
            // Host helpers get no follow hint; for everyone else the view is asked to show it
            // after FOLLOW_HINT_DELAY_MILLIS.
            if (!presenter.isHostHelper()) {
                showFollowingHintFeatureCueIfNotFollowingWithDelay(FOLLOW_HINT_DELAY_MILLIS)
            }
        }
    }

    private fun initCarousel(view: View) {
        // A page layout without a carousel view leaves liveCarouselTextView unchanged and skips
        // the subclass hook.
        val carousel = view.findViewById<LiveCarouselTextView>(R.id.vg_carousel_text) ?: return
        liveCarouselTextView = carousel
        initCarouselVg(carousel)
    }

    private fun addShortcutMessages() {
        val container = shortcutMsgContainer ?: return
        // Category id 1 uses the fashion list, 5 the jade list, and any other id the general list.
        val shortcutStrIds = when (presenter.liveCategoryId) {
            1 -> shortcutMsgFashionStringResIds
            5 -> shortcutMsgJadeStringResIds
            else -> shortcutMsgGeneralStringResIds
        }
        shortcutStrIds.forEachIndexed { i, strId ->
            val capsuleButton = CapsuleButton(requireContext())
            capsuleButton.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Only the first button gets a start margin and only the last an end margin, so
                // the row has outer padding without gaps between buttons; with the seven general
                // entries, index 0 and index 6 get them.
                marginStart = if (i == 0) pixelOffset(R.dimen.common_space_16) else 0
                marginEnd = if (i == shortcutStrIds.size - 1) pixelOffset(R.dimen.common_space_16) else 0
            }
            capsuleButton.setPadding(0, 0, 0, 0)
            capsuleButton.setText(strId)
            capsuleButton.updateConfigStyle(CapsuleButton.Style.FILL(null, color(R.color.auc_palette_light_gray)))
            capsuleButton.setTypeface(null, Typeface.NORMAL)
            // A tap inserts the button's text at the cursor of the message field instead of
            // sending it.
            capsuleButton.setOnClickListener { insertShortcutMessage(capsuleButton.text) }
            container.addView(capsuleButton)
        }
    }

    // region LivePlayerView

    override fun close() {
        // Pops this screen off the navigation stack rather than finishing the activity.
        activity?.findNavigationController()?.popFragment()
    }

    override fun switchViewMode(mode: Int) {
        // Index 0 is the clean page and 1 the normal page in both lists from setupSwitchMode; any
        // other mode is ignored.
        when (mode) {
            0 -> binding.switchPager.setCurrentItem(0, true)
            1 -> binding.switchPager.setCurrentItem(1, true)
        }
    }

    override fun onInputMessageReachMaxCharactersLimit(content: String) {
        // The field is reset to the content the presenter passes and the cursor moved to its end,
        // so typing continues after it.
        msgContentEt?.let {
            it.setText(content)
            it.setSelection(content.length)
        }
    }

    override fun addMsg(liveMsg: LiveMessage) {
        msgOutputViewVg?.appendMessage(liveMsg)
    }

    override fun showShareLiveChooser(link: String) {
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, link)
        }
        startActivity(Intent.createChooser(shareIntent, string(R.string.auc_live_share_title)))
    }

    override fun showCarousel(msg: String) {
        val carousel = liveCarouselTextView ?: return
        // The text is set first, since enableCarousel shows the carousel only when
        // shouldShowCarousel sees text; an empty message leaves it hidden.
        carousel.setText(msg)
        enableCarousel(true)
    }

    override fun showToast(@StringRes resId: Int, style: ToastStyle) {
        string(resId).showToast(style = style, bottomMargin = ToastBottomMargin.AboveSystemBar())
    }

    override fun showToast(message: String) {
        message.showToast(bottomMargin = ToastBottomMargin.AboveSystemBar())
    }

    override fun updateViewCount(viewCount: Int) {
        liveHostInfoView?.updateViewCount(viewCount)
    }

    override fun updateProduct(currentProduct: ECLiveListing, isFromCarouselTabClick: Boolean) {
        liveAllProductAdapter?.updateProduct(currentProduct)
        // The adapter is updated on every call, and the entry and peek views only when the change
        // comes from a carousel tab click.
        if (!isFromCarouselTabClick) return
        liveProductEntryView?.updateProduct(currentProduct)
        liveProductPeekView?.setProduct(currentProduct)
    }

    override fun progressTopStickyMessage() {
        msgOutputViewVg?.progressTopStickyMessage()
    }

    override fun showCmsLiveBanner(ecCmsLiveBanner: ECCmsLiveBanner) {
        liveBannerCv?.let {
            it.setCmsData(ecCmsLiveBanner, presenter)
            it.visibility = View.VISIBLE
        }
    }

    override fun hideLiveBanner() {
        liveBannerCv?.visibility = View.GONE
    }

    override fun updateFollowStatus(isFollowed: Boolean) {
        liveHostInfoView?.updateFollowStatus(isFollowed)
        msgOutputViewVg?.updateRemindFavoriteHostStatus(isFollowed)
    }

    override fun onChatRoomRetryFail() {
        chatRetryView?.visibility = View.VISIBLE
    }

    override fun dismissChatRetryView() {
        chatRetryView?.visibility = View.GONE
    }

    override fun showMoreOptions(moreOptions: ArrayList<ECLiveMorePopupWindow.LiveMoreOption>) {
        // Without the more button there is no anchor, so no popup is shown.
        val anchor = moreBtn ?: return
        ECLiveMorePopupWindow.newInstance(requireContext(), moreOptions, presenter).show(anchor)
    }

    override fun showCloseBiddingError(throwable: Throwable) = Unit

    override fun showCloseBiddingSuccess() = Unit

    override fun clearBidTopStickyMessage() {
        msgOutputViewVg?.clearBidTopStickyMessage()
    }

    override fun initializeProductEntry(live: List<ECLiveListing>) {
        liveProductEntryView?.initialize(live)
    }

    override fun updateProductModule(listings: List<ECLiveListing>) {
        liveAllProductAdapter?.updateProducts(listings)
        // Products make the drawer usable, but it stays locked while the keyboard is up.
        if (!isKeyboardVisible) {
            _binding?.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        }
        liveProductEntryView?.let {
            it.visibility = View.VISIBLE
            it.updateSelectedProduct(listings)
        }
        liveProductPeekView?.updateProduct(listings)
    }

    override fun updateCurrentLiveProduct(listing: ECLiveListing) {
        liveAllProductAdapter?.updateLiveProduct(listing.appListingId)
        liveProductEntryView?.let {
            it.visibility = View.VISIBLE
            it.bindData(listing)
            adjustBidContentLabelVisibility(listing)
        }
        // Runs before setProduct so the peek view still holds the old listing id to compare
        // against.
        resetTransitionIfListingChanged(listing)
        liveProductPeekView?.let {
            it.setProduct(listing)
            // Any earlier pending peek is removed first, so only the newest product schedules
            // transitionToEnd, 3 s after this call.
            productPeekRunnable?.let { runnable -> handler.removeCallbacks(runnable) }
            val runnable = Runnable { transitionToEnd() }
            productPeekRunnable = runnable
            handler.postDelayed(runnable, PRODUCT_PEEK_TRANSITION_DELAY)
        }
        val content = msgContentEt?.text?.toString()
        // The presenter re-evaluates the confirm button for text already typed, as the current
        // product changed.
        if (!content.isNullOrEmpty()) {
            presenter.setMessageConfirmBtn(content)
        }
    }

    override fun showLivePanel(show: Boolean) {
        // Both views are needed; without either, nothing changes, the like count included.
        val outputView = msgOutputViewVg ?: return
        val chat = chatBtn ?: return
        // The message list goes GONE when hidden while chat stays INVISIBLE; showMsgOutput relies
        // on GONE to keep a panel that is turned off hidden.
        outputView.visibility = if (show) View.VISIBLE else View.GONE
        chat.visibility = if (show) View.VISIBLE else View.INVISIBLE
        likeBtn?.setLikeCountVisibility(show)
    }

    override fun showCloseBiddingPanel(lot: ECLiveListing) = Unit

    override fun updateProductStatus(productId: String) {
        liveAllProductAdapter?.updateProductStatus(productId)
    }

    override fun showLiveHost(host: ECLiveHost, isFriend: Boolean) {
        liveHostInfoView?.initialize(host, requireActivity(), isFriend, false, true)
    }

    override fun showMessageInput(show: Boolean) {
        // Opening closes the drawer and hides the feature cue even if the page views are missing;
        // the visibility changes below need all five views.
        if (show) {
            _binding?.drawerLayout?.closeDrawers()
            hideBidFeatureCue()
        }
        val inputView = msgInputViewVg ?: return
        val footer = footerBtnView ?: return
        val like = likeBtn ?: return
        val contentEt = msgContentEt ?: return
        val bidVg = bidBtnVg ?: return

        // While typing, the footer and bid group keep their space as INVISIBLE and the like button
        // goes GONE.
        footer.visibility = if (show) View.INVISIBLE else View.VISIBLE
        like.visibility = if (show) View.GONE else View.VISIBLE
        inputView.visibility = if (show) View.VISIBLE else View.GONE
        if (!presenter.isHostAuthorized()) {
            shortcutMsgScrollView?.visibility = if (show) View.VISIBLE else View.GONE
        }
        bidVg.visibility = if (show) View.INVISIBLE else View.VISIBLE
        if (show) {
            contentEt.requestFocus()
        }
    }

    override fun increaseLikeCount(likeCount: Int) {
        likeBtn?.addLikeCount(likeCount)
    }

    override fun scrollToCurrentProduct() {
        val adapter = liveAllProductAdapter ?: return
        val position = adapter.getCurrentProductAdapterPosition(presenter.currentLiveProductId)
        // A negative position means the current product is not in the adapter, and no scroll
        // happens.
        if (position >= 0) {
            _binding?.liveProductRv?.scrollToPosition(position)
        }
    }

    override fun addAsWatchedLive(liveRoomId: String) = Unit

    override fun initSocketDebugView() {
        // Built at most once, on the first call, and left hidden on top of the root.
        if (socketDebugRv != null) return
        val ctx = context ?: return
        val debugRv = RecyclerView(ctx)
        // Added to the root first so it gets default params; the margin-params cast below relies
        // on the root handing out that type.
        binding.root.addView(debugRv)
        (debugRv.layoutParams as ViewGroup.MarginLayoutParams).apply {
            width = resources.getDimensionPixelSize(R.dimen.auc_live_debug_width)
            height = resources.getDimensionPixelSize(R.dimen.auc_live_debug_height)
            topMargin = resources.getDimensionPixelSize(R.dimen.auc_live_debug_top_margin)
            leftMargin = resources.getDimensionPixelSize(R.dimen.auc_common_margin_s)
        }
        debugRv.setBackgroundColor(color(R.color.auc_transparent_50_black))
        debugRv.visibility = View.GONE
        val adapter = AucLiveSocketDebugMsgAdapter()
        val layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false).apply {
            recycleChildrenOnDetach = true
        }
        debugRv.layoutManager = layoutManager
        debugRv.adapter = adapter
        socketDebugRv = debugRv
        socketDebugAdapter = adapter
        socketDebugLayoutManager = layoutManager
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun switchSocketDebugView() {
        val debugRv = socketDebugRv ?: return
        // Showing the list also redraws it and scrolls to the newest item, since messages
        // collected while hidden were not drawn.
        if (debugRv.isVisible) {
            debugRv.visibility = View.GONE
        } else {
            debugRv.visibility = View.VISIBLE
            refreshSocketDebugList()
        }
    }

    override fun addSocketDebugMsg(content: String) {
        val adapter = socketDebugAdapter ?: return
        // Messages are always stored, but the list is only redrawn while shown, posted to the
        // view's queue.
        adapter.appendMessage(content)
        if (socketDebugRv?.isVisible == true) {
            socketDebugRv?.post { refreshSocketDebugList() }
        }
    }

    override fun toggleProductModuleView(visible: Boolean) {
        val drawerLayout = _binding?.drawerLayout ?: return
        if (visible) {
            // The product drawer sits at the end edge.
            drawerLayout.openDrawer(GravityCompat.END)
        } else {
            drawerLayout.closeDrawers()
        }
    }

    // endregion

    // region LivePlayerForViewerView

    override val videoContainer: ViewGroup
        get() = videoContainerOverride ?: binding.videoContainer

    override val viewActivity: Activity
        get() = requireActivity()

    override fun setLikeCount(likeCount: Int) {
        likeBtn?.let {
            it.setLikeCount(likeCount)
            // Setting a count also makes it visible, unlike increaseLikeCount.
            it.setLikeCountVisibility(true)
        }
    }

    override fun closePIP() {
        activity?.findPipController()?.detachPipView()
    }

    override fun onMetadataChanged(metadata: MediaMetadataCompat) = Unit

    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
        playerPanelView?.onPlaybackStateChanged(state)
    }

    override fun onBuyNowButtonClicked(listingItem: AucListingItem, sellerScreenName: String?) = Unit

    override fun showCheckOutPage(screenName: String) {
        activity?.findNavigationController()?.pushChildFragment(AucCheckOutFragment.newInstance(screenName))
    }

    override fun showHostInfoDialog(liveHost: ECLiveHost?, isLike: Boolean) {
        val host = liveHost ?: return
        // Kept so follow status updates reach the open dialog and its like task is cleared in
        // onDestroyView.
        liveHostAlertDialogView = LiveHostAlertDialogView.newInstance(
            requireContext(),
            host,
            requireActivity(),
            isLike,
            presenter
        ).also { it.show() }
    }

    override fun showLoading() {
        _binding?.ivLoading?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        _binding?.ivLoading?.visibility = View.GONE
    }

    override fun showCloseConfirmDialog() {
        ECDialogBuilder(requireContext())
            .setMessage(R.string.auc_live_viewer_close_confirm_dialog_text)
            .setPositiveButton(R.string.auc_btn_ok) { _, _ -> presenter.onCloseLive() }
            .setNegativeButton(R.string.auc_btn_cancel, null)
            .show()
    }

    override fun transitPeekViewAnimationToEnd() {
        motionLayout?.transitionToEnd()
    }

    override fun addRemindFavoriteHostMsg() {
        msgOutputViewVg?.addRemindFavoriteHostMsg()
    }

    override fun toPIP(liveRoom: ECLiveRoom) {
        // The same video container is passed as both view arguments.
        activity?.findPipController()?.showPipView(videoContainer, videoContainer, liveRoom)
    }

    override fun addWonBidMsg(liveListing: ECLiveListing) {
        launchWonBidMsg(viewLifecycleOwner, liveListing)
    }

    override fun showRoomNotExistView() {
        _binding?.emptyView?.visibility = View.VISIBLE
    }

    override fun onBiddingSuccess(
        listingItem: AucListingItem,
        liveListing: ECLiveListing,
        currentEntryListing: Boolean,
    ) {
        // The toast reads the bid state of the listing; a listing without bid data shows none.
        listingItem.bid?.let { BidUtils.showBidSuccessToast(BidInfoProvider.of(it)) }
        // The listing is refreshed for the adapter, and for the entry and peek views when
        // currentEntryListing is true.
        updateProduct(liveListing, currentEntryListing)
    }

    override fun onBiddingError(error: Throwable, listingId: String) {
        launchBiddingError(viewLifecycleOwner, error, listingId)
    }

    override fun updateLiveHostAlertDialogLikeStatus(isLike: Boolean) {
        liveHostAlertDialogView?.updateFollowStatus(isLike)
    }

    override fun showHostErrorMessage() = Unit

    override fun sendMail(mail: String, title: String, content: String) {
        startActivity(
            Intent.createChooser(
                IntentUtils.createMailIntent(mail, title, content),
                string(R.string.auc_live_report_mail_intent_title)
            )
        )
    }

    override fun updatePlayerPanel(currentPosition: Int, totalDuration: Int, currentBufferPercentage: Int) {
        playerPanelView?.setData(currentPosition, totalDuration, currentBufferPercentage)
    }

    override fun setupSwitchMode(playerType: LiveMediaBrowserManager.PlayerType) {
        // Each player type gets its clean layout at index 0 and its normal layout at index 1; any
        // other type yields no pages.
        val layoutIds = when (playerType) {
            LiveMediaBrowserManager.PlayerType.STREAM -> listOf(
                R.layout.auc_live_viewer_stream_clean_mode,
                R.layout.auc_live_viewer_stream_normal_mode
            )
            LiveMediaBrowserManager.PlayerType.REPLAY -> listOf(
                R.layout.auc_live_viewer_replay_clean_mode,
                R.layout.auc_live_viewer_replay_normal_mode
            )
            else -> emptyList()
        }
        val adapter = AucLiveViewModePagerAdapter().apply {
            setLayoutIds(layoutIds)
            setOnViewInstantiateListener(this@AucLivePlayerForViewerFragment)
        }
        switchModeAdapter = adapter
        binding.switchPager.adapter = adapter
        // Swiping between pages is allowed until the keyboard shows.
        binding.switchPager.isUserInputEnabled = true
        // Page 1 is the normal mode.
        binding.switchPager.setCurrentItem(1, false)
        binding.switchPager.registerOnPageChangeCallback(onPageChangeCallback)
    }

    override fun showFragment(link: String) {
        runDeepLink(link)
    }

    override fun showFragment(link: String, beforeRun: () -> Unit, beforeSwitch: () -> Unit) {
        runDeepLink(link, beforeRun = beforeRun, beforeSwitch = beforeSwitch)
    }

    override fun initializePlayerPanel() {
        val panel = playerPanelView ?: return
        // Activation comes before initialize, then the panel and the message list fade in over 500
        // ms.
        panel.isActivated = true
        panel.initialize()
        ViewUtils.fadeInView(panel, PLAYER_PANEL_FADE_TIME, null)
        msgOutputViewVg?.let { ViewUtils.fadeInView(it, PLAYER_PANEL_FADE_TIME, null) }
    }

    override fun toFullScreen() {
        // Throws when there is no PiP controller or it hands back no view group.
        val contentVg = activity?.findPipController()?.detachPipView() as? ViewGroup
            ?: throw IllegalStateException("can't get view from activity")
        val current = videoContainer
        // The PiP content takes the old container's place at index 0 of its parent, and
        // videoContainerOverride makes videoContainer return it from now on.
        val originParent = current.parent as ViewGroup
        originParent.removeView(current)
        originParent.addView(contentVg, 0)
        videoContainerOverride = contentVg
    }

    override fun askUserLogin() {
        AucAccountManager.getInstance().askUserLogin(
            requireActivity(),
            object : ECSuperAccountStatusListener {
                override fun onLoggedIn() {
                    presenter.onLoginSuccess()
                }
            }
        )
    }

    override fun showBidButton() {
        // The hint switches even when the button cannot animate yet; the animation needs measured
        // widths and a change of state.
        toggleChatBtnHint(true)
        if (!isReadyShowBidBtn() || isBidShowing) return
        val bidButton = bidBtn ?: return
        isBidShowing = true
        clearBidBtnAnimation()
        // The animation starts from a hidden bid button and an unfolded chat button.
        resetBidViewState(false)

        // The chat button shrinks from unfolded to folded width over 100 ms, e.g. 600 px unfolded,
        // a 120 px bid button and a 12 px margin fold it to 468 px.
        val showChatBtnAnimator = ValueAnimator.ofInt(chatBtnUnfoldedWidth, chatBtnFoldedWidth).apply {
            duration = SHOW_BID_DURATION
            addUpdateListener { updateChatBtnWidth(it) }
        }
        // The bid button pops in over 240 ms (100 + 140): scale runs 0 to 1, overshoots to 1.5,
        // dips to 0.8 and settles at 1 while alpha goes 0 to 1.
        val showBidBtnSet = AnimatorSet().apply {
            duration = SHOW_BID_DURATION + 140
            addListener(BidButtonShowListener(bidButton, this@AucLivePlayerForViewerFragment))
            playTogether(
                ObjectAnimator.ofFloat(bidButton, View.SCALE_X, 0.0f, 1.0f, 1.3f, 1.5f, 0.8f, 1.0f),
                ObjectAnimator.ofFloat(bidButton, View.SCALE_Y, 0.0f, 1.0f, 1.3f, 1.5f, 0.8f, 1.0f),
                ObjectAnimator.ofFloat(bidButton, View.ALPHA, 0.0f, 1.0f)
            )
        }
        showBidBtnAnimatorSet = AnimatorSet().apply {
            playTogether(showChatBtnAnimator, showBidBtnSet)
            start()
        }
    }

    override fun hideBidButton() {
        toggleChatBtnHint(false)
        // The same guard as showBidButton, mirrored: only a showing button is hidden.
        if (!isReadyShowBidBtn() || !isBidShowing) return
        val bidButton = bidBtn ?: return
        isBidShowing = false
        clearBidBtnAnimation()
        resetBidViewState(true)

        val bidBtnHideSet = AnimatorSet().apply {
            duration = SHOW_BID_DURATION
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    // After shrinking to 0 the button is marked INVISIBLE, so it keeps its space
                    // but no longer takes taps.
                    bidButton.visibility = View.INVISIBLE
                }
            })
            playTogether(
                ObjectAnimator.ofFloat(bidButton, View.SCALE_X, 1.0f, 0.0f),
                ObjectAnimator.ofFloat(bidButton, View.SCALE_Y, 1.0f, 0.0f),
                ObjectAnimator.ofFloat(bidButton, View.ALPHA, 1.0f, 0.0f)
            )
        }
        // The chat button widens back from folded to unfolded width over the same 100 ms.
        val hideAnimator = ValueAnimator.ofInt(chatBtnFoldedWidth, chatBtnUnfoldedWidth).apply {
            duration = SHOW_BID_DURATION
            addUpdateListener { updateChatBtnWidth(it) }
        }
        hideBidBtnAnimatorSet = AnimatorSet().apply {
            playTogether(bidBtnHideSet, hideAnimator)
            start()
        }
        hideBidFeatureCue()
    }

    override fun showBiddingInput(isShow: Boolean) {
        // Mirrors showMessageInput for the bidding panel; closing it resets the panel's bid state.
        if (isShow) {
            _binding?.drawerLayout?.closeDrawers()
            hideBidFeatureCue()
        }
        val biddingView = liveBiddingView ?: return
        val footer = footerBtnView ?: return
        val like = likeBtn ?: return
        val bidVg = bidBtnVg ?: return

        biddingView.visibility = if (isShow) View.VISIBLE else View.GONE
        footer.visibility = if (isShow) View.INVISIBLE else View.VISIBLE
        like.visibility = if (isShow) View.GONE else View.VISIBLE
        bidVg.visibility = if (isShow) View.INVISIBLE else View.VISIBLE
        if (isShow) {
            biddingView.requestPriceInputFocus()
        } else {
            biddingView.resetBidState()
        }
    }

    override fun playLikeEmoji(): Boolean {
        val like = likeBtn ?: return false
        // Returns whether the emoji run could be queued on the like button; without the button,
        // false.
        return like.post { like.playLikeEmoji(SHOW_BID_DURATION, PLAY_LIKE_EMOJI_COUNT) }
    }

    override fun setMessageConfirmBtnStyle(isBidBtn: Boolean) {
        val confirmBtn = messageConfirmBtn ?: return
        if (isBidBtn) {
            // Layout params are swapped whole, not edited, since both sets are shared and built in
            // onCreate.
            confirmBtn.layoutParams = messageConfirmBtnBidParams
            confirmBtn.text = string(R.string.auc_live_send_msg_btn_bid)
            confirmBtn.setBackgroundResource(R.drawable.auc_rectangle_orange_round)
        } else {
            confirmBtn.layoutParams = messageConfirmBtnTalkParams
            confirmBtn.text = string(R.string.auc_live_send_msg_btn)
            // 0 removes the background resource in talk style.
            confirmBtn.setBackgroundResource(0)
        }
    }

    override fun clearTopStickyMessage() {
        msgOutputViewVg?.clearTopStickyMessages()
    }

    override fun setupBiddingPanel(productInfo: Pair<AucListingItem, ECLiveListing>, holderPrice: Int?) {
        liveBiddingView?.setup(Pair(productInfo.first, productInfo.second), holderPrice)
    }

    override fun clearInputMsg() {
        msgContentEt?.setText("")
    }

    override fun clearMessages() {
        msgOutputViewVg?.clearMessages()
    }

    override fun showReportDialog(liveRoom: ECLiveRoom) {
        LiveReportDialogView.newInstance(requireActivity(), liveRoom, presenter).show()
    }

    override fun showBidFeatureCue(type: Int, msg: String?) {
        val footer = footerBtnView
        // A footer that exists but is hidden, e.g. while an input is open, blocks the cue; a page
        // without a footer does not.
        if (footer != null && footer.visibility != View.VISIBLE) return
        // Type 1 anchors the cue on the bid button, any other type on the chat button; a missing
        // anchor shows nothing.
        val anchor: View = (if (type == 1) bidBtn else chatBtn) ?: return
        val iconResId = if (type == 1) {
            R.drawable.auc_icon_live_feature_cue_wow
        } else {
            R.drawable.auc_vt_ic_live_feature_cue_surprise
        }
        // Only one cue lives at a time, and each is dismissed after 6 s unless replaced or hidden
        // sooner.
        hideBidFeatureCue()
        bidFeatureCue = FeatureCue.Builder(requireContext(), anchor)
            .setIcon(iconResId)
            .setTitleText(msg)
            .setTitleColor(color(R.color.auc_palette_main_dark))
            .build()
            .also { it.show() }
        val runnable = Runnable { hideBidFeatureCue() }
        bidFeatureCueRunnable = runnable
        handler.postDelayed(runnable, FEATURE_CUE_DISMISS_TIME)
    }

    override fun showFragment(fragment: AucFragment) {
        activity?.findNavigationController()?.pushChildFragment(fragment)
    }

    override fun showFragment(fragment: AucModalDialogFragment) {
        // Dialogs go on this fragment's child manager, so they belong to this screen.
        fragment.show(childFragmentManager, fragment.toString())
    }

    override fun showWonBidAnimation(attrs: SocketLiveAttributes, liveListing: ECLiveListing) {
        if (liveListing.isBidding) {
            // An empty or null nickname falls back to the ecid.
            binding.tvBidderName.text = if (attrs.nickname.isNullOrEmpty()) attrs.ecid else attrs.nickname
            // A missing or unparsable won count counts as 1, which picks the single-bidder text
            // with the price; e.g. 3 picks the multiple-bidders text with 3.
            val countOfBidders = attrs.wonCount?.toIntOrNull() ?: 1
            binding.tvBiddingDesc.text = if (countOfBidders > 1) {
                string(R.string.auc_live_bidding_animation_multiple_bidders_closed, attrs.wonCount ?: "")
            } else {
                string(R.string.auc_live_bidding_animation_single_bidder_closed, attrs.price.price() ?: "")
            }
        }
        // The celebration and winners animation run for every listing; only the texts depend on
        // isBidding.
        binding.lottieAnimationView.visibility = View.VISIBLE
        winnerScaleUpWithFadeInAnimation?.let { binding.vgLiveBiddingWinners.startAnimation(it) }
        binding.lottieAnimationView.playAnimation()
    }

    override fun launchExternalWebClient(url: String) {
        // Skipped when the monkey preference is on or the fragment is no longer added.
        if (!PreferenceUtils.isEnableMonkey && isAdded) {
            IntentUtils.startIntentFromUri(requireActivity(), url)
        }
    }

    override fun showDefaultImage(url: String?) {
        // A null or empty url leaves the default image hidden.
        if (!url.isNullOrEmpty()) {
            binding.defaultImgIv.visibility = View.VISIBLE
            binding.defaultImgIv.load(url)
        }
    }

    override fun launchDeeplink(url: String) {
        runDeepLink(url)
    }

    // endregion

    override fun onKeyboardVisibilityChange(isKeyboardShown: Boolean) {
        // With the keyboard up, page swipes and the drawer are locked; with it down, both are
        // freed.
        _binding?.switchPager?.isUserInputEnabled = !isKeyboardShown
        _binding?.drawerLayout?.setDrawerLockMode(
            if (isKeyboardShown) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED
        )
        val inputView = msgInputViewVg ?: return
        val biddingView = liveBiddingView ?: return
        if (!isKeyboardShown) {
            // When the keyboard hides, any open input panel closes, and the carousel and message
            // list return 600 ms later.
            if (inputView.isVisible) showMessageInput(false)
            if (biddingView.isVisible) showBiddingInput(false)
            handler.postDelayed({ enableCarousel(true); showMsgOutput(true) }, CAROUSEL_SHOW_UP_DELAY)
        }
    }

    // region private helpers

    private fun handleBiddingFocusChange(hasFocus: Boolean) {
        // Ignored while the message input is open, so the two input panels do not toggle each
        // other's layout.
        if (msgInputViewVg?.isVisible == true) return
        if (hasFocus) {
            // Gaining focus hides the carousel and message list after 300 ms; losing it closes the
            // panel and brings them back after 600 ms.
            handler.postDelayed({ enableCarousel(false); showMsgOutput(false) }, KEYBOARD_SHOW_UP_DELAY)
        } else {
            showBiddingInput(false)
            handler.postDelayed({ enableCarousel(true); showMsgOutput(true) }, CAROUSEL_SHOW_UP_DELAY)
        }
    }

    private fun handleMsgInputFocusChange(hasFocus: Boolean) {
        // The mirror rule: ignored while the bidding panel is open.
        if (liveBiddingView?.isVisible == true) return
        if (hasFocus) {
            handler.postDelayed({
                // The soft keyboard is shown only after the 300 ms delay, together with hiding the
                // carousel.
                enableCarousel(false)
                ECSuperKeyboardUtils.showSoftInput(msgContentEt)
            }, KEYBOARD_SHOW_UP_DELAY)
        } else {
            ECSuperKeyboardUtils.hideSoftInput(msgContentEt)
            showMessageInput(false)
            handler.postDelayed({ enableCarousel(true) }, CAROUSEL_SHOW_UP_DELAY)
        }
    }

    private fun showMsgOutput(isVisible: Boolean) {
        val outputView = msgOutputViewVg ?: return
        // A panel hidden with GONE (live panel off) stays hidden.
        outputView.visibility = if (isVisible && outputView.visibility != View.GONE) View.VISIBLE else View.INVISIBLE
    }

    private fun enableCarousel(isEnable: Boolean) {
        val carousel = liveCarouselTextView ?: return
        // The flag is set even when there is no motion layout, so later transitions use it.
        isShowCarousel = isEnable && shouldShowCarousel()
        carousel.visibility = if (isShowCarousel) View.VISIBLE else View.GONE
        val layout = motionLayout ?: return
        // Only a layout already at its end is switched to the matching transition; mid-transition,
        // e.g. progress 0.5 truncating to 0, it is left for transitionToEnd or the completion
        // listener.
        if (layout.progress.toInt() == 1) {
            layout.setTransition(if (isShowCarousel) R.id.transition_with_carousel else R.id.transition_without_carousel)
            layout.progress = 1.0f
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun refreshSocketDebugList() {
        val adapter = socketDebugAdapter ?: return
        adapter.notifyDataSetChanged()
        // Scrolls to the last item so the newest message is in view.
        socketDebugLayoutManager?.scrollToPosition(adapter.lastItemPosition)
    }

    private fun updateChatBtnWidth(animation: ValueAnimator) {
        val params = chatBtnLayoutParams ?: return
        params.width = animation.animatedValue as Int
        // The shared params are edited, then reassigned so the button lays out with the new width
        // on each frame.
        chatBtn?.layoutParams = params
    }

    private fun isReadyShowBidBtn(): Boolean =
        bidBtnWidth != -1 && chatBtnUnfoldedWidth != -1 && chatBtnFoldedWidth != -1

    private fun initBidButtonWidths() {
        val bidButton = bidBtn ?: return
        val chatButton = chatBtn ?: return
        // Widths are measured once; the folded width is the unfolded width minus the bid button
        // and one margin. The chat button gets weight 0 so its fixed width takes effect.
        if (!isReadyShowBidBtn()) {
            bidBtnWidth = bidButton.width
            chatBtnUnfoldedWidth = chatButton.width
            chatBtnFoldedWidth = chatBtnUnfoldedWidth - bidBtnWidth -
                resources.getDimensionPixelOffset(R.dimen.auc_common_margin_6)
            chatBtnLayoutParams = (chatButton.layoutParams as LinearLayout.LayoutParams).apply {
                width = chatBtnUnfoldedWidth
                weight = 0f
            }
            chatButton.layoutParams = chatBtnLayoutParams
        }
        // If the bid button is already marked showing, the shown layout is applied at once,
        // without animation.
        if (isBidShowing) {
            resetBidViewState(true)
        }
    }

    private fun clearBidBtnAnimation() {
        // Both sets are cancelled so a show and a hide never run together.
        showBidBtnAnimatorSet?.cancel()
        showBidBtnAnimatorSet = null
        hideBidBtnAnimatorSet?.cancel()
        hideBidBtnAnimatorSet = null
    }

    private fun resetBidViewState(isVisible: Boolean) {
        val bidButton = bidBtn ?: return
        bidButton.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        // A visible button gets full scale and the chat button its folded width; hidden means
        // scale 0 and the unfolded width.
        bidButton.scaleX = if (isVisible) 1.0f else 0.0f
        bidButton.scaleY = if (isVisible) 1.0f else 0.0f
        val params = chatBtnLayoutParams ?: return
        params.width = if (isVisible) chatBtnFoldedWidth else chatBtnUnfoldedWidth
        chatBtn?.layoutParams = params
    }

    private fun resetTransitionIfListingChanged(liveListing: ECLiveListing) {
        val peekView = liveProductPeekView ?: return
        val layout = motionLayout ?: return
        val newListingId = liveListing.appListingId
        // Progress 0 restarts the peek for a different listing; an empty id or the same id keeps
        // the layout where it is.
        if (!newListingId.isNullOrEmpty() && newListingId != peekView.getAppListingId()) {
            layout.progress = 0f
        }
    }

    private fun transitionToEnd() {
        motionLayout?.let {
            // The listener is attached here, before the first peek animation; the runnable
            // reference is dropped afterwards since it has run or is no longer needed.
            it.setTransitionListener(transitionListener)
            it.setTransition(if (isShowCarousel) R.id.transition_with_carousel else R.id.transition_without_carousel)
            it.transitionToEnd()
        }
        productPeekRunnable?.let { handler.removeCallbacks(it) }
        productPeekRunnable = null
    }

    private fun adjustBidContentLabelVisibility(liveListing: ECLiveListing) {
        val bidContent = bidContentTv ?: return
        bidContent.visibility = if (liveListing.isBidding) View.VISIBLE else View.GONE
    }

    private fun insertShortcutMessage(text: CharSequence) {
        val contentEt = msgContentEt ?: return
        // selectionStart is -1 without a selection, so it is raised to 0; e.g. hi with the cursor
        // at 2 and +1 gives hi+1 with the cursor at 4.
        val cursorPosition = contentEt.selectionStart.coerceAtLeast(0)
        val editable = contentEt.text
        if (editable != null) {
            editable.insert(cursorPosition, text)
        } else {
            contentEt.setText(text)
        }
        contentEt.setSelection(cursorPosition + text.length)
    }

    private fun onMessageConfirmTapped() {
        val content = msgContentEt?.text?.toString()
        // Non-hosts pass the trimmed text to onCheckChatBid; hosts send it directly, and only on
        // that path is the field cleared and the input closed here.
        if (content.isNullOrEmpty()) return
        if (!presenter.isHostAuthorized()) {
            presenter.onCheckChatBid(content.trim())
        } else {
            presenter.onConfirmSendMessage(content.trim())
            clearInputMsg()
            showMessageInput(false)
        }
    }

    private fun appendEncourageMessage() {
        msgOutputViewVg?.appendMessage(LiveMessage.createEncourageView())
    }

    private fun onBidButtonTapped() {
        // Without a current live product the tap does nothing; otherwise bidding starts before the
        // click is logged.
        val product = presenter.currentLiveProduct ?: return
        presenter.startToBidding(product)
        presenter.logBidButtonClicked()
    }

    private fun onBidContentTapped() {
        // Opens bid history only when the message input exists and is hidden; otherwise the tap
        // closes the input.
        if (msgInputViewVg?.isVisible == false) {
            presenter.onBidHistoryClicked()
        } else {
            showMessageInput(false)
        }
    }

    private fun onProductEntryTapped() {
        // The product list opens only when neither input panel is open; otherwise the tap closes
        // both.
        if (msgInputViewVg?.isVisible == false && liveBiddingView?.isVisible == false) {
            presenter.onProductEntryClicked()
        } else {
            showMessageInput(false)
            showBiddingInput(false)
        }
    }

    private fun resizeVideoContainer() {
        val window = activity?.window ?: return
        val rect = android.graphics.Rect()
        // The status bar height is taken from the top of the visible frame; e.g. a 2400 px tall
        // display with top 80 gives a 2320 px container at full display width, centered.
        window.decorView.getWindowVisibleDisplayFrame(rect)
        val statusHeight = rect.top
        val metrics = resources.displayMetrics
        binding.videoContainer.layoutParams = FrameLayout.LayoutParams(
            metrics.widthPixels,
            metrics.heightPixels - statusHeight,
            android.view.Gravity.CENTER
        )
    }

    private fun toggleChatBtnHint(isBid: Boolean) {
        // Bid mode sets the bid placeholder on both the chat button and the message field,
        // otherwise the normal one.
        val hintRes = if (isBid) R.string.auc_live_input_bid_msg_placeholder else R.string.auc_live_input_msg_placeholder
        chatBtn?.setText(hintRes)
        msgContentEt?.setHint(hintRes)
    }

    private fun hideBidFeatureCue() {
        bidFeatureCue?.dismiss()
        bidFeatureCue = null
        // The pending auto-dismiss is removed too, so it cannot hide a later cue.
        bidFeatureCueRunnable?.let { handler.removeCallbacks(it) }
        bidFeatureCueRunnable = null
    }

    private fun clearView() {
        liveCarouselTextView = null
        msgContentEt = null
        liveProductEntryView = null
        liveProductPeekView = null
        liveHostInfoView = null
        msgOutputViewVg = null
        msgInputViewVg = null
        bidContentTv = null
        messageConfirmBtn = null
        shortcutMsgContainer = null
        shortcutMsgScrollView = null
        playerPanelView = null
        footerBtnView = null
        bidBtnVg = null
        chatBtn = null
        bidBtn = null
        likeBtn = null
        moreBtn = null
        fastPostIv = null
        liveBiddingView = null
        chatRetryView = null
        socketDebugRv = null
        // Only the reference is dropped; the cue was already dismissed by hideBidFeatureCue
        // earlier in onDestroyView.
        bidFeatureCue = null
        liveBannerCv = null
        liveHostAlertDialogView = null
        motionLayout = null
        // Clearing the override makes videoContainer fall back to the binding's container.
        videoContainerOverride = null
    }

    // endregion

    companion object {
        /**
         * All times are milliseconds for handler posts and animator durations.
         */
        private const val PRODUCT_PEEK_TRANSITION_DELAY = 3000L
        const val KEYBOARD_SHOW_UP_DELAY = 300L
        private const val CAROUSEL_SHOW_UP_DELAY = 600L
        private const val SHOW_BID_DURATION = 100L
        private const val FOLLOW_HINT_DELAY_MILLIS = 20000L
        private const val PLAYER_PANEL_FADE_TIME = 500L
        private const val ENCOURAGE_VIEW_DELAY = 7000L
        private const val PLAY_LIKE_EMOJI_COUNT = 30
        private const val FEATURE_CUE_DISMISS_TIME = 6000L
    }
}
