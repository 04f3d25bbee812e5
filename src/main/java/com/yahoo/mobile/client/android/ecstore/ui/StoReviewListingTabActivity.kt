/*
 * Shows a product's reviews in four filter tabs, each a StoReviewListingFragment inside a
 * ViewPager2, under a rating header that is tinted by the product's rating. The view model is
 * built from the launching intent, and its pageState decides between the error view, the loading
 * view and the tab list. Each tab fragment reports its review count back through a weakly held
 * listener, which relabels that tab and, on the first report, animates the rating chart. Screen
 * starts and tab selections are logged to Flurry and YI13N. When a review detail screen returns
 * OK, this screen finishes after a short delay, or opens the item page first if it was started by
 * a deep link.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.paging.LoadState
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.controller.StoActivityResultController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoActivityProductReviewTabBinding
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoReviewListingFragment
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoReviewListingTabViewModel
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightNavigationBars
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.lang.ref.WeakReference

/**
 * Yahoo Tabbed Reviews Activity
 */
class StoReviewListingTabActivity : StoBaseActivity() {
    companion object {
        private const val PARAM_PRODUCT_ID = "productId"
        private const val PARAM_PRODUCT_DETAILS = "productDetails"

        /**
         * Builds the launch intent with the product details serialized to JSON next to the id; the
         * view model factory receives this whole intent.
         */
        fun createIntent(context: Context, productId: String, productDetail: ECProductDetails) = Intent(context, StoReviewListingTabActivity::class.java).apply {
            putExtra(PARAM_PRODUCT_ID, productId)
            putExtra(PARAM_PRODUCT_DETAILS, productDetail.toJson())
        }

        /**
         * Unlike createIntent, this carries only the product id; withViewAction just sets
         * ACTION_VIEW on the intent before starting it.
         */
        fun open(context: Context, productId: String, withViewAction: Boolean) {
            val intent =
                Intent(
                    context,
                    StoReviewListingTabActivity::class.java
                )
            if (withViewAction) {
                intent.action = Intent.ACTION_VIEW
            }
            intent.putExtra(PARAM_PRODUCT_ID, productId)
            context.startActivity(intent)
        }
    }

    /**
     * Assigned in onCreate; the binding getter below dereferences it with !!, so any view access
     * before onCreate throws.
     */
    private var _binding: StoActivityProductReviewTabBinding? = null

    private val viewModel: StoReviewListingTabViewModel by viewModels { StoReviewListingTabViewModel.Factory(intent) }

    /**
     * Built on first access, which happens in showReviewList or a count update, both after
     * onCreate has run; the list order fixes each tab's position.
     */
    private val tabs: List<ProductReviewTab> by lazy {
        createTabs()
    }

    /**
     * rating bar chart display flag for animation only once
     */
    private var displayRatingScore = false

    /**
     * Take care inner fragment onUpdateTabCount event, fragments type determine total count
     */
    private val onTabCountUpdated: StoReviewListingFragment.OnUpdateTabCountListener =
        object : StoReviewListingFragment.OnUpdateTabCountListener {
            // Positions outside the four tabs are ignored by getOrNull. For example, position 1
            // with count 12 relabels the positive tab as its title, a space, then
            // sto_product_collection_count formatted with 12.
            override fun onUpdateTabCount(position: Int, count: Int) {
                tabs.getOrNull(position)?.title?.let {
                    binding.tabLayout.getTabAt(position)
                        ?.setText(it + " " + getString(R.string.sto_product_collection_count, count))

                    // The flag is set whether or not showRatingBarChart found product details, so
                    // only the first count report can ever show the chart.
                    if (!displayRatingScore) {
                        showRatingBarChart()
                        displayRatingScore = true
                    }
                }
            }
        }

    private val onTabChanged: TabLayout.OnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            var linkName: String = ""
            // Positions 0 to 3 must follow the same order as createTabs, so the logged name
            // matches the selected tab.
            when (tab.position) {
                0 -> {
                    linkName = getString(R.string.sto_reviews_all)
                }

                1 -> {
                    linkName = getString(R.string.sto_reviews_positive)
                }

                2 -> {
                    linkName = getString(R.string.sto_reviews_negative)
                }

                3 -> {
                    linkName = getString(R.string.sto_reviews_having_photo)
                }
            }
            // Each selection logs two events: a filter event carrying the tab name as linkName,
            // and a view event carrying the screen name and the tab name as contentName.
            val filterParams = ECFlurryParams()
            filterParams.linkName = linkName
            FlurryTracker.logFlurryEvent("itemrating_filter_classic", filterParams)

            val params = ECFlurryParams()
            params.setScreenName(YI13NTracker.SCREENNAME_ITEM_RATING)
            params.contentName = linkName
            FlurryTracker.logFlurryEvent("itemrating_view_classic", params)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {}

        override fun onTabReselected(tab: TabLayout.Tab) {}
    }

    /**
     * Sends review detail launches through reviewDetailLauncher, so their results come back to the
     * callback below.
     */
    private val activityResultControllerImpl: StoActivityResultController = object : StoActivityResultController {
        override fun launchReviewDetail(intent: Intent) {
            reviewDetailLauncher.launch(intent)
        }
    }

    override fun getActivityResultController(): StoActivityResultController = activityResultControllerImpl

    /**
     * Main-looper handler that holds the delayed finish runnables; onDestroy clears it.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * registerForActivityResult must run before the activity reaches STARTED, which a property
     * initializer guarantees. Results other than RESULT_OK leave this screen open.
     */
    private val reviewDetailLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The default path after a successful detail result is to report OK to the caller
                // and close after 300 ms.
                handler.postDelayed({
                    setResult(Activity.RESULT_OK)
                    finish()
                }, 300)
                // Without product details the deep-link branch is skipped, so the 300 ms finish
                // stays in place.
                viewModel.productDetail?.let { productDetails ->
                    val activityRequest = intent

                    // process deeplink case
                    if (activityRequest.isDeepLink()) {
                        // When this screen was opened by a deep link there is no item page beneath
                        // it, so the 300 ms finish is replaced by one at 550 ms that first starts
                        // the item page and then closes this screen.
                        handler.removeCallbacksAndMessages(null)
                        // The item page intent is built from the product details serialized back
                        // to JSON.
                        handler.postDelayed({
                            startActivity(
                                StoItemPageActivity.ActivityRequest.fromProductJson(productDetails.toJson())
                                    .toIntent(this)
                            )
                            setResult(Activity.RESULT_OK)
                            finish()
                        }, 550)
                    }
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        _binding = StoActivityProductReviewTabBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.setAppearanceLightNavigationBars(true)

        setSupportActionBar(binding.toolbar.root)
        supportActionBar?.apply {
            setTitle(R.string.sto_all_reviews)
            setDisplayHomeAsUpEnabled(true)
        }

        // Clears any insets listener on the collapsing layout, so top insets are handled by the
        // toolbar and dashboard modifiers below.
        ViewCompat.setOnApplyWindowInsetsListener(binding.collapsingToolbarLayout, null)
        binding.toolbar.root.edgeToEdgeModifier.extendToTopSystemBar()

        binding.ratingDashboardView.edgeToEdgeModifier.fitsSystemBarsByPadding(true)

        // A limit of 3 keeps the three pages beside the current one bound, so from the first tab
        // all four fragments are created and can report their counts without being visited.
        binding.viewPager.offscreenPageLimit = 3

        binding.emptyView.noResultText.setText(R.string.sto_no_review_comment)
        binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_heart_broken)
        // The empty view stays hidden unless pageState reports an error.
        binding.emptyView.noResultView.isVisible = false

        // Error hides the dashboard, tabs and loading view and shows the empty view on the
        // bad-rating background. Loading only shows the spinner. Every other state calls
        // showReviewList, each time it arrives.
        viewModel.pageState.observe(this) { state ->
            when {
                state is LoadState.Error -> {
                    binding.toolbar.root.setBackgroundResource(R.drawable.sto_score_bar_chart_bad_bg)
                    binding.ratingDashboardView.isVisible = false
                    binding.tabLayout.isVisible = false
                    binding.emptyView.noResultView.isVisible = true
                    binding.loadingView.isVisible = false
                }

                state is LoadState.Loading -> {
                    binding.loadingView.isVisible = true
                }

                else -> {
                    showReviewList()
                }
            }
        }
    }

    /**
     * Positions here drive the adapter's createFragment, the mediator's titles and the names
     * logged in onTabChanged.
     */
    private fun createTabs(): List<ProductReviewTab> = listOf(
        // Tab #1 : All reviews
        ProductReviewTab(
            ECConstants.ReviewType.ALL,
            string(R.string.sto_reviews_all)
        ),
        // Tab #2 : Positive reviews
        ProductReviewTab(
            ECConstants.ReviewType.POSITIVE,
            string(R.string.sto_reviews_positive)
        ),
        // Tab #3 : Negative reviews
        ProductReviewTab(
            ECConstants.ReviewType.NEGATIVE,
            string(R.string.sto_reviews_negative)
        ),
        // Tab #4 : Reviews with photos
        ProductReviewTab(
            ECConstants.ReviewType.HAS_IMAGE,
            string(R.string.sto_reviews_having_photo)
        )
    )

    /**
     * Shows the rating bar chart and tints the header by the product's rating evaluation
     */
    private fun showRatingBarChart() {
        // Without product details nothing is shown and the header keeps its current background.
        val productDetails = viewModel.productDetail ?: return

        binding.ratingDashboardView.isVisible = true
        binding.ratingDashboardView.animateScore(productDetails)

        // A GOOD evaluation gives the blue gradient and any other evaluation gives the bad
        // background; the same drawable is applied to the toolbar, the tabs and the collapsing
        // scrim, so they match.
        val evaluation = ScoreBarChartView.getEvaluation(productDetails.rating)
        val backgroundRes = if (evaluation == ScoreBarChartView.Evaluation.GOOD) {
            R.drawable.sto_blue_gradient_bg
        } else {
            R.drawable.sto_score_bar_chart_bad_bg
        }

        binding.toolbar.root.setBackgroundResource(backgroundRes)
        binding.tabLayout.setBackgroundResource(backgroundRes)
        binding.collapsingToolbarLayout.setContentScrimResource(backgroundRes)
    }

    private fun showReviewList() {
        // The adapter gets only a weak reference to onTabCountUpdated, so the fragments' listener
        // chain does not hold this activity.
        val adapter = ProductReviewTabAdapter(supportFragmentManager, lifecycle, viewModel.productId, tabs, WeakReference(onTabCountUpdated))
        binding.viewPager.adapter = adapter

        binding.tabLayout.isVisible = true
        // The mediator sets the plain titles; counts are appended later when each fragment calls
        // onUpdateTabCount.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = tabs[position].title
        }.attach()
        binding.tabLayout.addOnTabSelectedListener(onTabChanged)

        binding.loadingView.isVisible = false
        binding.emptyView.noResultView.isVisible = false
    }

    override fun onDestroy() {
        // Drops pending finish or item-page runnables, so they cannot run after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up button closes the screen directly; the item is still passed to super afterwards.
        if (item.itemId == android.R.id.home) {
            finish()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs on every start, including a return from review detail. It logs a page view, a YI13N
     * screen view and a view event for the All tab, which is the tab selected by default.
     */
    override fun onStart() {
        super.onStart()

        var params = ECFlurryParams()
        FlurryTracker.logFlurryEvent(
            "page_view_classic",
            params.setScreenName(YI13NTracker.SCREENNAME_ITEM_RATING)
        )

        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_ITEM_RATING, ECScreenParams())

        params = ECFlurryParams()
        params.setScreenName(YI13NTracker.SCREENNAME_ITEM_RATING)
        params.contentName = getString(R.string.sto_reviews_all)
        FlurryTracker.logFlurryEvent("itemrating_view_classic", params)
    }

    /**
     * Non-null view of _binding; it is valid only from onCreate on.
     */
    private val binding: StoActivityProductReviewTabBinding
        get() = _binding!!

    private class ProductReviewTabAdapter(
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle,
        private val productId: String,
        private val tabs: List<ProductReviewTab>,
        private val listenerRef: WeakReference<StoReviewListingFragment.OnUpdateTabCountListener>
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {

        /**
         * Fixed at four to match the four entries from createTabs; a shorter tabs list would make
         * tabs[position] throw.
         */
        override fun getItemCount() = 4

        /**
         * The fragment receives its position so it can report its count for the right tab, plus
         * the review type that filters its list.
         */
        override fun createFragment(position: Int): Fragment {
            val tab = tabs[position]

            return StoReviewListingFragment.newInstance(position, tab.type, productId).apply {
                setUpdateTabCountListener(onTabCountUpdated)
            }
        }

        /**
         * Forwards tab count updates to the activity's listener, held only through a weak reference
         */
        private val onTabCountUpdated = object : StoReviewListingFragment.OnUpdateTabCountListener {
            // Once the weakly held listener has been collected, get() returns null and the update
            // is dropped.
            override fun onUpdateTabCount(position: Int, count: Int) {
                listenerRef.get()?.onUpdateTabCount(position, count)
            }
        }
    }

    /**
     * Pairs a review filter type with its tab title.
     */
    private class ProductReviewTab(val type: ECConstants.ReviewType, val title: String)
}
