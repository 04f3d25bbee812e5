/*
 * Shows a check-in points list followed by recommended products in a two-column staggered grid,
 * with a check-in button and an empty or error view, all driven by StoCheckInPointsViewModel.
 * onViewCreated wires the button, adapter, layout manager and preload trigger, then observes the
 * view model's pageState, displayItems and checkInPoints LiveData. Those observers toggle the
 * list, button container and empty view, and push items into the adapter. A check-in click
 * observes the LiveData returned by checkIn(): success scrolls and shows a toast, ReadyForCollect
 * opens a web page, and NotLogin asks for login, whose callback refreshes the data. The binding
 * exists only between onCreateView and onDestroyView, while the adapter field outlives view
 * recreation.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentCheckInPointsBinding
import com.yahoo.mobile.client.android.ecstore.models.CheckInPoints
import com.yahoo.mobile.client.android.ecstore.models.SearchSdkProduct
import com.yahoo.mobile.client.android.ecstore.repository.StoCheckInPointsRepository
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.CheckInPointsItemDecoration
import com.yahoo.mobile.client.android.ecstore.ui.StoItemPageActivity
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoCheckInPointsAdapter
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoCheckInPointsViewModel
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoCheckInPointsViewModel.PageState
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.custom
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.ui.span.OnUrlSpanClickListener
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderLongClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.PreloadTrigger
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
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

/**
 * Fragment for showing the list of prize points from check-in
 */
internal class StoCheckInPointsFragment : StoFragment() {

    companion object {
        private const val PARAM_REPOSITORY_CLASS_NAME = "check_in_points_repository_class_name"

        /**
         * Packs the data key and the repository class's canonical name into the arguments, the
         * only channel to the view model factory below. A null repositoryClass is stored as a null
         * value under its key.
         */
        fun newInstance(
            dataKey: String,
            repositoryClass: Class<out StoCheckInPointsRepository>? = null
        ): StoCheckInPointsFragment {
            return StoCheckInPointsFragment().apply {
                arguments = bundleOf(
                    "dataKey" to dataKey,
                    PARAM_REPOSITORY_CLASS_NAME to repositoryClass?.canonicalName
                )
            }
        }
    }

    /*
     * View Model
     */
    private val viewModel: StoCheckInPointsViewModel by viewModels {
        // Built lazily on first access of viewModel, which happens in onViewCreated, so arguments
        // must already be set; requireArguments() throws otherwise.
        StoCheckInPointsViewModel.Factory(requireArguments())
    }

    /*
     * Views
     */
    private var _binding: StoFragmentCheckInPointsBinding? = null
    /**
     * Throws a NullPointerException outside the onCreateView to onDestroyView window, so every
     * caller must run only while the view exists.
     */
    private val binding get() = _binding!!

    /**
     * Never cleared in onDestroyView, so onViewCreated reuses the same adapter and its items when
     * the view is recreated. The layout manager, by contrast, is replaced each time.
     */
    private var adapter: StoCheckInPointsAdapter? = null
    private var layoutManager: StaggeredGridLayoutManager? = null

    /**
     * Hides the empty view and button container before reloading; the Ready branch of
     * onPageStateChanged shows the right one again once data arrives.
     */
    private fun refresh() {
        binding.emptyView.noResultView.visibility = View.GONE
        binding.checkInButtonContainer.visibility = View.GONE
        viewModel.refreshData()
    }

    /**
     * Uses the same text and image as the not-logged-in view and differs only in the button.
     * Reload goes back through refresh(), which hides this view again.
     */
    private fun showErrorView() {
        binding.emptyView.noResultView.visibility = View.VISIBLE
        binding.emptyView.noResultText.setText(R.string.sto_no_check_in_points)
        binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_reload)

        binding.emptyView.optionButton.apply {
            setText(R.string.sto_reload)
            visibility = View.VISIBLE
            getThrottle().setOnClickListener {
                refresh()
            }
        }
    }

    /**
     * Login is requested with accountStatusHandler, so a successful login comes back to
     * onLoggedIn, which calls refresh().
     */
    private fun showNotLoginView() {
        binding.emptyView.noResultView.visibility = View.VISIBLE
        binding.emptyView.noResultText.setText(R.string.sto_no_check_in_points)
        binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_reload)
        binding.emptyView.optionButton.apply {
            setText(R.string.sto_check_in_on_login)
            visibility = View.VISIBLE
            getThrottle().setOnClickListener {
                StoAccountManager.getInstance().askUserLogin(requireActivity(), accountStatusHandler)
            }
        }
    }

    /**
     * Tags the similar-products page with the similar-products screen name and space id, and turns
     * off product comparison. It is shown through childFragmentManager with no tag. Picking a
     * product opens its item page through the activity's result controller, and the image-search
     * callback does nothing.
     */
    private fun showSimilarProducts(product: SearchSdkProduct) {
        val trackingParams = MNCTrackingParams.Builder()
            .setSpaceId(
                YI13NTracker.SCREENNAME_SIMILAR_PRODUCTS.name,
                YI13NTracker.SCREENNAME_SIMILAR_PRODUCTS.spaceId
            )
            .build()
        MNCSimilarProductsFragment.Builder()
            .setDisplayMode(MNCDisplayMode.Grid)
            .setProduct(product.getMncProduct())
            .setCustomTrackingParams(trackingParams)
            .setEnableProductComparison(false)
            .build().apply {
                setSearchPerformListener(object: MNCSimilarProductsFragment.IMNCSearchPerformListener{
                    override fun showProductItemPage(product: MNCProduct) {
                        this@StoCheckInPointsFragment.requireActivity().findActivityResultController()?.launchProductItem(
                            StoItemPageActivity.ActivityRequest.fromProductId(product.id)
                        )
                    }

                    override fun showImageSearchPage(conditionData: MNCSimilarProductsConditionData) {}
                })
            }
            .show(childFragmentManager, null)
    }

    /**
     * Checks in priority order: not logged in beats everything, then ready-for-collect, then
     * open-for-check-in. For example, a logged-in user whose points are both ready for collect and
     * open for check-in gets wording2. If none apply, or the points are still null, the button is
     * disabled and shows wording1, or no text when the points are null.
     */
    private fun updateCheckInButton() {
        val checkInPoints = viewModel.checkInPoints.value

        if (StoAccountManager.getInstance().isNotLogin()) {
            binding.checkInButton.apply {
                isEnabled = true
                setText(R.string.sto_check_in_on_login)
            }
        } else if (checkInPoints?.isReadyForCollect() == true) {
            binding.checkInButton.apply {
                isEnabled = true
                text = checkInPoints.wording2
            }
        } else if (checkInPoints?.isOpenForCheckIn == true) {
            binding.checkInButton.apply {
                isEnabled = true
                text = checkInPoints.wording1
            }
        } else {
            binding.checkInButton.apply {
                isEnabled = false
                text = checkInPoints?.wording1
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Turns the search menu off in onCreate, before any view or menu is built.
        setEnableSearchMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentCheckInPointsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Detaching the adapter unregisters the RecyclerView from it. Because the adapter is kept
        // in a field, this stops it from holding on to the destroyed view.
        binding.checkInPointsList.adapter = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * triggerFrom is ignored; the same collection-card screen name is sent to both YI13N and
     * Flurry.
     */
    override fun onLogScreen(triggerFrom: String) {
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_COLLECTION_CARD, ECScreenParams())
        FlurryTracker.logFlurryEvent(
            "collection_view_classic",
            ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_COLLECTION_CARD)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pads the content for both the action bar and the tab bar.
        view.getEdgeToEdgeModifier().custom().fitsActivityBars(fitActionBar = true, fitTabBar = true)

        // Check in button
        binding.checkInButton.apply {
            getThrottle().setOnClickListener {
                // Each throttled click starts a new check-in and routes its result to
                // onCheckInCompleted, scoped to the view lifecycle. The Flurry link name is the
                // button text at click time, taken before any result can change it.
                viewModel.checkIn().observe(viewLifecycleOwner, onCheckInCompleted)

                FlurryTracker.logFlurryEvent(
                    "collection_options_click",
                    ECFlurryParams().apply { setLinkName(binding.checkInButton.text.toString()) }
                )
            }
        }

        // Recyclerview
        val itemInflater = MNCItemInflater(
            ContextThemeWrapper(requireContext(), R.style.Theme_ECStore_Monocle_Light),
            MNCAppProperty.Store
        )
        // Listeners are set again on every view creation, so the reused adapter always calls into
        // this fragment's current handlers.
        val adapter = this.adapter ?: StoCheckInPointsAdapter(itemInflater, viewModel.checkInPoints).also {
            this.adapter = it
        }
        adapter.apply {
            setOnHeaderLinkClickListener(onUrlSpanClicked)
            eventHub {
                setOnClickListener(MNCGridItemViewHolder::class.java, onRecommendedProductClicked)
                setOnLongClickListener(MNCGridItemViewHolder::class.java, onRecommendedProductLongClicked)
            }
        }

        // Kept in a field so onCheckInCompleted can scroll to the position reported by a
        // successful check-in.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        this.layoutManager = layoutManager

        binding.checkInPointsList.apply {
            this.adapter = adapter
            this.layoutManager = layoutManager
            this.addItemDecoration(CheckInPointsItemDecoration())
            // Asks the view model for more items whenever the preload trigger fires during
            // scrolling.
            this.addOnScrollListener(PreloadTrigger(layoutManager, adapter) {
                viewModel.loadMoreItems()
            })
        }

        // View Model
        viewModel.apply {
            // Observers are registered after the adapter and layout manager are attached, so the
            // first delivered items have somewhere to go.
            pageState.observe(viewLifecycleOwner, onPageStateChanged)
            displayItems.observe(viewLifecycleOwner, onItemChanged)
            checkInPoints.observe(viewLifecycleOwner, onCheckInPointsUpdated)
        }
    }

    /*
     * Account status listener
     */
    private val accountStatusHandler = object : ECSuperAccountStatusListener {
        override fun onLoggedIn() {
            // refresh() reads binding, which throws once the view is gone, so this login callback
            // does nothing unless isValid() holds.
            if (!isValid()) return

            refresh()
        }
    }

    /*
     * Handler
     */
    private val onPageStateChanged = Observer<PageState> { pageState ->
        when (pageState) {
            // The list and button are shown only when the loaded points report isValid. Otherwise
            // the empty view is shown with whatever content it already has. Either way the button
            // is updated to match the current points and login state.
            PageState.Ready -> {
                if (viewModel.checkInPoints.value?.isValid == true) {
                    binding.checkInPointsList.visibility = View.VISIBLE
                    binding.checkInButtonContainer.visibility = View.VISIBLE
                    binding.emptyView.noResultView.visibility = View.GONE
                } else {
                    binding.checkInPointsList.visibility = View.GONE
                    binding.checkInButtonContainer.visibility = View.GONE
                    binding.emptyView.noResultView.visibility = View.VISIBLE
                }

                updateCheckInButton()
            }
            // The Error state does not hide the list; it only fills in and shows the empty view,
            // with a login or reload action depending on login state.
            PageState.Error -> {
                if (StoAccountManager.getInstance().isNotLogin()) {
                    showNotLoginView()
                } else {
                    showErrorView()
                }
            }
            else -> { /* Do nothing */ }
        }
    }

    /**
     * The adapter is nullable, so items are dropped if none has been created yet.
     */
    private val onItemChanged = Observer<List<Any>> { items ->
        adapter?.submitList(items)
    }

    /**
     * Re-evaluates the button on every points update, independently of the page state.
     */
    private val onCheckInPointsUpdated = Observer<CheckInPoints> {
        updateCheckInButton()
    }

    private val onCheckInCompleted = Observer<StoCheckInPointsViewModel.CheckInResult> { checkInResult ->
        when (checkInResult) {
            is StoCheckInPointsViewModel.CheckInResult.Succeed -> {
                // -1 means no position to scroll to. For example, scrollToPosition 3 scrolls the
                // grid to item 3 before the success toast appears.
                if (checkInResult.scrollToPosition != -1) {
                    layoutManager?.scrollToPosition(checkInResult.scrollToPosition)
                }

                string(R.string.sto_msg_check_in_succeed).showToast(
                    style = ToastStyle.Success
                )
            }

            is StoCheckInPointsViewModel.CheckInResult.ReadyForCollect -> {
                // Opens the collect URL from the result in a child web page; nothing happens if
                // there is no navigation controller.
                findNavigationController()?.pushChildFragment(
                    StoCommonWebPageFragment.newInstance(checkInResult.url)
                )
            }

            is StoCheckInPointsViewModel.CheckInResult.NotLogin -> {
                // After login, accountStatusHandler refreshes the page rather than retrying the
                // check-in.
                StoAccountManager.getInstance().askUserLogin(requireActivity(), accountStatusHandler)
            }

            else -> { /* Do nothing */ }
        }
    }

    /*
     * Listeners
     */
    private val onUrlSpanClicked = object : OnUrlSpanClickListener {
        override fun onUrlSpanClicked(url: String) {
            // Ignores repeated taps that arrive too quickly, so one link opens only one web page.
            if (FastClickUtils.isFastClick()) return

            findNavigationController()?.pushChildFragment(
                StoCommonWebPageFragment.newInstance(url)
            )
        }
    }

    /**
     * Click listener for the recommended products
     */
    private val onRecommendedProductClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder
            // Only item holders expose like and similar buttons, so any other holder type is
            // ignored.
            if (holder !is MNCItemViewHolder) {
                return
            }

            // Clicks on items whose bound data is not a SearchSdkProduct are ignored.
            val product = event.holder.getConfiguration()?.data as? SearchSdkProduct ?: return
            when (event.view.id) {
                // Matches by view id; a missing button yields a null id, which never equals the
                // clicked view's id, so the click falls through to the item page. The like state
                // is read at click time, and a missing button counts as not liked.
                holder.likeButton?.id -> {
                    logLikeEvent(product, holder.likeButton?.isLiked() ?: false)
                }

                holder.similarButton?.id -> {
                    showSimilarProducts(product)
                }

                else -> {
                    (requireActivity()).findActivityResultController()?.launchProductItem(
                        StoItemPageActivity.ActivityRequest.fromProductId(product.getId())
                    )

                    // The logged position is the adapter position minus 4; for example, a holder
                    // at adapter position 6 is logged as position 2.
                    FlurryTracker.logFlurryEvent(
                        "collection_item_click",
                        ECFlurryParams().apply {
                            setTargetId(product.getId())
                            setTargetName(product.getTitle())
                            // Positions are counted from the first recommended product
                            setLinkPosition(holder.bindingAdapterPosition - 4)
                        }
                    )
                }
            }
        }

        private fun logLikeEvent(product: SearchSdkProduct, isLiked: Boolean) {
            FlurryTracker.logFlurryEvent(
                "collection_favorite_click",
                ECFlurryParams().apply {
                    setTargetId(product.getId())
                    setTargetName(product.getTitle())
                    // Records "add" when the like button reports liked and "remove" otherwise.
                    setTargetType(if (isLiked) "add" else "remove")
                }
            )
        }
    }

    /**
     * Long click listener for the recommended products
     */
    private val onRecommendedProductLongClicked = object : OnViewHolderLongClickListener {
        override fun onLongClicked(event: ViewHolderEvent): Boolean {
            // Returns false for non-product items so the long click is not consumed, and true
            // after opening similar products. Unlike a normal click, the logged position is the
            // product's own ad position, not an adapter offset.
            val product = event.holder.getConfiguration()?.data as? SearchSdkProduct ?: return false

            FlurryTracker.logFlurryEvent(
                "collection_similar_click",
                ECFlurryParams().apply {
                    setTargetId(product.getId())
                    setTargetName(product.getTitle())
                    setLinkPosition(product.getAdPosition())
                }
            )

            showSimilarProducts(product)
            return true
        }
    }

    /**
     * The setter forwards to the superclass, but the getter always returns the check-in points
     * string, so an assigned title is never read back here.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return string(R.string.sto_check_in_points)
    }
}
