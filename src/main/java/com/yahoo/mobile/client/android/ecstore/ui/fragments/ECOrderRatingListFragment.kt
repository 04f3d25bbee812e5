/*
 * Shows one order's rating list and updates its rows from what the rating screens return. The
 * arguments choose a cart or transaction id, which goes to the list adapter. Row clicks remember
 * the view holder that was tapped and open the rating screen with a request code. onActivityResult
 * then uses that holder and the returned reviews to replace rows, or restore a draft when rating
 * is cancelled. A successful rating also starts a trophy check, which shows a trophy screen or a
 * success toast; onDestroy cancels that task and any delayed launch still pending.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentOrderRatingListBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnRatableProductClickListener
import com.yahoo.mobile.client.android.ecstore.listener.OnRatableStoreClickListener
import com.yahoo.mobile.client.android.ecstore.listener.OnRatedProductClickListener
import com.yahoo.mobile.client.android.ecstore.listener.OnRewardPointsActivityClickListener
import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener
import com.yahoo.mobile.client.android.ecstore.models.DraftProductReview
import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.models.OrderProduct
import com.yahoo.mobile.client.android.ecstore.models.TrophyEvaluation
import com.yahoo.mobile.client.android.ecstore.tasks.GetTrophyEvaluationTask
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoItemPageActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoRatingActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoRatingProfileActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoReviewDetailActivity
import com.yahoo.mobile.client.android.ecstore.ui.ShowTrophyActivity
import com.yahoo.mobile.client.android.ecstore.ui.adapters.OrderRatingListAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.RatableProductViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.RatableStoreViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.RatedProductViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.RewardPointActivityViewHolder
import com.yahoo.mobile.client.android.ecstore.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.compat.AsyncTaskCompat
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.showToast

class ECOrderRatingListFragment : ECFragment(), OnRatableProductClickListener, OnRatedProductClickListener, OnRatableStoreClickListener, OnRewardPointsActivityClickListener, OrderRatingListAdapter.OnOrderRatingListLoadedListener, ECAccountUtils.OnAccountSignOutResponse {


    /**
     * Set in onCreateView and cleared in onDestroyView, so binding is only usable between those
     * two calls; reading it outside that window throws on the non-null assertion.
     */
    private var _binding: StoFragmentOrderRatingListBinding? = null
    private val binding get() = _binding!!

    /**
     * Null when the list has no adapter yet or holds some other adapter type, so every use goes
     * through a safe call.
     */
    private val orderRatingAdapter: OrderRatingListAdapter?
        get() = binding.ratingList.adapter as? OrderRatingListAdapter

    /**
     * Only one of these two ids is set in onCreate, and both are passed to the adapter when the
     * view is created.
     */
    private var transactionId: String? = null
    private var cartId: String? = null

    /**
     * These remember which row opened a rating screen, so onActivityResult can update that row
     * when the screen returns; a holder may have been rebound by then, which is why its position
     * is checked before use.
     */
    private var ratingProductViewHolder: RatableProductViewHolder? = null
    private var editingProductViewHolder: RatedProductViewHolder? = null
    private var ratingStoreViewHolder: RatableStoreViewHolder? = null

    /**
     * Kept only so onDestroy can cancel it; a later evaluation replaces the reference, so only the
     * newest task is cancelled.
     */
    private var getTrophyEvaluationTask: GetTrophyEvaluationTask? = null

    /**
     * Runs when the trophy task finishes: a result that asks for a trophy opens the trophy screen,
     * and a null result or any other result shows the plain success toast.
     */
    private val onTrophyEvaluationLoaded = OnTaskCompletedListener<TrophyEvaluation?> { result ->
        if (result?.shouldShowTrophy() == true) {
            ShowTrophyActivity.open(this@ECOrderRatingListFragment, result)
        } else {
            R.string.sto_rating_successful.showToast()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If both keys are present, cartId wins and transactionId stays null;
        // newInstanceWithTransactionId only ever supplies transactionId.
        requireArguments().let {
            if (it.containsKey("cartId")) {
                cartId = it.getString("cartId")
            } else if (it.containsKey("transactionId")) {
                transactionId = it.getString("transactionId")
            }
        }

        // Paired with the removal in onDestroy, so the listener is registered for exactly the
        // fragment's lifetime.
        ECAccountUtils.addAccountSignOutListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentOrderRatingListBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The getter always returns the fixed list title string, whatever value was assigned;
     * assignments are still handed to the base class.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return getString(R.string.sto_order_rating_list_title)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 9979 is the request code both the product and store click handlers use. A successful
        // result carries the newly rated products, their reviews, and the old and new store
        // reviews.
        if (requestCode == 9979) {
            val viewHolder = ratingProductViewHolder
            if (resultCode == Activity.RESULT_OK && data != null) {
                val ratableProductList = data.getParcelableArrayListExtra<OrderProduct?>("ratableProductList").orEmpty()
                val productReviewList = data.getParcelableArrayListExtra<MyReview?>("productReviewList").orEmpty()

                val myStoreReview = data.getParcelableExtra<MyReview?>("myStoreReview")
                val storeReview = data.getParcelableExtra<MyReview?>("storeReview")

                // The trophy check starts before the rows change, and it uses the same lists that
                // follow.
                loadTrophyEvaluation(ratableProductList, productReviewList, myStoreReview, storeReview)

                val adapter = orderRatingAdapter
                // Products and reviews are matched by index, so nothing is applied when the counts
                // differ. For example, two products and two reviews give product 0 review 0 and
                // product 1 review 1; each product is removed by id and then appended again with
                // its review.
                if (ratableProductList.size == productReviewList.size) {
                    for ((index, orderProduct) in ratableProductList.withIndex()) {
                        orderProduct?.let {
                            // Remove existing product to avoid duplication
                            adapter?.removeByProductId(it.productId)

                            // Insert a newly rated product
                            it.review = productReviewList[index]
                            adapter?.append(it)
                        }
                    }
                }

                // Builds the store row from the submitted review, counting one more modification
                // than before; a null count counts as 0, so a first rating gives modifyTimes 1.
                if (myStoreReview != null && storeReview != null) {
                    val newStoreReview = MyReview().apply {
                        transactionId = storeReview.transactionId
                        storeId = storeReview.storeId
                        ratingScore = MyReview.StoreRatingScore(
                            deliver = storeReview.deliverScore,
                            service = storeReview.serviceScore
                        )
                        content = storeReview.comment
                        modifyTimes = (myStoreReview.modifyTimes ?: 0) + 1
                    }

                    val storeHolder = ratingStoreViewHolder
                    // The row that was tapped is removed by its position while it is still bound;
                    // otherwise the old store row is found by its store id.
                    if (storeHolder != null && storeHolder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                        adapter?.remove(storeHolder.bindingAdapterPosition)
                    } else {
                        adapter?.removeByStoreId(myStoreReview.storeId)
                    }

                    adapter?.append(newStoreReview)
                }
            } else if (viewHolder != null) {
                viewHolder.clearRatingScore()
                val position = viewHolder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION && data != null) {
                    viewHolder.ratableItem.draft = data.getParcelableExtra<DraftProductReview?>("draft_product_review")
                    orderRatingAdapter?.notifyItemChanged(position)
                }
            }
        } else if (requestCode == 9980) {
            // 9980 is the edit flow from onRatedProductEditButtonClicked. The stop animation plays
            // for any result, so the row leaves its edit state even if the edit is cancelled.
            val viewHolder = editingProductViewHolder
            if (viewHolder != null) {
                viewHolder.playStopEditAnimation(null)
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val ratableProductList = data.getParcelableArrayListExtra<OrderProduct?>("ratableProductList").orEmpty()
                    val productReviewList = data.getParcelableArrayListExtra<MyReview?>("productReviewList").orEmpty()
                    loadTrophyEvaluation(ratableProductList, productReviewList, null, null)
                    // Only the first returned product is rebound into the edited row, with its
                    // matching review attached; any further entries are only used for the trophy
                    // check.
                    if (ratableProductList.size == productReviewList.size) {
                        if (ratableProductList.isNotEmpty()) {
                            ratableProductList[0]?.let {
                                it.review = productReviewList[0]
                            }
                            viewHolder.bindViewHolder(ratableProductList[0])
                        }
                    }
                }
            }
        } else if (requestCode == 9978 && resultCode == Activity.RESULT_OK && data != null) {
            // A blank or missing product payload does nothing. The launch is posted with a delay
            // on handler, and onDestroy removes any posting still pending.
            data.getStringExtra("productDetails")?.takeIf { it.isNotEmpty() }?.let { productDetails ->
                handler.postDelayed({
                    requireActivity().findActivityResultController()?.launchProductItem(StoItemPageActivity.ActivityRequest.fromProductJson(productDetails))
                }, 550L)
            }
        } else if (requestCode == 9971 && resultCode == Activity.RESULT_OK) {
            StoRatingProfileActivity.open(requireContext(), ECConstants.ECMyReviewTab.BADGES)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Builds the adapter with the ids read in onCreate. This fragment serves as its load
        // listener and as all four click listeners.
        binding.ratingList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val adapter = OrderRatingListAdapter(transactionId, cartId, this)
        adapter.setOnRewardPointsActivityClickListener(this)
        adapter.setOnRatableProductClickListener(this)
        adapter.setOnRatedProductClickListener(this)
        adapter.setOnRatableStoreClickListener(this)
        binding.ratingList.adapter = adapter
    }

    override fun onDestroyView() {
        // Releases the view tree, since the fragment can outlive its view; the binding getter is
        // invalid from here on.
        _binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        ECAccountUtils.removeAccountSignOutListener(this)
        // Drops any delayed product launch still queued from onActivityResult, so it cannot run
        // after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null)

        getTrophyEvaluationTask?.let {
            it.cancel(true)
            getTrophyEvaluationTask = null
        }

        super.onDestroy()
    }

    override fun logScreen() {
        FlurryTracker.logFlurryEvent("ratinglist_view_classic", ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_RATING_LIST))
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_RATING_LIST, ECScreenParams())
    }

    /**
     * Shows the error view with a reload button. A tap hides the error, shows the list again, and
     * asks the adapter to refresh, which will report back through one of these three callbacks.
     */
    override fun onOrderRatingListLoadingFailed() {
        binding.emptyView.noResultView.visibility = View.VISIBLE
        binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_reload)
        binding.emptyView.noResultText.setText(R.string.sto_error_no_result)
        binding.emptyView.optionButton.apply {
            visibility = View.VISIBLE
            setText(R.string.sto_reload)
            getThrottle().setOnClickListener {
                binding.emptyView.noResultView.visibility = View.GONE
                binding.ratingList.visibility = View.VISIBLE
                orderRatingAdapter?.refreshData()
            }
        }
        // The list is made INVISIBLE, not GONE, so it keeps its place in the layout while the
        // error view covers it.
        binding.ratingList.visibility = View.INVISIBLE
    }

    override fun onOrderRatingListLoadingSucceed() {
        binding.emptyView.noResultView.visibility = View.GONE
        binding.ratingList.visibility = View.VISIBLE
    }

    override fun onOrderRatingListNoResult() {
        binding.emptyView.noResultView.visibility = View.VISIBLE
        binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_no_result)
        binding.emptyView.noResultText.setText(R.string.sto_order_rating_list_no_result)
        binding.emptyView.optionButton.visibility = View.GONE
        binding.ratingList.visibility = View.INVISIBLE
    }

    /**
     * Every click handler first drops taps that FastClickUtils reports as too quick, which stops
     * the same screen opening twice.
     */
    override fun onRewardPointsActivityClicked(holder: RewardPointActivityViewHolder) {
        if (FastClickUtils.isFastClick())
            return

        findNavigationController()?.pushChildFragment(ECCommonWebPageFragment.newInstance("https://shop.example/activity?p=mall-1-0-161011-2016RnRpop"))
    }

    override fun onRatableProductClicked(viewHolder: RatableProductViewHolder) {
        if (FastClickUtils.isFastClick())
            return

        // Recorded before launching so the 9979 result can clear or restore this row; nothing is
        // launched when the adapter is missing.
        ratingProductViewHolder = viewHolder
        viewHolder.ratableItem?.let { ratableItem ->
            val adapter = orderRatingAdapter
            if (adapter != null) {
                // Passes the card position, the item, its default score, and the adapter's further
                // ratable items and ratable store to the rating screen.
                startActivityForResult(
                    StoRatingActivity.createIntent(
                        requireContext(),
                        viewHolder.cardRect, ratableItem, viewHolder.defaultRating,
                        adapter.getNextRatableItems(ratableItem), adapter.nextRatableStore
                    ),
                    9979,
                    StoRatingActivity.createAnimation(requireContext()).toBundle()
                )

                FlurryTracker.logFlurryEvent(
                    "ratinglist_rate_click",
                    ECFlurryParams()
                        .setContentName(ratableItem.store?.storeName ?: "na")
                        .setTargetType("item_rating")
                        .setTargetName(ratableItem.productName ?: "na")
                        .setTargetId(ratableItem.productId ?: "na")
                )
            }
        }
    }

    override fun onRatableStoreClicked(viewHolder: RatableStoreViewHolder) {
        if (FastClickUtils.isFastClick())
            return

        ratingStoreViewHolder = viewHolder
        // Cleared so that a cancelled store rating does not clear the score on a product row that
        // was clicked earlier, because the 9979 cancel branch acts on this field.
        ratingProductViewHolder = null
        val myStoreReview = viewHolder.myStoreReview
        val adapter = orderRatingAdapter
        startActivityForResult(
            StoRatingActivity.createIntent(
                requireContext(),
                viewHolder.cardRect,
                myStoreReview,
                adapter?.getNextRatableItems(null)
            ),
            9979,
            StoRatingActivity.createAnimation(requireContext()).toBundle()
        )

        // modifyTimes 0 logs a rate click and 1 logs an edit click; any other count logs nothing.
        if (myStoreReview.modifyTimes == 0) {
            FlurryTracker.logFlurryEvent(
                "ratinglist_rate_click",
                ECFlurryParams()
                    .setContentName(viewHolder.storeName)
                    .setTargetType("store_rating")
                    .setTargetName("na")
                    .setTargetId("na")
            )
        } else if (myStoreReview.modifyTimes == 1) {
            FlurryTracker.logFlurryEvent(
                "ratinglist_edit_click",
                ECFlurryParams()
                    .setContentName(viewHolder.storeName)
                    .setTargetType("store_rating")
                    .setTargetName("na")
                    .setTargetId("na")
            )
        }
    }

    override fun onRatedProductContentClicked(viewHolder: RatedProductViewHolder) {
        val ratableItem = viewHolder.ratableItem
        // Opens the review detail only when the row has an item that already carries a review;
        // otherwise the tap is ignored.
        if (!FastClickUtils.isFastClick() && ratableItem != null) {
            val myProductReview = ratableItem.review
            if (myProductReview != null) {
                startActivity(StoReviewDetailActivity.createIntent(requireContext(), ratableItem.productId, myProductReview))
            }
        }
    }

    override fun onRatedProductInfoClicked(viewHolder: RatedProductViewHolder) {
        if (FastClickUtils.isFastClick())
            return

        requireActivity().findActivityResultController()?.launchProductItem(StoItemPageActivity.ActivityRequest.fromProductId(viewHolder.ratableItem.productId.orEmpty()))
    }

    override fun onRatedProductEditButtonClicked(viewHolder: RatedProductViewHolder) {
        if (FastClickUtils.isFastClick())
            return

        // The rating screen is opened only when the start-edit animation ends, so the screen
        // launches after the card has finished animating.
        editingProductViewHolder = viewHolder
        viewHolder.playStartEditAnimation(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
                // Intentionally blank
            }
            override fun onAnimationStart(animation: Animation?) {
                // Intentionally blank
            }
            override fun onAnimationEnd(animation: Animation?) {
                startActivityForResult(
                    StoRatingActivity.createIntent(requireContext(),
                        viewHolder.ratedCardRect, viewHolder.ratableItem, viewHolder.ratingScore),
                    9980,
                    StoRatingActivity.createAnimation(requireContext()).toBundle()
                )
            }
        })

        val ratableItem = viewHolder.ratableItem
        FlurryTracker.logFlurryEvent(
            "ratinglist_edit_click",
            ECFlurryParams()
                .setContentName(ratableItem.store?.storeName ?: "na")
                .setTargetType("item_rating")
                .setTargetName(ratableItem.productName ?: "na")
                .setTargetId(ratableItem.productId ?: "na")
        )
    }

    /**
     * Starts the trophy task when either the product lists are non-empty and the same length, or
     * both store reviews exist. Because && binds tighter than ||, a single store rating is enough
     * even when no products came back.
     */
    private fun loadTrophyEvaluation(
        ratableProductList: List<OrderProduct?>,
        productReviewList: List<MyReview?>,
        myStoreReview: MyReview?,
        storeReview: MyReview?
    ) {
        if (ratableProductList.isNotEmpty()
            && productReviewList.isNotEmpty() && ratableProductList.size == productReviewList.size
            || myStoreReview != null && storeReview != null
        ) {
            GetTrophyEvaluationTask(
                ratableProductList, productReviewList,
                myStoreReview,
                storeReview,
                onTrophyEvaluationLoaded
            ).also {
                // Run on the shared thread pool; onTrophyEvaluationLoaded receives the result.
                it.executeOnExecutor(AsyncTaskCompat.THREAD_POOL_EXECUTOR)
                getTrophyEvaluationTask = it
            }
        }
    }

    override fun onSignOut() {
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state; does nothing when the fragment is detached.
        activity?.run {
            supportFragmentManager.beginTransaction()
                .remove(this@ECOrderRatingListFragment)
                .commitAllowingStateLoss()
        }
    }

    companion object {
        /**
         * Supplies only the transactionId argument, which onCreate reads back because no cartId
         * key is present.
         */
        fun newInstanceWithTransactionId(transactionId: String) =
            ECOrderRatingListFragment().apply {
                arguments = bundleOf("transactionId" to transactionId)
            }
    }
}
