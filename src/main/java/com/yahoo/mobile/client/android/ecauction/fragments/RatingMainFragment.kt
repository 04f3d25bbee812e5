/*
 * Shows a user's rating summary: positive and negative counts, a percentage with a matching
 * circle, and a header that changes when the seller has a logo. Below it, a two-tab pager holds a
 * RatingListFragment for the buyer side and one for the seller side. Data comes straight from the
 * arguments when all four are present; otherwise the view model fetches it and the sellerDetail
 * observer calls setContent. On the first display setContent plays an entrance animation and
 * builds the pager after a delay, setting hasAnimated; later displays set the values directly.
 * Listeners, the binding and the animator exist only between onViewCreated and onDestroyView.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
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
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentRatingMainBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucTabRatingMainBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager
import com.yahoo.mobile.client.android.ecauction.models.ECRatingInfo
import com.yahoo.mobile.client.android.ecauction.models.ECSellerDetail
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.util.extension.getFragments
import com.yahoo.mobile.client.android.ecauction.viewmodel.Event
import com.yahoo.mobile.client.android.ecauction.viewmodel.RatingMainFragmentViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.RatingMainFragmentViewModelFactory
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Locale

class RatingMainFragment : ECBaseFragment(), AppBarLayout.OnOffsetChangedListener, TabLayout.OnTabSelectedListener,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Adapter for the two rating tabs; it also writes each tab's count subtitle into the custom
     * tab views that the fragment stores as tab tags.
     */
    private class PagerAdapter(fm: FragmentManager, lifecycle: Lifecycle, private val ecid: String, private val tabLayout: TabLayout) : FragmentStateAdapter(fm, lifecycle) {
        /**
         * Keys are title string resources and values are counts; Int.MIN_VALUE means the count is
         * not yet known, which hides the subtitle. SparseIntArray keeps keys in ascending order,
         * so page order follows the resource id values.
         */
        private val data: SparseIntArray = SparseIntArray().apply {
            put(R.string.auc_qa_buyer, Int.MIN_VALUE)
            put(R.string.auc_qa_seller, Int.MIN_VALUE)
        }

        /**
         * Titles are resolved by index, so position 0 gets the title of whichever key is smaller.
         */
        fun getPagerTitle(position: Int): CharSequence = string(data.keyAt(position))

        /**
         * Stores the count and refreshes the buyer tab's subtitle right away, if that tab already
         * has its custom view.
         */
        fun setBuyRatingCount(count: Int) {
            data.put(R.string.auc_qa_buyer, count)
            updateTabRatingCount(ECConstants.OrderViewType.BUYER, count)
        }

        fun setSellRatingCount(count: Int) {
            data.put(R.string.auc_qa_seller, count)
            updateTabRatingCount(ECConstants.OrderViewType.SELLER, count)
        }

        /**
         * Always 2, because only two keys are ever put and put on an existing key replaces its
         * value.
         */
        override fun getItemCount(): Int = data.size()

        /**
         * Position 0 always maps to BUYER and any other position to SELLER, independent of the key
         * order that getPagerTitle uses.
         */
        override fun createFragment(position: Int): Fragment {
            val viewType = if (position == 0) ECConstants.OrderViewType.BUYER else ECConstants.OrderViewType.SELLER
            return RatingListFragment.newInstance(position, viewType, ecid)
        }

        /**
         * Looks up the tab index from the key's position in data, matching how titles are
         * assigned.
         */
        private fun updateTabRatingCount(viewType: ECConstants.OrderViewType, count: Int) {
            val pagerItemIndex = when (viewType) {
                ECConstants.OrderViewType.BUYER -> data.indexOfKey(R.string.auc_qa_buyer)
                ECConstants.OrderViewType.SELLER -> data.indexOfKey(R.string.auc_qa_seller)
            }
            // Returns quietly when the tab does not exist yet or has no tag, which is the case
            // before createCustomTabView has run for it.
            val tag = tabLayout.getTabAt(pagerItemIndex)?.tag ?: return
            if (tag is AucTabRatingMainBinding) {
                with(tag.tvTabSubTitle) {
                    text = "$count"
                    // The text is set even for the sentinel, but the view is hidden in that case,
                    // so it never shows.
                    visibility = if (count == Int.MIN_VALUE) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
            }
        }
    }

    private var _binding: AucFragmentRatingMainBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView; the delayed runnable and the
     * animator listeners rely on being stopped before then.
     */
    private val binding get() = _binding!!

    /**
     * The factory throws when ecid is null, so the view model may only be touched once ecid has
     * been read from the arguments.
     */
    private val viewModel by viewModels<RatingMainFragmentViewModel>(factoryProducer = {
        RatingMainFragmentViewModelFactory(ecid ?: error("Can't process rating data without valid seller ecid"))
    })

    /**
     * Formats with at most one decimal and rounds ties to the even digit; for example 98.76
     * becomes "98.8".
     */
    private val formatter = DecimalFormat("#.#").apply {
        roundingMode = RoundingMode.HALF_EVEN
    }

    /**
     * Assigned in setupPager and stays null until the delayed or direct pager setup runs, so
     * updateRatingCount does nothing before that.
     */
    private var pagerAdapter: PagerAdapter? = null
    private var ratingAnimatorSet: AnimatorSet? = null
    private var sellerInfo: ECSellerInfo? = null
    private var ratingInfo: ECRatingInfo? = null
    private var orderViewType: ECConstants.OrderViewType? = null
    private var ecid: String? = null
    /**
     * Becomes true once the pager is first built and stays true for the life of the fragment
     * instance. It then makes later views skip the animation and allows logScreen to log.
     */
    private var hasAnimated = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEnableSearchMenu(false)
        // A missing argument leaves its field null, which sends onViewCreated down the fetch path.
        arguments?.let {
            orderViewType = it.getSerializable(ARG_VIEW_TYPE) as ECConstants.OrderViewType?
            ratingInfo = it.getParcelable(ARG_RATING_INFO)
            sellerInfo = it.getParcelable(ARG_SELLER_INFO)
            ecid = it.getString(ARG_ECID)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = AucFragmentRatingMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Drops the pending delayed pager setup, which would otherwise reach the binding after it
        // is nulled below.
        handler.removeCallbacksAndMessages(null)

        with(binding) {
            appBarLayout.removeOnOffsetChangedListener(this@RatingMainFragment)
            ratingSwipe.setOnRefreshListener(null)
            viewPager.adapter = null
            slidingTabRating.removeOnTabSelectedListener(this@RatingMainFragment)
        }

        // Cancels the running animation before the binding goes away, because its update listeners
        // write to binding views.
        ratingAnimatorSet?.cancel()
        ratingAnimatorSet = null

        _binding = null
        super.onDestroyView()
    }

    override fun getTitle() = string(R.string.auc_myauction_rating)

    override fun logScreen() {
        super.logScreen()
        // Logs nothing until the pager has been built; the first log comes from the delayed
        // runnable in initViewPagerWithDelay instead.
        if (hasAnimated) {
            when (binding.viewPager.currentItem) {
                0 -> FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_RATING_BUYER)
                1 -> FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_RATING_SELLER)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            appBarLayout.addOnOffsetChangedListener(this@RatingMainFragment)
            slidingTabRating.addOnTabSelectedListener(this@RatingMainFragment)
            ratingSwipe.setOnRefreshListener(this@RatingMainFragment)
        }

        // With a null ecid nothing is observed or loaded, and the view stays empty.
        ecid?.let {
            viewModel.sellerDetail.observe(viewLifecycleOwner, sellerDetailObserver)
            viewModel.refreshCompleted.observe(viewLifecycleOwner, onRefreshCompleteObserver)

            // Uses the arguments only when all four are usable; otherwise fetchData runs and
            // sellerDetailObserver later calls setContent or shows the error view.
            if (it.isNotEmpty() && orderViewType != null && ratingInfo != null && sellerInfo != null) {
                setContent()
            } else {
                viewModel.fetchData()
            }
        }
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // The app bar's offset is 0 when fully expanded and negative while collapsing, so
        // pull-to-refresh works only with the header fully shown.
        binding.ratingSwipe.isEnabled = verticalOffset >= 0
    }

    override fun onRefresh() {
        // Collects the pager's list fragments, with 2 matching the page count, so the view model
        // can refresh both tabs along with the summary.
        val fragments = binding.viewPager.getFragments<RatingListFragment>(this@RatingMainFragment, 2)
        viewModel.refreshAll(fragments)
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        logScreen()
    }

    override fun onTabReselected(tab: TabLayout.Tab) {}

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    /**
     * Stores the tab binding as the tab's tag; the mediator callback checks that tag to inflate
     * only once, and updateTabRatingCount uses it to find the subtitle.
     */
    private fun createCustomTabView(tab: TabLayout.Tab): View {
        val tabBinding = AucTabRatingMainBinding.inflate(
            LayoutInflater.from(context),
            tab.parent,
            false
        )
        tab.tag = tabBinding
        return tabBinding.root
    }

    /**
     * Builds the pager ANIMATION_DELAY_TIME (400 ms) after the entrance animation has started,
     * then marks hasAnimated and logs the screen of the selected tab.
     */
    private fun initViewPagerWithDelay() {
        handler.postDelayed({
            setupPager()
            hasAnimated = true
            when (binding.viewPager.currentItem) {
                0 -> FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_RATING_BUYER)
                1 -> FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_RATING_SELLER)
            }
        }, ANIMATION_DELAY_TIME)
    }

    /**
     * A null ratingInfo skips the animation; the delayed pager setup still runs from setContent.
     */
    private fun playRatingAnimation(ratingInfo: ECRatingInfo?) {
        ratingInfo ?: return

        // The ratio is treated as a fraction from 0 to 1; the text shows it times 100 and the
        // circle takes it as is.
        val percentage = ratingInfo.ratio
        // Each group starts shifted outward by one margin plus one circle width, the positive
        // group to the right and the negative group to the left, and slides back to 0.
        val ratingPeriod = pixelOffset(R.dimen.auc_common_margin_l) + pixelOffset(R.dimen.auc_rating_circle_width)
        val ratingPercentageAnimator = ValueAnimator.ofFloat(0f, percentage).apply {
            duration = 1200
            interpolator = DecelerateInterpolator()
            addUpdateListener { animator ->
                val fraction = animator.animatedValue as Float
                with(binding) {
                    // For a ratio of 0.9876 the last frame shows "98.8".
                    ratingPercentage.text = formatter.format(100 * fraction)
                    percentageCircleView.ratio = fraction
                }
            }
        }

        val positiveAnimator = ObjectAnimator.ofFloat(
            binding.positiveGroup, View.TRANSLATION_X, ratingPeriod.toFloat(), 0f
        ).setDuration(1200)
        val negativeAnimator = ObjectAnimator.ofFloat(
            binding.negativeGroup, View.TRANSLATION_X, -ratingPeriod.toFloat(), 0f
        ).setDuration(1200)

        // Scales up to 1.2 and settles back to 1 over the overshoot range
        val scaleAnimatorEndScale = 1.1f
        // The float difference, about 0.1, is the length of the overshoot part of the value range.
        val scaleAnimatorValueString = scaleAnimatorEndScale - 1
        val scaleAnimator = ValueAnimator.ofFloat(0f, scaleAnimatorEndScale).apply {
            duration = 1500
            addUpdateListener { animator ->
                val value = animator.animatedValue as Float
                // Worked values: 0.5 gives 0.6, 1.0 gives 1.2, 1.05 gives about 1.1, and 1.1 gives
                // 1.0.
                val scale = if (value < 1) {
                    value * 1.2f
                } else {
                    (scaleAnimatorEndScale - value) / scaleAnimatorValueString * (1.2f - 1) + 1
                }
                with(binding) {
                    positiveGroup.scaleX = scale
                    positiveGroup.scaleY = scale
                    negativeGroup.scaleX = scale
                    negativeGroup.scaleY = scale
                }
            }
        }

        // During the first quarter of the fade animation, alpha is left at 0.
        val alphaAnimatorStartScale = 0.25f
        val alphaAnimatorEndScale = 1f
        val alphaAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(1200).apply {
            addUpdateListener { animator ->
                val fraction = animator.animatedValue as Float
                // Maps 0.25 to 1 onto 0 to 1 alpha; for example 0.625 gives 0.5.
                val alpha = if (fraction > alphaAnimatorStartScale) {
                    (fraction - alphaAnimatorStartScale) / (alphaAnimatorEndScale - alphaAnimatorStartScale)
                } else {
                    null
                }
                alpha?.let {
                    with(binding) {
                        positiveGroup.alpha = alpha
                        negativeGroup.alpha = alpha
                    }
                }
            }
        }

        // Kept in a field so onDestroyView can cancel it.
        ratingAnimatorSet = AnimatorSet().apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {}

                override fun onAnimationCancel(animation: Animator) {}

                // Hides both groups as the set starts, since the alpha animator only begins
                // writing after its first quarter.
                override fun onAnimationStart(animation: Animator) {
                    with(binding) {
                        positiveGroup.alpha = 0f
                        negativeGroup.alpha = 0f
                    }
                }
            })
            // All five run at once: four for 1200 ms and the scale animation for 1500 ms.
            playTogether(
                ratingPercentageAnimator, positiveAnimator, negativeAnimator, scaleAnimator, alphaAnimator
            )
            start()
        }
    }

    /**
     * Does nothing when ratingInfo is null. Counts are set in both paths; the percentage is
     * animated the first time and set directly afterwards.
     */
    private fun setContent() {
        ratingInfo?.let {
            val positive = it.positive
            val negative = it.negative
            val total = positive + negative
            binding.positiveRating.text = "$positive"
            binding.negativeRating.text = "$negative"

            setupRatingLayoutBySellerInfo()

            if (hasAnimated) {
                // With no ratings at all the percentage shows as 0 instead of dividing by zero.
                val percentage = if (total > 0) positive.toFloat() / total else 0f
                // Shows one decimal only when the per-mille value is not a whole multiple of ten.
                // For example, 3 of 4 gives 750 and shows "75", while 2 of 3 gives about 666.7 and
                // shows "66.7".
                if ((percentage * 1000) % 10 != 0f) {
                    binding.ratingPercentage.text = String.format(Locale.getDefault(), "%.1f", percentage * 100)
                } else {
                    binding.ratingPercentage.text = "${(percentage * 100).toInt()}"
                }
                binding.percentageCircleView.ratio = percentage
                setupPager()
            } else {
                playRatingAnimation(it)
                initViewPagerWithDelay()
            }
        }
    }

    /**
     * Builds a new adapter and mediator each time; it needs a non-null ecid, which every list page
     * receives.
     */
    private fun setupPager() {
        ecid?.let {
            binding.apply {
                // pagerAdapter must be assigned before mediator.attach, because the tab callback
                // reads titles through it.
                viewPager.adapter = PagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle, it, slidingTabRating).also {
                    pagerAdapter = it
                }
                // Keeps both pages created, so both list fragments exist for onRefresh.
                viewPager.offscreenPageLimit = 2
                // Opens on the seller tab only for SELLER; a null or BUYER view type opens the
                // buyer tab.
                viewPager.currentItem = if (ECConstants.OrderViewType.SELLER == orderViewType) 1 else 0

                val mediator = TabLayoutMediator(slidingTabRating, viewPager) { tab, position ->
                    if (tab.tag == null) {
                        tab.customView = createCustomTabView(tab)
                    }

                    if (tab.tag is AucTabRatingMainBinding) {
                        val tabMainBinding = tab.tag as AucTabRatingMainBinding
                        tabMainBinding.tvTabTitle.text = pagerAdapter?.getPagerTitle(position)
                    }
                }
                mediator.attach()
            }
        }
    }

    /**
     * With a logo, the logo is loaded into the header background and the texts, icons and circle
     * colors switch to their variants for that background. Without one, the mask and background
     * are hidden.
     */
    private fun setupRatingLayoutBySellerInfo() {
        val logoUrl = sellerInfo?.logoUrl
        if (!logoUrl.isNullOrEmpty()) {
            val textColor = color(R.color.auc_white)
            binding.ratingHeaderBackground.load(logoUrl)
            with(binding) {
                ratingPercentage.setTextColor(textColor)
                percentageLabel.setTextColor(textColor)
                percentageDesc.setTextColor(textColor)
                positiveRating.setTextColor(textColor)
                negativeRating.setTextColor(textColor)
                positiveDesc.setTextColor(textColor)
                negativeDesc.setTextColor(textColor)

                sunIcon.setImageDrawable(ContextCompat.getDrawable(ECAuctionApplication.context, R.drawable.auc_icon_sun))
                showerIcon.setImageDrawable(ContextCompat.getDrawable(ECAuctionApplication.context, R.drawable.auc_icon_shower))
                with(percentageCircleView) {
                    // The filled part is orange and the rest takes the same white as the text.
                    setPartialColor(ContextCompat.getColor(ECAuctionApplication.context, R.color.auc_orange))
                    setWholeColor(textColor)
                }
            }
        } else {
            binding.maskView.visibility = View.GONE
            binding.ratingHeaderBackground.visibility = View.GONE
        }
    }

    /**
     * Shows the base class's no-result view with the not-found message and icon.
     */
    private fun showNoResultView() {
        showNoResultView(
            true, getString(R.string.auc_error_page_not_found), R.drawable.auc_vt_icon_oops
        )
    }

    /**
     * Forwards a tab count to the adapter; before setupPager has run, pagerAdapter is null and the
     * count is dropped.
     */
    fun updateRatingCount(userMode: ECConstants.OrderViewType, count: Int) {
        when (userMode) {
            ECConstants.OrderViewType.BUYER -> pagerAdapter?.setBuyRatingCount(count)
            ECConstants.OrderViewType.SELLER -> pagerAdapter?.setSellRatingCount(count)
        }
    }

    /**
     * Acts only when getContentIfNotHandled returns content, then fills the fields just as the
     * arguments would.
     */
    private val sellerDetailObserver = Observer<Event<ECSellerDetail?>> { event ->
        event.getContentIfNotHandled()?.let {
            val isCurrentUser = ECAccountManager.getInstance().isCurrentUser(ecid)
            // When ecid is the signed-in user, the buyer tab opens; for anyone else the seller tab
            // opens, as index 1 in setupPager.
            orderViewType = if (isCurrentUser) ECConstants.OrderViewType.BUYER else ECConstants.OrderViewType.SELLER
            sellerInfo = it.sellerInfo
            ratingInfo = it.ratingInfo

            // Both parts are required; a detail without seller or rating info shows the not-found
            // view instead of partial content.
            if (sellerInfo != null && ratingInfo != null) {
                setContent()
            } else {
                showNoResultView()
            }
        }
    }

    /**
     * Stops the refresh spinner once the view model reports that the refresh has finished.
     */
    private val onRefreshCompleteObserver = Observer<Event<Unit?>> { event ->
        if (event.getContentIfNotHandled() != null) {
            binding.ratingSwipe.isRefreshing = false
        }
    }

    companion object {
        private const val TAG = "ECRatingMainFragment"
        /**
         * Bundle keys shared by the newInstance builders and onCreate.
         */
        private const val ARG_VIEW_TYPE = "arg_view_type"
        private const val ARG_RATING_INFO = "arg_rating_info"
        private const val ARG_SELLER_INFO = "arg_seller_info"
        private const val ARG_ECID = "arg_ecid"

        /**
         * Delay in milliseconds between starting the entrance animation and building the pager.
         */
        private const val ANIMATION_DELAY_TIME = 400L

        /**
         * Provides every argument, so onViewCreated can show content without fetching when ecid is
         * non-empty.
         */
        @JvmStatic
        fun newInstance(
            initViewType: ECConstants.OrderViewType,
            ratingInfo: ECRatingInfo,
            sellerInfo: ECSellerInfo,
            ecid: String
        ) = RatingMainFragment().apply {
            arguments = bundleOf(
                ARG_VIEW_TYPE to initViewType,
                ARG_RATING_INFO to ratingInfo,
                ARG_SELLER_INFO to sellerInfo,
                ARG_ECID to ecid
            )
        }

        /**
         * Provides only the ecid, so onViewCreated always calls fetchData.
         */
        fun newInstance(ecid: String) = RatingMainFragment().apply {
            arguments = bundleOf(
                ARG_ECID to ecid
            )
        }
    }
}
