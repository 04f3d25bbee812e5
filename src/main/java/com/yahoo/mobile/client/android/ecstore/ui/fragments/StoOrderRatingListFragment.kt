/*
 * Shows one transaction's store and products that the user can rate or has already rated. The data
 * comes from StoOrderRatingListViewModel, which is built from this fragment's arguments. Row taps
 * reach the adapter's event hub, and its listeners open the rating, review-detail or product
 * screens through activity-result launchers. The tapped view holder is kept in a field so the
 * matching result callback can update or reset that row. Rating results are written back into the
 * view model and start a trophy evaluation, which ends in either a trophy screen or a success
 * toast.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.IntentCompat
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentOrderRatingListBinding
import com.yahoo.mobile.client.android.ecstore.models.DraftProductReview
import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.models.OrderProduct
import com.yahoo.mobile.client.android.ecstore.models.StoOrderRatingListItem.RatableProduct
import com.yahoo.mobile.client.android.ecstore.models.StoOrderRatingListItem.RatableStore
import com.yahoo.mobile.client.android.ecstore.models.StoOrderRatingListItem.RatedProduct
import com.yahoo.mobile.client.android.ecstore.models.TrophyEvaluation
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoItemPageActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoRatingActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoRatingProfileActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoReviewDetailActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoShowTrophyActivity
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoOrderRatingListAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoRatableProductViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoRatableStoreViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoRatedProductViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoRewardPointActivityViewHolder
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoOrderRatingListViewModel
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.custom
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.FragmentDecorInfo
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import kotlinx.coroutines.flow.catch

/**
 * The rating list screen
 */
class StoOrderRatingListFragment : StoFragment() {

    /**
     * Builds fragments with the argument keys that the view model factory and onApplyWindowInsets
     * read back.
     */
    companion object {
        /**
         * @param info An optional parameter only used to determine how to respond to system bar insets
         */
        fun newInstanceWithTransactionId(transactionId: String, info: FragmentDecorInfo? = null, config: StoOrderRatingListViewModel.RepositoryConfig? = null): StoOrderRatingListFragment {
            // bundleOf stores null info and config as null entries, so an omitted info makes
            // onApplyWindowInsets fall back to fitting both activity bars.
            return StoOrderRatingListFragment().apply {
                arguments = bundleOf(
                    "transactionId" to transactionId,
                    "fragment_decor_info" to info,
                    "order_rating_list_repository_config" to config,
                )
            }
        }
    }

    /**
     * The factory reads requireArguments(), so the fragment must be created with arguments, as
     * newInstanceWithTransactionId does. Otherwise the first access to viewModel throws
     * IllegalStateException.
     */
    private val viewModel by viewModels<StoOrderRatingListViewModel>(
        factoryProducer = {
            StoOrderRatingListViewModel.Factory(
                requireArguments()
            )
        }
    )
    /**
     * Non-null only between onCreateView and onDestroyView. The binding getter throws
     * IllegalStateException outside that window, so callbacks that touch binding must run while
     * the view exists.
     */
    private var _binding: StoFragmentOrderRatingListBinding? = null
    private val binding get() = checkNotNull(_binding)

    /**
     * Kept across view recreation, so onViewCreated reuses the same adapter instance instead of
     * building a new one.
     */
    private var reviewAdapter: StoOrderRatingListAdapter? = null
    /**
     * The product row that last opened the rating screen. ratingLauncher reads it on cancel to
     * clear the row's stars and attach a draft.
     */
    private var ratingProductViewHolder: StoRatableProductViewHolder? = null
    /**
     * The rated row whose start-edit animation ran. editRatedProductLauncher plays the stop
     * animation on it when the edit screen returns.
     */
    private var editingProductViewHolder: StoRatedProductViewHolder? = null

    /**
     * The getter always returns the resource title, whatever value was assigned. The setter only
     * forwards the value to the superclass.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = getString(R.string.sto_order_rating_list_title)

    /**
     * On logout the fragment removes itself from its host activity. commitAllowingStateLoss lets
     * this run even after the activity saved its state. It does nothing when the fragment is
     * detached.
     */
    private val accountStatusHandler = object : ECSuperAccountStatusListener {
        override fun onLoggedOut(isForced: Boolean) {
            val activity = activity ?: return
            activity.supportFragmentManager
                .beginTransaction()
                .remove(this@StoOrderRatingListFragment)
                .commitAllowingStateLoss()
        }
    }

    /**
     * Opens the rating screen for the store. Rows that are not a RatableStore holder with
     * RatableStore data are ignored.
     */
    private val onRatableStoreClicked = OnViewHolderClickListener { event ->
        val holder = event.holder as? StoRatableStoreViewHolder ?: return@OnViewHolderClickListener
        val data = holder.configuration.data as? RatableStore ?: return@OnViewHolderClickListener
        val review = data.review
        // Cleared so that a store rating result that comes back canceled does not reset or redraw
        // a product row left from an earlier tap.
        ratingProductViewHolder = null
        // Passing null asks the view model for the ratable products without a current product, so
        // the rating screen can continue on to them.
        ratingLauncher.launch(
            StoRatingActivity.createIntent(
                context = requireContext(),
                anchorRect = holder.getCardRect(),
                store = review,
                nextRatableProducts = ArrayList(viewModel.getNextRatableProducts(null)),
                routeToNextRatableRepoApiClass = viewModel.ratingRepoClassName,
            ),
            StoRatingActivity.createAnimation(requireContext())
        )

        // Track
        val reviewText = viewModel.storeName.value ?: ""
        // modifyTimes 0 logs a rate event and 1 logs an edit event. Any other count logs nothing.
        when (review.modifyTimes) {
            0 -> {
                FlurryTracker.logFlurryEvent(
                    "ratinglist_rate_click",
                    ECFlurryParams().apply {
                        setContentName(reviewText)
                        setTargetType("store_rating")
                        setTargetName("na")
                        setTargetId("na")
                    }
                )
            }
            1 -> {
                FlurryTracker.logFlurryEvent(
                    "ratinglist_edit_click",
                    ECFlurryParams().apply {
                        setContentName(reviewText)
                        setTargetType("store_rating")
                        setTargetName("na")
                        setTargetId("na")
                    }
                )
            }
        }
    }

    /**
     * Opens the rating screen for an unrated product and remembers its holder so the result can be
     * applied to that row.
     */
    private val onRatableProductClicked = OnViewHolderClickListener { event ->
        val holder = event.holder as? StoRatableProductViewHolder ?: return@OnViewHolderClickListener
        val data = holder.configuration.data as? RatableProduct ?: return@OnViewHolderClickListener

        ratingProductViewHolder = holder
        with(data.product) {
            // The stars already set on the row are sent as prevRatingScore, converted with toInt.
            // The next ratable products and the next store are included so the rating screen can
            // move on after this product.
            ratingLauncher.launch(
                StoRatingActivity.createIntent(
                    context = requireContext(),
                    anchorRect = holder.getCardRect(),
                    product = this,
                    prevRatingScore = holder.getRatingScore().toInt(),
                    nextRatableProducts = ArrayList(viewModel.getNextRatableProducts(this)),
                    nextRatableStore = viewModel.nextRatableStore,
                    routeToNextRatableRepoApiClass = viewModel.ratingRepoClassName,
                ),
                StoRatingActivity.createAnimation(requireContext())
            )

            // Track
            FlurryTracker.logFlurryEvent(
                "ratinglist_rate_click",
                ECFlurryParams().apply {
                    setContentName(store?.storeName ?: "na")
                    setTargetType("item_rating")
                    setTargetName(productName ?: "na")
                    setTargetId(productId ?: "na")
                }
            )
        }
    }

    /**
     * Routes a tap on a rated product to one of three actions by the clicked view's id. The checks
     * run in order and the first match wins. A tap on any other view does nothing.
     */
    private val onRatedProductClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? StoRatedProductViewHolder ?: return
            val clickedView = event.view
            val data = holder.configuration.data as? RatedProduct ?: return
            when {
                holder.isClickedOnProductInfo(clickedView.id) -> onClickProductInfo(data)
                holder.isClickedOnReviewContent(clickedView.id) -> onClickReviewContent(data)
                holder.isClickedOnEditButton(clickedView.id) -> onClickEditButton(holder, data)
            }
        }

        // Without a product id no product page is opened.
        private fun onClickProductInfo(data: RatedProduct) {
            val productId = data.product.productId ?: return
            requireActivity().findActivityResultController()?.launchProductItem(
                StoItemPageActivity.ActivityRequest.fromProductId(productId)
            )
        }

        // Opens the review detail only when the product already carries a review. The detail
        // screen may ask for the product page through its result.
        private fun onClickReviewContent(data: RatedProduct) {
            with(data.product) {
                val review = this.review ?: return
                reviewDetailLauncher.launch(
                    StoReviewDetailActivity.createIntent(
                        context = requireContext(),
                        productId = productId,
                        productReview = review
                    )
                )
            }
        }

        // The rating screen opens only when the start-edit animation ends, so the anchor rect is
        // measured from the card's final position. The tracking event is logged right away, before
        // the animation finishes.
        private fun onClickEditButton(holder: StoRatedProductViewHolder, data: RatedProduct) {
            val product = data.product
            editingProductViewHolder = holder
            holder.playStartEditAnimation(
                animationListener = object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        editRatedProductLauncher.launch(
                            StoRatingActivity.createIntent(
                                context = requireContext(),
                                anchorRect = holder.getRatedCardRect(),
                                product = product,
                                prevRatingScore = holder.getRatingScore(),
                                routeToNextRatableRepoApiClass = viewModel.ratingRepoClassName,
                            ),
                            StoRatingActivity.createAnimation(requireContext()),
                        )
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                    }
                },
            )

            // Track
            FlurryTracker.logFlurryEvent(
                "ratinglist_edit_click",
                ECFlurryParams().apply {
                    setContentName(product.store?.storeName ?: "na")
                    setTargetType("item_rating")
                    setTargetName(product.productName ?: "na")
                    setTargetId(product.productId ?: "na")
                }
            )
        }
    }

    /**
     * Pushes a web page as a child fragment. It does nothing when no navigation controller is
     * found.
     */
    private val onRewardPointClicked = OnViewHolderClickListener { event ->
        findNavigationController()?.pushChildFragment(
            StoCommonWebPageFragment.newInstance("https://store.example/activity?p=promo-1-0-161011-2016RnRpop")
        )
    }

    /**
     * When the trophy screen returns RESULT_OK, the rating profile opens on its badges tab.
     */
    private val showTrophyLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Launch the rating profile page
            StoRatingProfileActivity.open(requireContext(), ECConstants.ECMyReviewTab.BADGES)
        }
    }

    /**
     * The result must be RESULT_OK with data, and it must carry a non-empty productDetails JSON
     * string. Only then is the product page opened, 550 ms later through the fragment's handler.
     */
    private val reviewDetailLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK || result.data == null) {
            return@registerForActivityResult
        }

        val productDetails = result.data?.getStringExtra("productDetails")
        if (!productDetails.isNullOrEmpty()) {
            // Launch the product page
            handler.postDelayed({
                requireActivity().findActivityResultController()?.launchProductItem(
                    StoItemPageActivity.ActivityRequest.fromProductJson(productDetails)
                )
            }, 550)
        }
    }

    /**
     * On RESULT_OK with data, the returned products and reviews are applied and the trophy check
     * starts. Otherwise, if a product row started the flow, that row is reset and may receive a
     * draft.
     */
    private val ratingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val resultCode = result.resultCode
        val data = result.data
        val ratingProduct = ratingProductViewHolder

        if (resultCode == Activity.RESULT_OK && data != null) {
            val products = IntentCompat
                .getParcelableArrayListExtra(data, "ratableProductList", OrderProduct::class.java)
                .orEmpty()
            val reviews = IntentCompat
                .getParcelableArrayListExtra(data, "productReviewList", MyReview::class.java)
                .orEmpty()
            val myStoreReview = IntentCompat
                .getParcelableExtra(data, "myStoreReview", MyReview::class.java)
            val storeReview = IntentCompat
                .getParcelableExtra(data, "storeReview", MyReview::class.java)

            // Check trophy eligibility
            loadTrophyEvaluation(products, reviews, myStoreReview, storeReview)

            // Products and reviews are paired by index. For example, two products and two reviews
            // turn two ratable rows into two rated rows. If the sizes differ, no product rows
            // change, but the store review below is still applied.
            if (products.size == reviews.size) {
                products.indices.forEach { index ->
                    val product = products[index]

                    // Entries in the parcel list may be null and are skipped. The product's old
                    // row is removed by id, then it is re-added as rated with its review attached.
                    if (product != null) {
                        product.productId?.let {
                            viewModel.removeByProductId(it)
                        }
                        product.review = reviews[index]
                        viewModel.addRatedProductItem(product)
                    }
                }
            }

            // The store row changes only when the rating screen returned a submitted store review.
            if (storeReview != null) {
                viewModel.updateStoreReview(storeReview)
            }
        } else if (ratingProduct != null) {
            ratingProduct.clearRatingScore()

            // The row is redrawn only if the holder is still bound to a position and the result
            // carries an intent. The draft read from it may be null, which overwrites any earlier
            // draft on the product.
            val pos = ratingProduct.bindingAdapterPosition
            val data = ratingProduct.configuration.data as? RatableProduct
            if (pos != RecyclerView.NO_POSITION && result.data != null && data != null) {
                val draft = result.data?.let {
                    IntentCompat.getParcelableExtra(it, "draft_product_review", DraftProductReview::class.java)
                }
                data.product.draft = draft
                reviewAdapter?.notifyItemChanged(pos)
            }
        }
    }

    /**
     * The stop-edit animation always plays first, even when editing was canceled. After that, only
     * RESULT_OK with data goes on to the trophy check and the row update.
     */
    private val editRatedProductLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val resultCode = result.resultCode
        val data = result.data
        val editingProduct = editingProductViewHolder
        if (editingProduct != null) {
            editingProduct.playStopEditAnimation(null)
            if (resultCode != Activity.RESULT_OK || data == null) {
                return@registerForActivityResult
            }

            val products = IntentCompat
                .getParcelableArrayListExtra(data, "ratableProductList", OrderProduct::class.java)
                .orEmpty()
            val reviews = IntentCompat
                .getParcelableArrayListExtra(data, "productReviewList", MyReview::class.java)
                .orEmpty()

            // Check trophy eligibility
            loadTrophyEvaluation(products, reviews, null, null)

            // Only the first product and review pair is applied to the rated row. Mismatched sizes
            // or empty lists leave the row unchanged.
            if (products.size == reviews.size && products.isNotEmpty()) {
                viewModel.updateRatedProduct(products[0], reviews[0])
            }
        }
    }

    /**
     * Shows the trophy screen when the evaluation says a trophy should appear. A null evaluation,
     * or one that shows none, produces a success toast instead.
     */
    private val onTrophyEvaluationLoaded: suspend (trophy: TrophyEvaluation?) -> Unit = { trophy ->
        if (trophy != null && trophy.shouldShowTrophy()) {
            showTrophyLauncher.launch(StoShowTrophyActivity.createIntent(requireContext(), trophy), StoShowTrophyActivity.createAnimation(requireContext()))
        } else {
            string(R.string.sto_rating_successful).showToast(style = ToastStyle.Success)
        }
    }

    /**
     * Starts a trophy evaluation only when something was submitted. That means non-empty product
     * and review lists of equal size, or both store reviews present.
     */
    private fun loadTrophyEvaluation(
        products: List<OrderProduct>,
        reviews: List<MyReview>,
        myStoreReview: MyReview?,
        submittedStoreReview: MyReview?)
    {
        // For example, two products with one review count as no product reviews. If a store review
        // is also missing, no evaluation runs and no toast is shown.
        val hasProductReviews = products.isNotEmpty() && reviews.isNotEmpty() && products.size == reviews.size
        val hasStoreReviews = myStoreReview != null && submittedStoreReview != null

        if (!hasProductReviews && !hasStoreReviews) {
            return
        }

        // Collection waits until the fragment is at least started. Errors are printed and dropped,
        // so a failed evaluation shows neither the trophy screen nor the toast.
        lifecycleScope.launchWhenStarted {
            viewModel.loadTrophyEvaluation(products, reviews, myStoreReview, submittedStoreReview)
                .catch { e -> e.printStackTrace() }
                .collect { onTrophyEvaluationLoaded(it) }
        }
    }

    /**
     * Applies the decor settings from the arguments, defaulting to fitting both activity bars.
     * Activity-bar fitting on the root view takes precedence. System-bar padding is applied only
     * when both activity flags are false, and only to the list. If all four flags are false,
     * nothing is applied.
     */
    private fun onApplyWindowInsets(view: View) {
        val fragmentDecorInfo = arguments?.let {
            BundleCompat.getParcelable(it, "fragment_decor_info", FragmentDecorInfo::class.java)
        } ?: FragmentDecorInfo(fitActionBar = true, fitTabBar = true)

        if (fragmentDecorInfo.fitActionBar || fragmentDecorInfo.fitTabBar) {
            view.edgeToEdgeModifier.custom()
                .fitsActivityBars(fragmentDecorInfo.fitActionBar, fragmentDecorInfo.fitTabBar)
        } else if (fragmentDecorInfo.fitTopSystemBar || fragmentDecorInfo.fitBottomSystemBar) {
            binding.ratingList.edgeToEdgeModifier.fitsSystemBarsByPadding(
                fragmentDecorInfo.fitTopSystemBar,
                fragmentDecorInfo.fitBottomSystemBar
            )
        }
    }

    /**
     * Picks one of the loading, failed, empty or list states from the view model's current values.
     * Loading wins over failure. It runs only when isLoading changes, so it reflects the
     * isLoadFailed and items values current at that moment.
     */
    private fun updatePageState() {
        val isLoading = viewModel.isLoading.value ?: false
        val isLoadFailed = viewModel.isLoadFailed.value ?: false

        when {
            // Only the loading view is shown here. The empty view and the list keep whatever
            // visibility they had before.
            isLoading -> {
                binding.loadingView.isVisible = true
            }
            isLoadFailed -> {
                binding.loadingView.isVisible = false
                binding.emptyView.noResultView.isVisible = true
                binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_reload)
                binding.emptyView.noResultText.setText(R.string.sto_error_no_result)
                binding.emptyView.optionButton.apply {
                    isVisible = true
                    setText(R.string.sto_reload)
                    // Reload hides the error view, shows the list again and asks the view model to
                    // refresh. The throttled listener limits repeated taps.
                    throttle.setOnClickListener {
                        binding.emptyView.noResultView.isVisible = false
                        binding.ratingList.isVisible = true
                        viewModel.refresh()
                    }
                }
                binding.ratingList.isInvisible = true
            }
            else -> {
                // A null or empty item list shows the no-result view without an option button.
                when (viewModel.items.value?.size ?: 0) {
                    0 -> {
                        binding.loadingView.isVisible = false
                        binding.emptyView.noResultView.isVisible = true
                        binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_no_result)
                        binding.emptyView.noResultText.setText(R.string.sto_order_rating_list_no_result)
                        binding.emptyView.optionButton.isVisible = false
                        binding.ratingList.isInvisible = true
                    }
                    else -> {
                        binding.loadingView.isVisible = false
                        binding.emptyView.noResultView.isVisible = false
                        binding.ratingList.isVisible = true
                    }
                }
            }
        }
    }

    ////////////////////////////////////////
    // Fragment life cycle
    ////////////////////////////////////////
    override fun onCreate(savedInstanceState: Bundle?) {
        // The account listener added here is removed in onDestroy, so it stays registered for the
        // fragment's whole lifetime, across view recreation.
        super.onCreate(savedInstanceState)
        // Disable the Search button.
        setEnableSearchMenu(false)

        // Listen to the account status
        StoAccountManager.getInstance().addAccountStatusListener(accountStatusHandler)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is not attached to the container here, because the fragment manager adds it.
        _binding = StoFragmentOrderRatingListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        StoAccountManager.getInstance().removeAccountStatusListener(accountStatusHandler)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The adapter is detached before the binding is cleared. This releases the RecyclerView
        // from the adapter, which outlives the view through reviewAdapter.
        binding.ratingList.adapter = null
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Apply window insets
        onApplyWindowInsets(view)

        // List
        val adapter = reviewAdapter ?: StoOrderRatingListAdapter().also { reviewAdapter = it }
        // Each view holder type gets its own click listener. The same listener objects are
        // registered again every time a view is created.
        adapter.eventHub {
            setOnClickListener<StoRatableStoreViewHolder>(onRatableStoreClicked)
            setOnClickListener<StoRatableProductViewHolder>(onRatableProductClicked)
            setOnClickListener<StoRatedProductViewHolder>(onRatedProductClicked)
            setOnClickListener<StoRewardPointActivityViewHolder>(onRewardPointClicked)
        }
        binding.ratingList.apply {
            this.adapter = adapter
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }

        // Both observers are tied to the view's lifecycle, so they stop when the view is destroyed
        // and binding becomes null.
        viewModel.items.observe(viewLifecycleOwner) { items ->
            adapter.submitList(items)
        }
        viewModel.isLoading.observe(viewLifecycleOwner) {
            updatePageState()
        }
    }

    // Tracking
    override fun onLogScreen(triggerFrom: String) {
        // The same screen view is logged to both trackers under the rating list screen name.
        FlurryTracker.logFlurryEvent("ratinglist_view_classic", ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_RATING_LIST))
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_RATING_LIST, ECScreenParams())
    }
}
