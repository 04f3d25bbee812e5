/*
 * Shows a user's rating summary: a header with positive and negative counts, an animated
 * percentage circle, and a two-page pager of rating lists with tabs. The view model is built from
 * the fragment arguments and its userInformation LiveData drives the screen through setContent.
 * The first time, setContent plays the rating animation and builds the pager after a short delay;
 * later, once hasAnimated is set, it fills the values directly and builds the pager at once.
 * Pull-to-refresh asks the view model to refresh both list fragments, and refreshCompleted stops
 * the spinner. Child list fragments report totals through updateRatingCount, which PagerAdapter
 * shows as tab subtitles.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Build
import android.os.Bundle
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.ECConstants.OrderViewType
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentRatingMainBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucTabRatingMainBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.AucInformationOfUsers
import com.yahoo.mobile.client.android.ecauction.models.AucUserRole
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.ui.showNoResultView
import com.yahoo.mobile.client.android.ecauction.util.extension.getFragments
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucRatingMainFragmentViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucRatingMainFragmentViewModelFactory
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Locale

class AucRatingMainFragment : AucFragment(),
    AppBarLayout.OnOffsetChangedListener,
    TabLayout.OnTabSelectedListener,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * The getter always returns the rating title resource, so a value passed to the setter reaches
     * the parent class but is never read back here.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = string(R.string.auc_myauction_rating)

    private val viewModel: AucRatingMainFragmentViewModel by viewModels {
        // Reads the arguments lazily on first access, so it needs arguments set by one of the
        // newInstance factories.
        val userInformation = BundleCompat.getParcelable(
            requireArguments(),
            ARG_USER_INFO,
            AucInformationOfUsers.UserInformation::class.java
        )
        // An explicit ARG_ECID wins, then the ecid inside the user information; with neither
        // present, creating the view model throws.
        val ecid = requireArguments().getString(ARG_ECID)
            ?: userInformation?.ecid
            ?: error("Can't process rating data without valid seller ecid")

        AucRatingMainFragmentViewModelFactory(ecid, userInformation)
    }

    private var _binding: AucFragmentRatingMainBinding? = null
    private val binding: AucFragmentRatingMainBinding
        get() = _binding!!

    private var pagerAdapter: PagerAdapter? = null

    private var ratingAnimatorSet: AnimatorSet? = null

    private var orderViewType: ECConstants.OrderViewType? = null
    /**
     * Formats animation frames with at most one decimal, rounding half to even; for example
     * 0.95537 gives 95.537, which prints as "95.5".
     */
    private val formatter = DecimalFormat("#.#").apply { roundingMode = RoundingMode.HALF_EVEN }

    // 進來的 TAB 預設是第一個，檢視類型為賣家時則為第二個
    internal var focusedTabIndex = if (orderViewType == OrderViewType.SELLER) 1 else 0

    /**
     * This is a fragment field, not view state, so it survives view destruction. A returning view
     * skips the animation and the delayed pager setup.
     */
    private var hasAnimated = false

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        super.onApplyWindowInsets(v, insets)
        // Returning CONSUMED stops these insets from reaching child views after the parent class
        // has handled them.
        return WindowInsetsCompat.CONSUMED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        arguments?.let {
            orderViewType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializable(ARG_VIEW_TYPE, OrderViewType::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getSerializable(ARG_VIEW_TYPE) as? OrderViewType
            }
        }
        // orderViewType is still null when the field initializer runs, so the starting tab is only
        // decided here, after the arguments are read: SELLER opens page 1, anything else opens
        // page 0.
        focusedTabIndex = if (orderViewType == OrderViewType.SELLER) 1 else 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = AucFragmentRatingMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Drops the pending delayed setupPager call, which would otherwise touch a binding that is
        // about to be nulled.
        handler.removeCallbacksAndMessages(null)
        binding.appBarLayout.removeOnOffsetChangedListener(this)
        binding.ratingSwipe.setOnRefreshListener(null)
        pagerAdapter = null
        binding.viewPager.adapter = null
        binding.slidingTabRating.removeOnTabSelectedListener(this)
        // Cancelling is needed because the animators' update listeners write into the binding.
        ratingAnimatorSet?.cancel()
        ratingAnimatorSet = null
        _binding = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        // Until the delayed pager setup has run, no screen is logged here; initViewPagerWithDelay
        // logs the first screen itself.
        if (hasAnimated) {
            when (binding.viewPager.currentItem) {
                0 -> FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_RATING_BUYER)
                1 -> FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_RATING_SELLER)
            }
        }
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // AppBarLayout reports 0 when fully expanded and negative values as it collapses, so
        // pull-to-refresh only works with the header fully shown.
        binding.ratingSwipe.isEnabled = (verticalOffset >= 0)
    }

    override fun onRefresh() {
        // 父類的 childFragmentManager 管理的是 viewPager adapter 的 fragments
        // 所以 swipe layout 的 onRefresh 刷新的是整個列表（賣家與買家），而非單一列表
        val fragments = binding.viewPager.getFragments<AucRatingListFragment>(this, 2)
        // The fragments returned for both pages go to the view model together, so one swipe
        // reloads both lists.
        viewModel.refreshAll(fragments)
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
        // no-op
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // Remembered so setupPager can restore the selected page when the view is created again.
        focusedTabIndex = tab.position
        performLogScreen("onTabSelected")
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        // no-op
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.appBarLayout.addOnOffsetChangedListener(this)
        binding.slidingTabRating.addOnTabSelectedListener(this)
        binding.ratingSwipe.setOnRefreshListener(this)

        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and binding becomes null.
        viewModel.userInformation.observe(viewLifecycleOwner, userInformationObserver)
        viewModel.refreshCompleted.observe(viewLifecycleOwner, onRefreshCompleteObserver)
    }

    private fun createCustomTabView(tab: TabLayout.Tab): View {
        val binding = AucTabRatingMainBinding.inflate(LayoutInflater.from(context), tab.parent, false)
        // The tab's tag keeps the inflated binding so the mediator and updateTabRatingCount can
        // reach its text views later.
        tab.tag = binding
        return binding.root
    }

    private fun initViewPagerWithDelay() {
        // Waits ANIMATION_DELAY_TIME (400 ms) after the animation starts before building the
        // pager, then marks the animation as done and logs the current page.
        handler.postDelayed(
            {
                setupPager()
                hasAnimated = true

                when (binding.viewPager.currentItem) {
                    0 -> FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_RATING_BUYER)
                    1 -> FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_RATING_SELLER)
                }
            },
            ANIMATION_DELAY_TIME
        )
    }

    private fun playRatingAnimation(ratio: Float) {
        val margin = pixelOffset(R.dimen.auc_common_margin_l)
        val tens = pixelOffset(R.dimen.auc_rating_circle_width)
        // The slide distance is the large margin plus the circle width, so each group starts that
        // far away from its final place.
        val rightMargin = margin + tens

        // Active Group Animations
        val positiveAlphaAndScaleYAnimator = ValueAnimator.ofFloat(0f, ratio)
        positiveAlphaAndScaleYAnimator.duration = 1200L
        positiveAlphaAndScaleYAnimator.interpolator = DecelerateInterpolator()
        positiveAlphaAndScaleYAnimator.addUpdateListener { valueAnimator: ValueAnimator ->
            val value = valueAnimator.animatedValue as Float
            binding.ratingPercentage.text = formatter.format((value * 100).toDouble())
            // Each frame updates both the percentage text and the circle fill, growing from 0 to
            // the final ratio over 1200 ms with deceleration.
            binding.percentageCircleView.ratio = value
        }

        // The positive group slides in from the right (+rightMargin to 0), while the negative
        // group below mirrors it from the left.
        val translateRightAnimator = ObjectAnimator.ofFloat(
            binding.positiveGroup,
            View.TRANSLATION_X,
            rightMargin.toFloat(),
            0f
        ).setDuration(1200L)

        // Passive Group Animations
        val translateLeftAnimator = ObjectAnimator.ofFloat(
            binding.negativeGroup,
            View.TRANSLATION_X,
            -rightMargin.toFloat(),
            0f
        ).setDuration(1200L)

        // Icon Animation
        val iconScaleAnimator = ValueAnimator.ofFloat(0f, 1.1f).apply {
            duration = 1500L
            addUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedValue as Float
                // The value runs from 0 to 1.1 over 1500 ms to make an overshoot. Below 1 the
                // scale is value × 1.2, reaching 1.2 at value 1. After that it falls back
                // linearly: at value 1.05 the scale is 1 + 0.05/0.1 × 0.2 = 1.1, and at 1.1 it is
                // exactly 1.
                val scale: Float
                if (value < 1f) {
                    scale = value * 1.2f
                } else {
                    scale = 1f + (1.1f - value) / (1.1f - 1f) * (1.2f - 1f)
                }

                binding.positiveGroup.scaleX = scale
                binding.positiveGroup.scaleY = scale
                binding.negativeGroup.scaleX = scale
                binding.negativeGroup.scaleY = scale
            }
        }

        val alphaAnimator = ValueAnimator.ofFloat(0f, 1f)
            .setDuration(1200L)
            .apply {
                addUpdateListener { valueAnimator ->
                    val value = valueAnimator.animatedValue as Float
                    // The alpha stays at the 0 set in onAnimationStart for the first quarter. It
                    // then maps 0.25..1 onto 0..1; for example, value 0.625 gives alpha 0.5.
                    if (value > 0.25f) {
                        val alpha = (value - 0.25f) / (1 - 0.25f)
                        binding.positiveGroup.alpha = alpha
                        binding.negativeGroup.alpha = alpha
                    }
                }
            }

        ratingAnimatorSet = AnimatorSet().apply {
            addListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        // Hides both groups at the start so they don't flash at full opacity
                        // before the delayed fade-in begins.
                        binding.positiveGroup.alpha = 0f
                        binding.negativeGroup.alpha = 0f
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // no-op
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        // no-op
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                        // no-op
                    }
                }
            )
            // All five animators start together. The set is kept in ratingAnimatorSet so
            // onDestroyView can cancel it.
            playTogether(
                positiveAlphaAndScaleYAnimator,
                translateRightAnimator,
                translateLeftAnimator,
                iconScaleAnimator,
                alphaAnimator
            )
            start()
        }
    }

    private fun setContent(userInformation: AucInformationOfUsers.UserInformation) {
        // Missing counts are shown as 0.
        val positive = userInformation.positive ?: 0
        val negative = userInformation.negative ?: 0

        // Active group
        binding.positiveRating.text = positive.toString()

        // Passive group
        binding.negativeRating.text = negative.toString()

        // Header
        setupRatingLayoutBySellerInfo(userInformation.logoUrl)

        // rating circle
        if (hasAnimated) {
            // 上一次退出頁面後已經播放過動畫，現在回來不再播動畫
            val ratio = userInformation.ratingRatio
            // Multiplying by 1000 and checking the remainder against 10 tests whether the
            // percentage has a fractional part. For example, 0.9 gives 900, so the text is "90". A
            // ratio of 0.955 gives 955, so the text is "95.5".
            if ((ratio * 1000) % 10 == 0f) { // 數字判斷
                // 百分比沒有小數時顯示整數
                binding.ratingPercentage.text = (ratio * 100).toInt().toString()
            } else {
                binding.ratingPercentage.text = String.format(Locale.getDefault(), "%.1f", ratio * 100)
            }

            // Sets the final state at once, with no animation, on a return visit.
            binding.percentageCircleView.ratio = ratio

            setupPager()
        } else {
            playRatingAnimation(userInformation.ratingRatio)
            initViewPagerWithDelay()
        }
    }

    private fun setupPager() {
        val viewPager = binding.viewPager
        // A new adapter is created on every call, so any tab counts recorded by an earlier adapter
        // are not carried over.
        pagerAdapter = PagerAdapter(
            childFragmentManager,
            viewLifecycleOwner.lifecycle,
            viewModel.ecid,
            binding.slidingTabRating
        )
        viewPager.adapter = pagerAdapter
        // With a limit of 2, both list pages stay alive, so each can report its count and be
        // refreshed from the swipe.
        viewPager.offscreenPageLimit = 2

        // Restore focused tab position if the view has been destroyed and created
        viewPager.doOnPreDraw { viewPager.setCurrentItem(focusedTabIndex) }

        TabLayoutMediator(
            binding.slidingTabRating,
            binding.viewPager
        ) { tab, pagerIndex ->
            if (tab.tag == null) {
                // The custom view is inflated only once per tab; its binding sits in tab.tag, and
                // the title is filled in each time the mediator runs.
                tab.customView = createCustomTabView(tab)
            }

            val binding = tab.tag as? AucTabRatingMainBinding ?: return@TabLayoutMediator
            with (binding) {
                tvTabTitle.text = pagerAdapter?.getPagerTitle(pagerIndex)
            }
        }.attach()
    }

    /**
     * 設定賣家專屬評價頁 header 樣式
     * @param url 賣場 Header 圖片網址
     */
    private fun setupRatingLayoutBySellerInfo(url: String?) {
        // Without a header image, the mask and background are hidden and the default text and icon
        // colours from the layout stay in place.
        if (url.isNullOrEmpty()) {
            binding.maskView.visibility = View.GONE
            binding.ratingHeaderBackground.visibility = View.GONE
            return
        }

        // With an image, the text, icons and circle colours switch to white so they stay readable
        // over the loaded background.
        val textColor = color(R.color.auc_white)
        with(binding) {
            // Header Background
            ratingHeaderBackground.load(url)

            // Header Title
            ratingPercentage.setTextColor(textColor)
            percentageLabel.setTextColor(textColor)
            percentageDesc.setTextColor(textColor)

            // Passive Info
            positiveRating.setTextColor(textColor)
            negativeRating.setTextColor(textColor)
            positiveDesc.setTextColor(textColor)
            negativeDesc.setTextColor(textColor)
            sunIcon.setImageDrawable(drawable(R.drawable.auc_icon_sun))
            showerIcon.setImageDrawable(drawable(R.drawable.auc_icon_shower))

            // Percentage Circle
            percentageCircleView.setPartialColor(color(R.color.auc_orange))
            percentageCircleView.setWholeColor(textColor)
        }
    }

    /**
     * Uses the sparse array both as the page list and as a store for the tab counts. The number of
     * pages is the number of keys, which is two. Titles and tab positions follow the array's key
     * order.
     */
    private class PagerAdapter(
        fm: FragmentManager,
        lifecycle: Lifecycle,
        private val ecid: String,
        private val tabLayout: TabLayout
    ) : FragmentStateAdapter(fm, lifecycle) {
        // 用來記錄評論總數，以標題字串資源 ID 當作 key
        private val data = SparseIntArray().apply {
            // Int.MIN_VALUE means the count is not yet known, and updateTabRatingCount hides the
            // subtitle for it.
            put(R.string.auc_rating_buyer, Int.MIN_VALUE)
            put(R.string.auc_rating_seller, Int.MIN_VALUE)
        }

        private fun updateTabRatingCount(userMode: OrderViewType, count: Int) {
            val position = when (userMode) {
                // Uses the key's index in the sparse array as the tab position, which matches the
                // order getPagerTitle uses for titles.
                OrderViewType.BUYER -> data.indexOfKey(R.string.auc_rating_buyer)
                OrderViewType.SELLER -> data.indexOfKey(R.string.auc_rating_seller)
            }

            val tab = tabLayout.getTabAt(position)
            val tabBinder = tab?.tag as? AucTabRatingMainBinding
            // If the mediator has not yet tagged the tab, only the stored count changes and
            // nothing is drawn.
            if (tabBinder != null) {
                tabBinder.tvTabSubTitle.text = count.toString()
                tabBinder.tvTabSubTitle.isVisible = count != Int.MIN_VALUE
            }
        }

        /**
         * Page 0 lists ratings from sellers, viewed as the buyer; page 1 lists ratings from
         * buyers, viewed as the seller. onLogScreen uses the same mapping.
         */
        override fun createFragment(position: Int): Fragment = AucRatingListFragment
            .newInstance(
                roleRatingFrom = if (position == 0) AucUserRole.SELLER else AucUserRole.BUYER,
                viewAsRole = if (position == 0) OrderViewType.BUYER else OrderViewType.SELLER,
                ecid = ecid
            )

        override fun getItemCount(): Int = data.size()

        fun getPagerTitle(position: Int): CharSequence = string(data.keyAt(position))

        fun setSellRatingCount(count: Int) {
            data.put(R.string.auc_rating_seller, count)
            updateTabRatingCount(userMode = OrderViewType.SELLER, count = count)
        }

        fun setBuyRatingCount(count: Int) {
            data.put(R.string.auc_rating_buyer, count)
            updateTabRatingCount(userMode = OrderViewType.BUYER, count = count)
        }
    }

    private val userInformationObserver = Observer<AucInformationOfUsers.UserInformation> { userInformation ->
        orderViewType = if (AucAccountManager.getInstance().isCurrentUser(userInformation.ecid)) {
            OrderViewType.BUYER
        } else {
            OrderViewType.SELLER
        }
        setContent(userInformation)
    }

    private val onRefreshCompleteObserver = Observer<Event<Unit>> { event ->
        event.getContentIfNotHandled()?.let {
            binding.ratingSwipe.isRefreshing = false

            // If the refresh finishes with no user information at all, a not-found page replaces
            // the content.
            if (viewModel.userInformation.value == null) {
                showNoResultView(
                    true,
                    getString(R.string.auc_error_page_not_found),
                    R.drawable.auc_vt_icon_oops
                )
            }
        }
    }

    /**
     * 更新評論總數
     * @param userMode 要更新的是賣家 or 買家的評論
     * @param count 評論總數
     */
    fun updateRatingCount(userMode: OrderViewType, count: Int) {
        // The count is dropped if the pager adapter doesn't exist yet or has been cleared in
        // onDestroyView.
        when (userMode) {
            OrderViewType.BUYER -> pagerAdapter?.setBuyRatingCount(count)
            OrderViewType.SELLER -> pagerAdapter?.setSellRatingCount(count)
        }
    }

    companion object {
        // 動畫開始後延遲載入 ViewPager 的時間 (ms)
        private const val ANIMATION_DELAY_TIME: Long = 400

        private const val ARG_VIEW_TYPE = "arg_view_type"
        private const val ARG_USER_INFO = "arg_user_info"
        private const val ARG_ECID = "arg_ecid"

        /**
         * Stores the starting view type and the full user information; the view model takes the
         * ecid from the user information.
         */
        fun newInstance(
            initViewType: OrderViewType,
            userInformation: AucInformationOfUsers.UserInformation
        ) = AucRatingMainFragment().apply {
            arguments = bundleOf(
                ARG_VIEW_TYPE to initViewType,
                ARG_USER_INFO to userInformation
            )
        }

        /**
         * Provides only the ecid; the view type is then missing, so the first tab opens on page 0.
         */
        fun newInstance(ecid: String) = AucRatingMainFragment().apply {
            arguments = bundleOf(
                ARG_ECID to ecid
            )
        }
    }
}
