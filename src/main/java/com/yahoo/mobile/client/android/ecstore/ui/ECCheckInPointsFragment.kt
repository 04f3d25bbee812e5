/*
 * Shows a check-in points page with a two-column staggered list from CheckInPointsViewModel, a
 * check-in button, and an empty view for errors or signed-out users. The button's label and
 * enabled state follow the login and points status. onViewCreated wires the adapter, the click and
 * long-click listeners and a preload scroll listener, then observes page state, display items and
 * check-in points on the view lifecycle. A button tap starts a check-in whose result asks for
 * sign-in, scrolls and shows a toast, or opens a web page. A successful sign-in reloads the data
 * through refresh(), and the binding exists only between onCreateView and onDestroyView.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentCheckInPointsBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnUrlSpanClickListener
import com.yahoo.mobile.client.android.ecstore.models.CheckInPoints
import com.yahoo.mobile.client.android.ecstore.models.SearchSdkProduct
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.adapters.CheckInPointsAdapter
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECCommonWebPageFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecstore.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecstore.viewmodel.CheckInPointsViewModel
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderLongClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.PreloadTrigger
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCGridItemViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.fragment.MNCSimilarProductsFragment
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSimilarProductsConditionData

class ECCheckInPointsFragment : ECFragment() {

    /**
     * Backing field for the view binding; it is set in onCreateView and cleared in onDestroyView,
     * so the non-null accessor below throws if it is used outside that window.
     */
    private var _binding: StoFragmentCheckInPointsBinding? = null
    private val binding get() = _binding!!

    /**
     * Kept so a successful check-in can scroll the list; it stays null until onViewCreated builds
     * the grid manager.
     */
    private var layoutManager: StaggeredGridLayoutManager? = null

    /**
     * The factory gets the whole arguments bundle, and requireArguments() throws if the fragment
     * was created without one; newInstance always sets it.
     */
    private val viewModel by viewModels<CheckInPointsViewModel> {
        CheckInPointsViewModel.Factory(requireArguments())
    }

    /**
     * Read back from the RecyclerView rather than stored, so it is null until onViewCreated
     * attaches the adapter.
     */
    private val adapter: CheckInPointsAdapter?
        get() = binding.checkInPointsList.adapter as? CheckInPointsAdapter

    /**
     * Sign-in can finish after the view is gone; the isValid() guard skips refresh(), which
     * touches the binding.
     */
    private val onSignIn = object : ECAccountUtils.OnAccountSignInResponse {
        override fun onSignInSuccess() {
            if (!isValid()) return
            refresh()
        }
    }

    /**
     * Hides the empty view and the button before reloading, so the next page state alone decides
     * what reappears.
     */
    private fun refresh() {
        binding.emptyView.noResultView.visibility = View.GONE
        binding.checkInButtonContainer.visibility = View.GONE
        viewModel.refreshData()
    }

    /**
     * Error view for a signed-in user; its throttled button retries through refresh().
     */
    private fun showErrorView() {
        with(binding.emptyView) {
            noResultView.visibility = View.VISIBLE
            noResultText.setText(R.string.sto_no_check_in_points)
            noResultImg.setImageResource(R.drawable.sto_icon_reload)
            optionButton.apply {
                setText(R.string.sto_reload)
                visibility = View.VISIBLE
                getThrottle().setOnClickListener { refresh() }
            }
        }
    }

    /**
     * Same look as the error view, but the button opens sign-in with onSignIn, so a successful
     * sign-in reloads the page.
     */
    private fun showNotLoginView() {
        with(binding.emptyView) {
            noResultView.visibility = View.VISIBLE
            noResultText.setText(R.string.sto_no_check_in_points)
            noResultImg.setImageResource(R.drawable.sto_icon_reload)
            optionButton.apply {
                setText(R.string.sto_check_in_on_login)
                visibility = View.VISIBLE
                getThrottle().setOnClickListener {
                    ECAccountUtils.displaySignInActivity(requireActivity(), onSignIn)
                }
            }
        }
    }

    /**
     * Ready shows the list and the button only when the loaded points are valid, otherwise only
     * the empty view. Error picks the signed-out or the reload variant, and any other state leaves
     * the views as they are.
     */
    private val onPageStateChanged = Observer<CheckInPointsViewModel.PageState> { state ->
        if (state == null) return@Observer
        when (state) {
            CheckInPointsViewModel.PageState.Ready -> {
                // Missing points count as invalid, so a Ready state with no data shows the empty
                // view.
                val isValid = viewModel.checkInPoints.value?.isValid ?: false
                if (isValid) {
                    binding.checkInPointsList.visibility = View.VISIBLE
                    binding.checkInButtonContainer.visibility = View.VISIBLE
                    binding.emptyView.noResultView.visibility = View.GONE
                } else {
                    binding.checkInPointsList.visibility = View.GONE
                    binding.checkInButtonContainer.visibility = View.GONE
                    binding.emptyView.noResultView.visibility = View.VISIBLE
                }

                // Runs in both branches, so the button text always matches the latest login state
                // and points.
                updateCheckInButton()
            }
            CheckInPointsViewModel.PageState.Error -> {
                if (ECAccountUtils.isNotLogin) {
                    showNotLoginView()
                } else {
                    showErrorView()
                }
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * A no-op while no adapter is attached.
     */
    private val onItemChanged = Observer<List<Any>> { items ->
        adapter?.submitList(items)
    }

    /**
     * Points changes only relabel the button; list visibility is decided by page state.
     */
    private val onCheckInPointsUpdated = Observer<CheckInPoints> {
        updateCheckInButton()
    }

    /**
     * Observes the LiveData returned by each checkIn() call. NotLogin opens sign-in, Succeed may
     * scroll and then shows a toast, and ReadyForCollect pushes a web page with the result URL.
     */
    private val onCheckInCompleted = Observer<CheckInPointsViewModel.CheckInResult> { result ->
        if (result is CheckInPointsViewModel.CheckInResult.NotLogin) {
            ECAccountUtils.displaySignInActivity(requireActivity(), onSignIn)
        } else if (result is CheckInPointsViewModel.CheckInResult.Succeed) {
            // -1 means there is no position to scroll to.
            if (result.scrollToPosition != -1) {
                layoutManager?.scrollToPosition(result.scrollToPosition)
            }

            R.string.sto_msg_check_in_succeed.showToast()
        } else if (result is CheckInPointsViewModel.CheckInResult.ReadyForCollect) {
            findNavigationController()?.pushChildFragment(
                ECCommonWebPageFragment.newInstance(result.url),
                R.anim.sto_enter,
                R.anim.sto_exit
            )
        }
    }

    /**
     * Header link taps open the URL in a pushed web page; FastClickUtils drops rapid repeat taps.
     */
    private val onUrlSpanClicked = object : OnUrlSpanClickListener {
        override fun onUrlSpanClicked(url: String) {
            if (FastClickUtils.isFastClick()) return
            findNavigationController()?.pushChildFragment(
                ECCommonWebPageFragment.newInstance(url),
                R.anim.sto_enter,
                R.anim.sto_exit
            )
        }
    }

    private val onRecommendedProductClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Only item holders whose data is a SearchSdkProduct are handled; other clicks are
            // ignored.
            val holder = event.holder as? MNCItemViewHolder ?: return
            val item = holder.getConfiguration().data as? SearchSdkProduct ?: return
            val view = event.view
            // The tapped view's id picks the action: the like button logs tracking, the similar
            // button opens the similar-products sheet, and any other view opens the item page.
            if (view.id == holder.likeButton?.id) {
                // Logs the button's liked state at the time of the click, or false if there is no
                // like button.
                logLikeEvent(item, holder.likeButton?.isLiked() ?: false)
            } else if (view.id == holder.similarButton?.id) {
                showSimilarProducts(item)
            } else {
                requireActivity().findActivityResultController()?.launchProductItem(
                    StoItemPageActivity.ActivityRequest.fromProductId(item.getId())
                )

                // The logged position is the adapter position minus 4, e.g. a holder at adapter
                // position 6 logs 2.
                val linkPosition = holder.adapterPosition - 4
                val params = ECFlurryParams().apply {
                    targetId = item.getId()
                    targetName = item.getTitle()
                    this.linkPosition = linkPosition
                }

                FlurryTracker.logFlurryEvent(
                    eventName = "collection_item_click",
                    params = params
                )
            }
        }

        // Logs "add" when the product is now favorited and "remove" otherwise.
        private fun logLikeEvent(product: SearchSdkProduct, isFavorite: Boolean) {
            val flurryName = "collection_favorite_click"
            val flurryParams = ECFlurryParams().apply {
                targetId = product.getId()
                targetName = product.getTitle()
                targetType = if (isFavorite) "add" else "remove"
            }

            FlurryTracker.logFlurryEvent(flurryName, flurryParams)
        }
    }

    private val onRecommendedProductLongClicked = object : OnViewHolderLongClickListener {
        override fun onLongClicked(event: ViewHolderEvent): Boolean {
            // Returns false for non-product data, so the long press is not consumed. Unlike a tap,
            // the logged link position comes from the product's ad position.
            val product = event.holder.getConfiguration().data as? SearchSdkProduct ?: return false
            val flurryParams = ECFlurryParams().apply {
                this.targetId = product.getId()
                this.targetName = product.getTitle()
                this.linkPosition = product.getAdPosition()
            }

            FlurryTracker.logFlurryEvent("collection_similar_click", flurryParams)
            showSimilarProducts(product)
            return true
        }
    }

    /**
     * Opens the similar-products sheet in grid mode with its own tracking space and product
     * comparison turned off. It is shown through childFragmentManager, so it belongs to this
     * fragment.
     */
    private fun showSimilarProducts(product: SearchSdkProduct) {
        val trackingParams = MNCTrackingParams.Builder()
            .setSpaceId(YI13NTracker.SCREENNAME_SIMILAR_PRODUCTS.name, YI13NTracker.SCREENNAME_SIMILAR_PRODUCTS.spaceId)
            .build()
        val similarSdk = MNCSimilarProductsFragment.Builder()
            .setDisplayMode(MNCDisplayMode.Grid)
            .setProduct(product.getMncProduct())
            .setCustomTrackingParams(trackingParams)
            .setEnableProductComparison(false)
            .build()

        similarSdk.setSearchPerformListener(object : MNCSimilarProductsFragment.IMNCSearchPerformListener {
            // A product tapped in the sheet opens its item page; image search requests are
            // ignored.
            override fun showProductItemPage(product: MNCProduct) {
                requireActivity().findActivityResultController()?.launchProductItem(
                    StoItemPageActivity.ActivityRequest.fromProductId(product.id)
                )
            }

            override fun showImageSearchPage(conditionData: MNCSimilarProductsConditionData) = Unit
        })

        similarSdk.show(childFragmentManager, null)
    }

    /**
     * Checks are ordered: signed out always wins, then ready-for-collect (wording2), then open for
     * check-in (wording1). Otherwise the button is disabled and shows wording1, with null text
     * when no points are loaded.
     */
    private fun updateCheckInButton() {
        val checkInPoints = viewModel.checkInPoints.value
        if (ECAccountUtils.isNotLogin) {
            binding.checkInButton.isEnabled = true
            binding.checkInButton.setText(R.string.sto_check_in_on_login)
        } else if (checkInPoints?.isReadyForCollect() == true) {
            binding.checkInButton.isEnabled = true
            binding.checkInButton.text = checkInPoints.wording2
        } else if (checkInPoints?.isOpenForCheckIn == true) {
            binding.checkInButton.isEnabled = true
            binding.checkInButton.text = checkInPoints.wording1
        } else {
            binding.checkInButton.isEnabled = false
            binding.checkInButton.text = checkInPoints?.wording1
        }
    }

    override val title: String get() = string(R.string.sto_check_in_points)

    /**
     * Logs the collection-card screen to both trackers under the same screen name.
     */
    override fun logScreen() {
        val screenName = YI13NTracker.SCREENNAME_COLLECTION_CARD
        YI13NTracker.logScreen(screenName, ECScreenParams())
        FlurryTracker.logFlurryEvent(
            eventName = "collection_view_classic",
            params = ECFlurryParams().setScreenName(screenName)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = StoFragmentCheckInPointsBinding.inflate(inflater, container, false).let { binding ->
        _binding = binding
        binding.root
    }

    override fun onDestroyView() {
        // Cleared before super so the binding does not outlive its view.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each throttled tap starts a fresh check-in and observes its result for the view's
        // lifetime. The event logs the button text as shown before the check-in result arrives.
        binding.checkInButton.getThrottle().setOnClickListener {
            viewModel.checkIn().observe(viewLifecycleOwner, onCheckInCompleted)
            val params = ECFlurryParams()
            params.linkName = binding.checkInButton.text.toString()
            FlurryTracker.logFlurryEvent("collection_options_click", params)
        }

        // The item inflater uses the store's light Monocle theme rather than the host's theme.
        val context = ContextThemeWrapper(requireContext(), R.style.Theme_ECStore_Monocle_Light)
        val inflater = MNCItemInflater(context, MNCAppProperty.Store)

        // Reuses an adapter already on the list, or else creates one that reads the points
        // LiveData for its header.
        with(adapter ?: CheckInPointsAdapter(inflater, viewModel.checkInPoints)) {
            setOnHeaderLinkClickListener(onUrlSpanClicked)
            eventHub {
                setOnClickListener(MNCGridItemViewHolder::class.java, onRecommendedProductClicked)
                setOnLongClickListener(MNCGridItemViewHolder::class.java, onRecommendedProductLongClicked)
            }

            // Two vertical columns of staggered height.
            val manager = StaggeredGridLayoutManager(
                2,
                StaggeredGridLayoutManager.VERTICAL
            )
            layoutManager = manager

            binding.checkInPointsList.let {
                it.adapter = this
                it.layoutManager = manager
                it.addItemDecoration(CheckInPointsItemDecoration())
                // Scrolling near the end asks the view model for more items.
                it.addOnScrollListener(
                    PreloadTrigger(manager, this, 0) {
                        viewModel.loadMoreItems()
                    }
                )
            }
        }

        // Observers are registered after the adapter is attached, so the first list that arrives
        // is submitted rather than dropped.
        viewModel.pageState.observe(viewLifecycleOwner, onPageStateChanged)
        viewModel.displayItems.observe(viewLifecycleOwner, onItemChanged)
        viewModel.checkInPoints.observe(viewLifecycleOwner, onCheckInPointsUpdated)
    }

    companion object {
        /**
         * Puts dataKey into the arguments bundle that the view model factory receives through
         * requireArguments().
         */
        fun newInstance(dataKey: String): ECCheckInPointsFragment {
            val bundle = Bundle().apply {
                putString("dataKey", dataKey)
            }

            return ECCheckInPointsFragment().apply {
                arguments = bundle
            }
        }
    }
}
