/*
 * Shows a category picker dialog that narrows a search one category level at a time. The fragment
 * gets a cloned search condition, an optional earlier search result and tracking params from its
 * arguments. It lists categories through CategoryLayerAdapter. Each narrowing click changes
 * conditionData and requests a one-item product list, whose response is passed to updateUi.
 * conditionData, searchResult and currentTaskId are shared by the click, fetch and confirm paths.
 * Create it only through newInstance, because onCreate throws when the arguments are missing.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.enableEdgeToEdge
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightStatusBars
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoCleared
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.CategoryLayerAdapter
import com.yahoo.mobile.client.android.monocle.adapter.CategoryLayerViewHolder
import com.yahoo.mobile.client.android.monocle.databinding.YmncFragmentCategoryLayerBinding
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.network.MonocleApiClient
import com.yahoo.mobile.client.android.monocle.network.listener.ResponseListener
import com.yahoo.mobile.client.android.monocle.network.listener.WeakResponseListener
import com.yahoo.mobile.client.android.monocle.theme.withMonocleStyle
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.setLimit
import com.yahoo.mobile.client.android.monocle.uimodel.setOffset
import com.yahoo.mobile.client.android.monocle.theme.isDarkMode
import com.yahoo.mobile.client.android.monocle.view.presenter.MNCEmptyViewPresenters
import java.util.UUID

/**
 * Dialog fragment to show category picker dialog.
 *
 * On API levels above 23 the status bar appearance follows the app light/dark mode.
 *
 * The dialog layout is inflated with a context processed by [withMonocleStyle], so the
 * proper monocle theme is applied to the whole dialog layout.
 */
class MNCCategoryDialogFragment : DialogFragment() {

    /**
     * Called from the confirm button with the selected category, which is null after the None
     * entry cleared it. It is skipped when the custom handler's onInterceptCategoryConfirmed
     * returns true.
     */
    interface OnCategoryConfirmListener {
        fun onCategoryConfirmed(category: MNCCategory?)
    }

    /**
     * With no handler set, the fragment's checks on this interface fall back to defaults: the
     * confirm button is shown, clicks get default handling and confirm is not intercepted.
     */
    interface MNCCustomBehaviorHandler {
        /**
         * Intercept category click events handler.
         *
         * @param category The category item clicked.
         */
        fun onCategoryClicked(category: MNCCategory?)

        /**
         * Client may declare whether to display confirm button to the user.
         */
        fun shouldDisplayConfirmButton(): Boolean

        /**
         * Client may choose whether to use the default handling mechanism by the SDK when
         * user clicks a category item.
         *
         * Note that if SDK should not handle the event, the user should declare the custom
         * handling mechanism insides [onCategoryClicked].
         *
         * @return True if the SDK should handle the category click event itself.
         */
        fun shouldHandleCategoryClickByDefault(): Boolean

        /**
         * Client may set to intercept the confirm call of category layer dialog.
         *
         * @param category Category has been selected by the user.
         * @param seller Seller data for in-booth category.
         * @return True if the client has done the handling and SDK should not do an extra handling,
         *   vice versa.
         */
        fun onInterceptCategoryConfirmed(category: MNCCategory?, seller: MNCSeller?): Boolean
    }

    /**
     * Repeats those no-handler defaults, so a subclass can override only the callbacks it needs.
     */
    open class MNCSimpleCustomBehaviorHandler : MNCCustomBehaviorHandler {
        override fun onCategoryClicked(category: MNCCategory?) { }

        override fun shouldDisplayConfirmButton(): Boolean = true

        override fun shouldHandleCategoryClickByDefault(): Boolean = true

        override fun onInterceptCategoryConfirmed(
            category: MNCCategory?,
            seller: MNCSeller?
        ): Boolean = false
    }

    /**
     * Bound to the fragment's view, so it is usable only from onViewCreated until the view is
     * destroyed.
     */
    private val binding: YmncFragmentCategoryLayerBinding by viewBinding(
        YmncFragmentCategoryLayerBinding::bind
    )

    /**
     * Created once per fragment instance and kept when the view is recreated, so the loaded list
     * stays without a new request.
     */
    private lateinit var adapter: CategoryLayerAdapter

    /**
     * Assigned in onViewCreated and read by fetchData, so fetchData must not run before
     * onViewCreated.
     */
    private lateinit var property: MNCAppProperty

    /**
     * The fragment's own clone from newInstance, so clicks change it without touching the caller's
     * condition object.
     */
    private lateinit var conditionData: MNCSearchConditionData
    private lateinit var trackingParams: MNCTrackingParams

    /**
     * Tied to the view lifecycle through autoCleared, like binding.
     */
    private var loadingView: View by autoCleared()
    /**
     * Starts from the arguments and is replaced by each updateUi call; the confirm button reads it
     * to fill the category level.
     */
    private var searchResult: MNCSearchResult? = null

    private var onCategoryConfirmListener: OnCategoryConfirmListener? = null
    private var customBehaviorHandler: MNCCustomBehaviorHandler? = null

    /**
     * Id returned by getProductList, used to cancel the pending request on a new fetch or when the
     * view is destroyed.
     */
    private var currentTaskId: UUID? = null

    /**
     * A search condition and tracking params are required and throw IllegalStateException when
     * absent; the search result may be missing, which makes onViewCreated fetch.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NO_TITLE, R.style.Theme_Monocle_Dialog)

        arguments?.let {
            conditionData = it.getParcelable(ARGUMENT_SEARCH_CONDITION)
                ?: throw IllegalStateException("missing search condition data")
            searchResult = it.getParcelable(ARGUMENT_SEARCH_RESULT)
            trackingParams = it.getParcelable(ARGUMENT_TRACK_PARAMS)
                ?: throw IllegalStateException("missing track parameters")
        } ?: throw IllegalStateException("missing arguments")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                // Status bar icons follow the app light/dark mode.
                window?.setAppearanceLightStatusBars(!requireContext().isDarkMode())
                // Let the dialog draw behind the system bars.
                window?.enableEdgeToEdge()
            }
        }
    }

    /**
     * The inflater passed in comes from onGetLayoutInflater, so the layout is inflated with the
     * monocle-styled context.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.ymnc_fragment_category_layer, container, false)
    }

    /**
     * Cancels the pending request before the view goes, so its callback does not act on a
     * destroyed view.
     */
    override fun onDestroyView() {
        currentTaskId?.let {
            MonocleApiClient.cancelRequest(it)
            currentTaskId = null
        }
        super.onDestroyView()
    }

    /**
     * Reads conditionData, so it relies on onCreate having filled it; forceThemeId from the UI
     * spec picks the theme passed to withMonocleStyle.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(
            requireContext().withMonocleStyle(conditionData.uiSpec.forceThemeId)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        property = MonocleEnvironment.appProperty

        // Clickable so that, while visible, the overlay takes touches meant for the list below it.
        loadingView = binding.ymncLoadingStub.inflate().apply {
            visibility = View.GONE
            isClickable = true
        }

        with(binding.ymncRecyclerView) {
            layoutManager = LinearLayoutManager(requireContext()).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
        }

        with(binding.ymncToolbar) {
            // Store or seller searches get a booth title from the app property, and all other
            // searches get the fixed string.
            title = if (conditionData.isInStoreOrSeller) {
                MNCAppProperty.getCategoryDialogTitleInBooth(
                    MonocleEnvironment.appProperty,
                    conditionData
                )
            } else {
                getString(R.string.ymnc_category_layer_title)
            }

            setNavigationOnClickListener {
                dismiss()
            }

            edgeToEdgeModifier.extendToTopSystemBar()
        }

        with(binding.ymncEmptyView.ymncEmptyviewContainer) {
            visibility = View.GONE
        }

        // Gives the product count the same text color state list as the confirm button.
        binding.ymncProductCount.setTextColor(binding.ymncConfirmButton.textColors)
        binding.ymncProductCount.edgeToEdgeModifier.fitsSystemBarsByPadding(right = true)

        with(binding.ymncConfirmContainer) {
            // The container is hidden only when a handler explicitly returns false, and a null
            // handler leaves it visible.
            visibility = if (customBehaviorHandler?.shouldDisplayConfirmButton() != false) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        with(binding.ymncConfirmButton) {
            // The dialog is dismissed first. Then a clone of the condition, with its category
            // level filled from the cached result, goes to the handler. The confirm listener is
            // called only when the handler is null or returns false.
            setOnClickListener { _ ->
                dismiss()

                val data = conditionData.fillCategoryLevel(searchResult)

                if (customBehaviorHandler?.onInterceptCategoryConfirmed(
                        data.category,
                        data.seller
                    ) != true
                ) {
                    onCategoryConfirmListener?.onCategoryConfirmed(data.category)
                }
            }

            edgeToEdgeModifier.extendToBottomSystemBar()
        }

        // On first view creation the adapter is built and data is loaded. On later view recreation
        // the existing adapter is only reattached at the end.
        if (!this::adapter.isInitialized) {
            adapter = CategoryLayerAdapter()

            adapter.eventHub {
                setOnClickListener(CategoryLayerViewHolder::class.java, onCategoryClicked)
            }

            // A result passed in the arguments is shown at once without a network request.
            if (searchResult != null) {
                updateUi(searchResult)
            } else {
                fetchData()
            }
        }

        with(binding.ymncRecyclerView) {
            adapter = this@MNCCategoryDialogFragment.adapter
        }
    }

    fun setCustomBehaviorHandler(listener: MNCCustomBehaviorHandler) {
        customBehaviorHandler = listener
    }

    fun setOnCategoryConfirmListener(listener: OnCategoryConfirmListener) {
        onCategoryConfirmListener = listener
    }

    /**
     * Cancels any earlier request so that only the latest conditions reach updateUi.
     */
    private fun fetchData() {
        currentTaskId?.let {
            MonocleApiClient.cancelRequest(it)
        }

        loadingView.visibility = View.VISIBLE

        // One product at offset 0 is enough, because the shown code reads only the categories,
        // category tree, categoryInfo and total from the response.
        conditionData.setLimit(1)
        conditionData.setOffset(0)
        conditionData.spaceId = trackingParams.spaceId.toString()

        // The listener's callbacks run updateUi or show the retry view.
        currentTaskId = MonocleApiClient.getProductList(
            property,
            conditionData,
            WeakResponseListener.from(onCategoriesLoaded)
        )
    }

    /**
     * Caches the result and picks the list to show. With a seller, the seller's custom categories
     * for the selected category are used. If there are none, the list is empty when a category is
     * selected and falls back to the result's categories when none is selected. Without a seller,
     * the result's categories are always used.
     */
    private fun updateUi(searchResult: MNCSearchResult?) {
        this.searchResult = searchResult
        val data = conditionData.fillCategoryLevel(searchResult)
        val category = data.category

        // A null result leaves the adapter untouched and reports a total of 0.
        val total = if (searchResult != null) {
            val catTree = searchResult.catTree
            val categories = if (data.hasSeller) {
                // With a seller, the seller's own categories are listed.
                searchResult.getCustomCategories(category) ?: if (category != null) {
                    // No custom categories for the selected category.
                    emptyList()
                } else {
                    searchResult.categories
                }
            } else {
                searchResult.categories
            }
            val total = searchResult.total
            adapter.setData(
                catTree,
                data,
                categories,
                total.toLong()
            )
            category?.buildCategoryPath(catTree)
            total
        } else {
            0L
        }

        // The count is blank only when there is no seller and the selected category is fake. For
        // example, a total of 1234 is shown through the format string as the Int 1234.
        binding.ymncProductCount.text = if (data.hasSeller || category == null || !category.isFake) {
            string(R.string.ymnc_filter_result_count, total.toInt())
        } else {
            ""
        }

        loadingView.visibility = View.GONE
        with(binding.ymncEmptyView.ymncEmptyviewContainer) {
            visibility = View.GONE
        }
    }

    /**
     * launchWhenStarted holds the UI work until the fragment is at least started, so a response
     * that arrives while it is stopped is applied when it returns.
     */
    private val onCategoriesLoaded = object : ResponseListener<MNCSearchResult> {
        override fun onSuccess(result: MNCSearchResult) {
            lifecycleScope.launchWhenStarted {
                updateUi(result)
            }
        }

        // On failure the loading overlay is hidden and the empty view shows a no-network message,
        // with a refresh action that calls fetchData again.
        override fun onFailure(statusCode: Int, failureMessage: String?) {
            lifecycleScope.launchWhenStarted {
                loadingView.visibility = View.GONE
                with(binding.ymncEmptyView.ymncEmptyviewContainer) {
                    this.statusCode = statusCode
                    setPresenter(MNCEmptyViewPresenters.WithAction(
                        string(R.string.ymnc_search_no_network),
                        string(R.string.ymnc_search_refresh),
                        onEmptyViewActionClicked,
                    ))
                    visibility = View.VISIBLE
                }
            }
        }
    }
    /**
     * Retries with the same conditionData, which still holds the category that was last clicked.
     */
    private val onEmptyViewActionClicked = View.OnClickListener {
        fetchData()
    }

    /**
     * Clicks on holders whose data is not an MNCCategory are ignored. srpEntry is set before the
     * fake-category check, so even ignored fake clicks mark it.
     */
    private val onCategoryClicked = OnViewHolderClickListener { event ->
        val cat = event.holder.configuration.data as? MNCCategory ?: return@OnViewHolderClickListener

        // MNCCategory.None is the "remove level" entry: clicking it clears the selected category
        // instead of narrowing to it.
        val removeLevel = (cat == MNCCategory.None)
        // A fake category other than None ends the click with no selection change and no fetch.
        val isMyHome = cat.isFake
        // True when no handler is set or the handler asks for default handling.
        val customBehaviorProcessed = customBehaviorHandler?.shouldHandleCategoryClickByDefault() != false

        conditionData.srpEntry = MNCSearchConditionData.SrpEntry.CategoryNarrowDownFromDialog

        if (!removeLevel && isMyHome) {
            return@OnViewHolderClickListener
        }

        // With default handling, the clicked category takes the previous category as its original
        // path, appends itself and becomes the selection, or None clears the selection, and a
        // fetch follows. Otherwise only the handler is told, and neither the category nor the list
        // changes.
        if (customBehaviorProcessed) {
            if (!removeLevel) {
                cat.setOriginalCategoryPath(conditionData.category)
                cat.addCategoryPath(cat)
                conditionData.category = cat
            } else {
                conditionData.category = null
            }
            fetchData()
        } else {
            customBehaviorHandler?.onCategoryClicked(cat)
        }
    }

    /**
     * Bundle keys shared by both factories and onCreate.
     */
    companion object {

        private const val ARGUMENT_SEARCH_CONDITION = "condition_data"
        private const val ARGUMENT_SEARCH_RESULT = "search_result"
        private const val ARGUMENT_TRACK_PARAMS = "tracking_parameter"

        /**
         * Public entry point with no search result, so the first view always fetches; tracking
         * uses MNCSpaceId.None, which becomes the request's spaceId in fetchData.
         */
        @JvmStatic
        fun newInstance(conditionData: MNCSearchConditionData): MNCCategoryDialogFragment {
            val args = Bundle().apply {
                putParcelable(ARGUMENT_SEARCH_CONDITION, conditionData.clone())
                putParcelable(ARGUMENT_TRACK_PARAMS, MNCTrackingParams.buildTrackingParams {
                    setSpaceId(MNCSpaceId.None)
                })
            }

            return MNCCategoryDialogFragment().apply {
                arguments = args
            }
        }

        /**
         * A null search result leaves its key out of the bundle, so onCreate reads null and
         * onViewCreated fetches.
         */
        internal fun newInstance(
            conditionData: MNCSearchConditionData,
            searchResult: MNCSearchResult?,
            trackingParams: MNCTrackingParams
        ): MNCCategoryDialogFragment {
            val args = Bundle().apply {
                putParcelable(ARGUMENT_SEARCH_CONDITION, conditionData.clone())
                if (searchResult != null) {
                    putParcelable(ARGUMENT_SEARCH_RESULT, searchResult)
                }
                putParcelable(ARGUMENT_TRACK_PARAMS, trackingParams)
            }

            return MNCCategoryDialogFragment().apply {
                arguments = args
            }
        }
    }
}


/**
 * A null result or an empty categoryInfo gives no level, and the category is left as it is.
 */
internal fun MNCSearchConditionData.fillCategoryLevel(searchResult: MNCSearchResult?): MNCSearchConditionData {
  // Works on a clone and fills only a category that has no level, by copying it. For example, a
  // category with a null level and a first categoryInfo level of 2 becomes a copy with level 2,
  // while a category that already has level 3 stays as it is.
  return this.clone().apply {
    val level = searchResult?.categoryInfo?.firstOrNull()?.level
    if (category != null && category?.level == null && level != null) {
      category = category?.copy(level = level)
    }
  }
}
