/*
 * Shows a paged list of reviews with pull-to-refresh, a filter toggle, an empty or error panel,
 * and actions on each review. The view model is built from the fragment arguments and supplies
 * PagingData, which is submitted to a StoPublicReviewAdapter. The adapter's load-state changes
 * drive the refresh spinner and the empty panel, and filter toggles call back into the view model
 * to reload. Tapping a card opens a review detail activity whose result can open a product page,
 * and the more button opens a report or block menu. The adapter outlives the view, while its
 * listeners are attached in onViewCreated and detached in onDestroyView before the binding is
 * cleared.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager

import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentPublicReviewsBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnFilterCheckedListener
import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.models.StoPublicReviewPageItem
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.FilterToggleButton
import com.yahoo.mobile.client.android.ecstore.ui.StoItemPageActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoReviewDetailActivity
import com.yahoo.mobile.client.android.ecstore.ui.abuse.StoAbuseHelper
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoPublicReviewAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoPublicReviewViewHolder
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoPublicReviewViewModel
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.applyParentSwipeGesture
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Public reviews fragment
 */
class StoPublicReviewsFragment : StoFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: StoFragmentPublicReviewsBinding? = null
    private val binding get() = _binding!!

    /**
     * The factory reads the fragment arguments, so requireArguments throws if the fragment was
     * built without them; newInstance always sets them.
     */
    internal val viewModel by viewModels<StoPublicReviewViewModel> {
        StoPublicReviewViewModel.Factory(requireArguments())
    }
    /**
     * Kept across view recreation so the loaded pages and the current filter are not lost when
     * only the view is rebuilt.
     */
    private var reviewAdapter: StoPublicReviewAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = StoFragmentPublicReviewsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
    }

    override fun onDestroyView() {
        // Listeners must be removed before _binding is nulled, because the adapter survives the
        // view and onLoadStateChanged reads binding.
        binding.publicReviewsRefreshLayout.setOnRefreshListener(null)
        reviewAdapter?.setOnFilterCheckedListener(null)
        reviewAdapter?.removeLoadStateListener(onLoadStateChanged)
        // Detaching the adapter stops the destroyed RecyclerView and the retained adapter from
        // keeping references to each other.
        binding.publicReviewsRecyclerView.adapter = null
        _binding = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        val params = ECFlurryParams().apply {
            setScreenName(YI13NTracker.SCREENNAME_MY_REVIEW)
            // A null or empty targetEcid is logged as "owner"; any other value is logged as
            // "viewer".
            contentType = if (viewModel.targetEcid.isNullOrEmpty()) {
                "owner"
            } else {
                "viewer"
            }
        }
        FlurryTracker.logFlurryEvent("myreview_view_classic", params)

        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_MY_REVIEW, ECScreenParams())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.publicReviewsRecyclerView.apply {
            // Padding is applied on the bottom and sides only, not the top.
            edgeToEdgeModifier.fitsSystemBarsByPadding(bottom = true, left = true, right = true)
        }

        // Default empty state
        binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_error)
        binding.emptyView.noResultText.apply {
            setText(R.string.sto_no_my_reviews)
            setTextColor(color(R.color.sto_text_black))
        }
        binding.emptyView.optionButton.apply {
            setText(R.string.sto_reload)
            throttle.setOnClickListener {
                // The panel is hidden and the spinner shown at once; the load-state listener then
                // decides the final state when the refresh ends.
                binding.emptyView.root.isVisible = false
                binding.publicReviewsRefreshLayout.isRefreshing = true
                reviewAdapter?.refresh()
            }
        }

        binding.publicReviewsRefreshLayout.setOnRefreshListener {
            reviewAdapter?.refresh()
        }

        // On the first view the adapter is created with the view model's current filter; later
        // views reuse that same instance.
        val adapter = (reviewAdapter
            ?: (StoPublicReviewAdapter(viewModel.selectedFilter).also { reviewAdapter = it }))

        adapter.apply {
            // Re-added on each onViewCreated and removed in onDestroyView, so each view holds
            // exactly one registration.
            addLoadStateListener(onLoadStateChanged)
            setOnFilterCheckedListener(onFilterChecked)
            eventHub {
                setOnClickListener(StoPublicReviewViewHolder::class.java, onReviewClicked)
            }
        }

        binding.publicReviewsRecyclerView.apply {
            this.adapter = adapter
            layoutManager = LinearLayoutManager(activity)
            applyParentSwipeGesture()
        }

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, and
        // submitData is tied to that same lifecycle.
        viewModel.pagingData.observe(viewLifecycleOwner) {
            adapter.submitData(viewLifecycleOwner.lifecycle, it)
        }
    }

    /**
     * The getter always returns the fixed string resource, so a value passed to the setter goes to
     * super but is never read back here.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return getString(R.string.sto_public_reviews)
    }

    private fun onRatedCardContainerClick(review: MyReview) {
        // The result of the detail screen is handled by reviewDetailLauncher below.
        reviewDetailLauncher.launch(
            StoReviewDetailActivity.createIntent(requireContext(), review.productId, review)
        )
        val params = ECFlurryParams().apply {
            linkName = "review"
        }
        FlurryTracker.logFlurryEvent("myreview_options_click", params)
    }

    /**
     * A review is treated as anonymous only when anonymous is exactly true, which hides both the
     * report-user and block-user options. Reporting or blocking a user needs ecid, and reporting
     * the review needs id; each action silently does nothing when its value is null.
     */
    private fun onRatedMoreClick(view: View, review: MyReview) {
        StoAbuseHelper.showAbusePopupMenu(
            view,
            showAbuseUser = review.anonymous != true,
            showBlockUser = review.anonymous != true,
            doOnAbuseUser = {
                review.ecid?.let { sellerId ->
                    StoAbuseHelper.sendAbuseEmail(requireContext(), sellerId)
                }
            },
            doOnAbuseReview = {
                StoAbuseHelper.showAbuseReasonDialog(requireContext()) { reason ->
                    viewModel.sendAbuse(review.id ?: return@showAbuseReasonDialog, reason)
                }
            },
            doOnBlockUser = {
                review.ecid?.let { ecid ->
                    StoAbuseHelper
                        .blockUser(ecid)
                        .onEach { isBlocked ->
                            if (isBlocked) {
                                // The block flow is collected in viewModelScope, so it follows the
                                // view model's lifetime rather than the view's, and the pop
                                // happens only on a true result.
                                findNavigationController()?.popFragment()
                            }
                        }
                        .launchIn(viewModel.viewModelScope)
                }
            }
        )
    }

    /**
     * Registered in a property initializer, which runs during construction, as
     * registerForActivityResult requires it to be called before the fragment is created.
     */
    private val reviewDetailLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            val resultCode: Int = activityResult.resultCode
            val data: Intent? = activityResult.data
            // Only RESULT_OK with a non-empty "productDetails" extra opens the product page; a
            // cancel, missing data or empty string is ignored.
            if (resultCode == Activity.RESULT_OK && data != null) {
                val productDetails: String? = data.getStringExtra("productDetails")
                if (!productDetails.isNullOrEmpty()) {
                    requireActivity().findActivityResultController()?.launchProductItem(
                        StoItemPageActivity.ActivityRequest.fromProductJson(productDetails)
                    )
                }
            }
        }

    /**
     * Runs for every load-state change until onDestroyView removes it; it reads binding, which
     * throws once _binding is null, so the listener must not outlive the view. A null totalCount
     * is treated as a failed load and shows the reload button, while zero shows the plain "no
     * reviews" state with the button hidden.
     */
    private val onLoadStateChanged: (combinedLoadState: CombinedLoadStates) -> Unit = { loadStates ->
        if (loadStates.refresh == LoadState.Loading) {
            binding.publicReviewsRefreshLayout.isRefreshing = true
            binding.emptyView.root.isVisible = false
        } else {
            // Only the refresh state is checked, so errors while loading more pages never show the
            // empty panel. For example, a refresh that ends with totalCount 5 falls through to the
            // last branch and just stops the spinner.
            when {
                viewModel.totalCount.value == null -> {
                    binding.publicReviewsRefreshLayout.isRefreshing = false
                    binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_reload)
                    binding.emptyView.noResultText.setText(R.string.sto_error_no_result)
                    binding.emptyView.optionButton.isVisible = true
                    binding.emptyView.root.isVisible = true
                }
                viewModel.totalCount.value == 0 -> {
                    binding.publicReviewsRefreshLayout.isRefreshing = false
                    binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_error)
                    binding.emptyView.noResultText.setText(R.string.sto_no_my_reviews)
                    binding.emptyView.optionButton.isVisible = false
                    binding.emptyView.root.isVisible = true
                }
                else -> {
                    binding.publicReviewsRefreshLayout.isRefreshing = false
                    binding.emptyView.root.isVisible = false
                }
            }
        }
    }

    /**
     * Does nothing if the adapter is null. Otherwise the spinner started here is stopped by
     * onLoadStateChanged once the filtered refresh finishes.
     */
    private val onFilterChecked = object : OnFilterCheckedListener {
        override fun onFilterChecked(checkBox: FilterToggleButton, position: Int) {
            reviewAdapter?.let {
                viewModel.refreshWithFilter(it, checkBox.filter)
                binding.publicReviewsRefreshLayout.isRefreshing = true
            }
        }
    }

    private val onReviewClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Events from other holder types, or holders whose data is not a ProductItem, are
            // dropped.
            val holder = event.holder as? StoPublicReviewViewHolder ?: return
            val listItem = event.holder.configuration.data as? StoPublicReviewPageItem.ProductItem ?: return
            val review = listItem.review
            val viewId = event.view.id
            // Clicks on views that are neither the card nor the more button are ignored.
            if (holder.isClickOnCard(viewId)) {
                onRatedCardContainerClick(review)
            } else if (holder.isClickOnMoreButton(viewId)) {
                onRatedMoreClick(event.view, review)
            }
        }
    }

    companion object {
        /**
         * Both keys are written even when their values are null, so the arguments bundle always
         * exists for the view model factory.
         */
        fun newInstance(
            ecid: String? = null,
            publicReviewRepositoryClassName: String? = null
        ): StoPublicReviewsFragment {
            return StoPublicReviewsFragment().apply {
                arguments = bundleOf(
                    "ecid" to ecid,
                    "public_review_repository_class_name" to publicReviewRepositoryClassName
                )
            }
        }
    }
}
