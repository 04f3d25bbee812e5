/*
 * Shows a full-screen panel of products similar to one product or to a region of a photo, with
 * sorting and selection for comparison. The Builder packs the options into one parcelable
 * condition object in the arguments, and onCreate reads it back before the base class needs the
 * theme and tracking params. onViewCreated wires the adapter, grid and header, then observes the
 * view model; it starts a load only when the view model holds no result yet. Each result, and each
 * confirmed sort, refills the adapter through refreshList. Selection mode is one flag shared by
 * the header checkbox, product taps and the compare dialog's dismiss callback, while the chosen
 * products live in MNCProductsComparisonManager.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import android.os.Bundle
import android.view.View
import androidx.core.os.BundleCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoCleared
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.holder.SimilarProductsImageSearchEntranceViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductPricePresentSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductPricePresenter
import com.yahoo.mobile.client.android.monocle.databinding.YmncFragmentSimilarProductsBinding
import com.yahoo.mobile.client.android.monocle.databinding.YmncSimilarProductsPrimaryProductInfoBinding
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCFilterType
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.prism.MNCPrismModelType
import com.yahoo.mobile.client.android.monocle.network.DefaultSimilarProductsDataSource
import com.yahoo.mobile.client.android.monocle.network.MNCSimilarProductsDataSource
import com.yahoo.mobile.client.android.monocle.tracking.IMNCProductCompareTracker
import com.yahoo.mobile.client.android.monocle.tracking.IMNCSimilarPanelTracker
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.tracking.SimilarProductsCompositeTracker
import com.yahoo.mobile.client.android.monocle.tracking.SimilarProductsDefaultTracker
import com.yahoo.mobile.client.android.monocle.tracking.TrackEventPrefix
import com.yahoo.mobile.client.android.monocle.uimodel.IMNCUiFilterSet
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSimilarProductsConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSimilarProductsUiSpec
import com.yahoo.mobile.client.android.monocle.view.MNCProductsComparisonManager
import com.yahoo.mobile.client.android.monocle.view.listener.IMNCOnFilterConfirmListener
import com.yahoo.mobile.client.android.monocle.viewmodel.MNCSimilarProductsResult
import com.yahoo.mobile.client.android.monocle.viewmodel.SimilarProductsViewModel
import java.io.File

/**
 * The view model outlives view recreation, so a recreated view shows the earlier result again
 * instead of loading it anew.
 */
class MNCSimilarProductsFragment : MNCFullScreenFragment(R.layout.ymnc_fragment_similar_products) {

    /**
     * Both calls go through searchPerformListener, which onDestroy sets to null, so after that
     * they are dropped.
     */
    interface IMNCSearchPerformListener {
        fun showProductItemPage(product: MNCProduct)

        /**
         * The image search entrance at the end of the list was tapped.
         */
        fun showImageSearchPage(conditionData: MNCSimilarProductsConditionData)
    }

    /**
     * Builds the panel for one product; without custom tracking params the Similar space id is
     * used.
     */
    class Builder {
        /**
         * The same uiSpec object is passed into conditionData below, so the uiSpec setters change
         * what build() bundles.
         */
        private val uiSpec = MNCSimilarProductsUiSpec()
        private val conditionData = MNCSimilarProductsConditionData(uiSpec = uiSpec)

        /**
         * Each setter returns the Builder through apply, so calls can be chained before build().
         */
        fun setProduct(product: MNCProduct) = apply { conditionData.product = product }

        fun setDisplayMode(displayMode: MNCDisplayMode) = apply { uiSpec.displayMode = displayMode }

        fun setCustomTrackingParams(trackingParams: MNCTrackingParams) = apply {
            conditionData.customTrackingParams = trackingParams
        }

        fun setEnableProductComparison(enable: Boolean) = apply { uiSpec.enableProductComparison = enable }

        fun setEnableSortBar(enable: Boolean) = apply { uiSpec.enableSortBar = enable }

        fun setDefaultExpanded(expanded: Boolean) = apply { uiSpec.defaultExpanded = expanded }

        fun setEnableProductInfo(enable: Boolean) = apply { uiSpec.enableProductInfo = enable }

        /**
         * Searches products like the region [roi] ("left,top,right,bottom") of the photo, detected
         * as [detectedCategory] by the model of [modelVersion].
         */
        fun setImageSearchParameters(
            imageFile: File,
            roi: String,
            modelVersion: Int,
            detectedCategory: Int
        ) = apply {
            // A non-null imageFile also hides the image search entrance in onViewCreated.
            conditionData.imageFile = imageFile
            conditionData.roi = roi
            conditionData.modelVersion = modelVersion
            conditionData.detectedCategory = detectedCategory
            conditionData.modelType = MNCPrismModelType.Image
        }

        /**
         * The condition data goes into the arguments, so onCreate can read it back when the
         * fragment is recreated.
         */
        fun build(): MNCSimilarProductsFragment = MNCSimilarProductsFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_CONDITION_DATA, this@Builder.conditionData)
            }
        }
    }

    companion object {
        /**
         * The key is shared by build() and onCreate; the two must match or onCreate throws.
         */
        private const val ARG_CONDITION_DATA = "arg_similar_products_condition_data"
    }

    private val binding: YmncFragmentSimilarProductsBinding by viewBinding(YmncFragmentSimilarProductsBinding::bind)

    /**
     * When the view is destroyed, the cleanup block removes the scroll listeners and the adapter
     * from the old RecyclerView.
     */
    private var recyclerView: RecyclerView by autoCleared {
        it.clearOnScrollListeners()
        it.adapter = null
    }

    /**
     * This flag is read by the compare button, product taps, the primary checkbox and the compare
     * dialog's dismiss callback.
     */
    private var isInSelectionMode = false

    /**
     * Public field for Java callers; setSearchPerformListener sets the same field.
     */
    @JvmField
    var searchPerformListener: IMNCSearchPerformListener? = null

    /**
     * Set before the panel is shown to replace the default tracking.
     */
    var tracker: IMNCSimilarPanelTracker = SimilarProductsCompositeTracker()

    /**
     * Where the products come from; null loads the similar products of the condition's product.
     */
    private var dataSource: MNCSimilarProductsDataSource? = null

    /**
     * When this is null, the comparison dialog gets no tracker from this panel.
     */
    private var productCompareTracker: IMNCProductCompareTracker? = null

    /**
     * When the result arrived, for the dismiss event; 0 while loading.
     */
    private var loadedAt = 0L

    /**
     * Set in onCreate before super.onCreate. customTrackingParams and forceThemeId read it, so
     * they cannot be used before that.
     */
    private lateinit var conditionData: MNCSimilarProductsConditionData

    private val similarProductsViewModel: SimilarProductsViewModel by viewModels()
    /**
     * Created in onViewCreated. A fragment can be destroyed without a view, which is why onDestroy
     * checks isInitialized.
     */
    private lateinit var adapter: MNCSimilarProductsAdapter

    /**
     * The primary product container is nullable in the binding. When it is missing, the header
     * info and checkbox steps are skipped.
     */
    private fun getProductBinding(): YmncSimilarProductsPrimaryProductInfoBinding? =
        binding.ymncHeaderContainer.ymncPrimaryProduct.ymncPrimaryProductContainer?.ymncPrimaryProductInfo

    /**
     * Without custom params, each read builds new params with the Similar space id.
     */
    override val customTrackingParams: MNCTrackingParams?
        get() = conditionData.customTrackingParams ?: MNCTrackingParams.buildTrackingParams {
            setSpaceId(MNCSpaceId.Similar)
        }

    /**
     * Null when the condition data has no uiSpec.
     */
    override val forceThemeId: Int?
        get() = conditionData.uiSpec?.forceThemeId

    /**
     * Used in onCreate for the default tracker, with the Similar event prefix.
     */
    override fun createTrackingParams(): MNCTrackingParams = buildTrackingParams {
        setEventPrefix(TrackEventPrefix.Similar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The condition data is read first: the theme and tracking params depend on it.
        conditionData = BundleCompat.getParcelable(
            requireArguments(),
            ARG_CONDITION_DATA,
            MNCSimilarProductsConditionData::class.java
        ) ?: throw IllegalStateException("conditionData is missing")
        // After super, only a SimilarProductsCompositeTracker gets the default tracker added. Any
        // other tracker set before onCreate runs alone.
        super.onCreate(savedInstanceState)
        (tracker as? SimilarProductsCompositeTracker)?.add(SimilarProductsDefaultTracker(createTrackingParams()))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Condition data without a uiSpec falls back to the default spec.
        val uiSpec = conditionData.uiSpec ?: MNCSimilarProductsUiSpec()

        adapter = MNCSimilarProductsAdapter(MonocleEnvironment.appProperty).apply {
            displayMode = uiSpec.displayMode
            enableSortBar = uiSpec.enableSortBar
            // Image search is a shopping feature; a panel opened from image search gets no entrance.
            enableImageSearchEntrance =
                MonocleEnvironment.appProperty == MNCAppProperty.Sas && conditionData.imageFile == null
            setOnFilterConfirmListener(onSortConfirmed)
            // Grid and list holders share onProductClicked, so taps are handled the same in both
            // display modes.
            eventHub {
                setOnClickListener(MNCSimilarProductGridViewHolder::class.java, onProductClicked)
                setOnClickListener(MNCSimilarProductListViewHolder::class.java, onProductClicked)
                setOnClickListener(SimilarProductsImageSearchEntranceViewHolder::class.java, onImageSearchEntranceClicked)
            }
        }
        recyclerView = binding.ymncRecyclerView
        // The adapter supplies both the column count and the span of each item.
        recyclerView.layoutManager = GridLayoutManager(requireContext(), adapter.numColumns).apply {
            spanSizeLookup = adapter.spanSizeLookup
        }
        recyclerView.adapter = adapter

        binding.ymncHeaderContainer.ymncCloseButton.setOnClickListener { dismiss() }
        binding.ymncHeaderContainer.ymncCompareButton.apply {
            // The button is hidden, not removed, so its click listener stays set.
            visibility = if (uiSpec.enableProductComparison) View.VISIBLE else View.GONE
            setOnClickListener { onCompareButtonClicked() }
        }
        // Bound once per view; later selection changes update only the checkbox.
        bindPrimaryProduct(uiSpec.enableProductInfo)

        // Bound to the view's lifecycle: a recreated view adds a new observer, and that observer
        // receives any result already held.
        similarProductsViewModel.searchResult.observe(viewLifecycleOwner) { onResultLoaded(it) }
        if (similarProductsViewModel.searchResult.value == null) {
            // The default data source runs in the fragment's lifecycleScope. A source given later
            // through setDataSource does not affect a load that has already started.
            similarProductsViewModel.loadSimilarProducts(
                dataSource ?: DefaultSimilarProductsDataSource(MonocleEnvironment.appProperty, lifecycleScope),
                conditionData
            )
        }

        // Logged on every view creation, including recreations.
        tracker.logScreen(conditionData)
    }

    override fun onDestroy() {
        // A panel closed before its result arrived reports a load time of 0.
        tracker.logDismissed(conditionData, loadedAt, if (::adapter.isInitialized) adapter.productCount else 0)
        // Drops the host's listener so that callbacks still held, such as the compare dialog's
        // listener, reach no host.
        searchPerformListener = null
        super.onDestroy()
    }

    fun setSearchPerformListener(listener: IMNCSearchPerformListener?) {
        searchPerformListener = listener
    }

    /**
     * Takes effect only if it is called before onViewCreated starts the load.
     */
    fun setDataSource(dataSource: MNCSimilarProductsDataSource) {
        this.dataSource = dataSource
    }

    /**
     * Adds a tracker next to the default one; a tracker set through [tracker] takes none.
     */
    fun addTracker(tracker: IMNCSimilarPanelTracker) {
        (this.tracker as? SimilarProductsCompositeTracker)?.add(tracker)
    }

    /**
     * Given to the product comparison opened from this panel.
     */
    fun setProductCompareTracker(tracker: IMNCProductCompareTracker) {
        // Read when the compare button opens the comparison.
        productCompareTracker = tracker
    }

    /**
     * The compare button first switches the list into selection mode; with two or more products
     * selected it opens the comparison, otherwise it leaves selection mode.
     */
    private fun onCompareButtonClicked() {
        // First tap: the button only enters selection mode and logs the click.
        if (!isInSelectionMode) {
            setInSelectionMode(true)
            tracker.logCompareButtonClicked(conditionData)
            return
        }

        // With 0 or 1 products selected, a later tap leaves selection mode. Products already
        // chosen stay in the comparison list.
        if (MNCProductsComparisonManager.getProductCount() < 2) {
            setInSelectionMode(false)
            return
        }

        tracker.logStartProductComparison(conditionData)
        // Shown as a child dialog. Its dismiss callback re-syncs the checkboxes with any changes
        // made inside the comparison.
        MNCProductCompareFragment.newInstance().apply {
            productCompareTracker?.let { setTracker(it) }
            setSearchPerformListener(onStartComparisonListener.listener)
            setOnDismissListener(onStartComparisonListener.dialog)
        }.show(childFragmentManager, null)
    }

    /**
     * Keeps the flag, the adapter's checkboxes and the primary product checkbox in step.
     */
    private fun setInSelectionMode(isEnabled: Boolean) {
        isInSelectionMode = isEnabled
        adapter.setIsInSelectionMode(isEnabled)
        getProductBinding()?.ymncPrimaryProductCheckbox?.visibility = if (isEnabled) View.VISIBLE else View.GONE
    }

    /**
     * Adds the product to the comparison list or takes it out; returns whether it is in the list
     * afterwards (the list takes at most four valid products).
     */
    private fun toggleComparedProduct(product: MNCProduct): Boolean {
        if (MNCProductsComparisonManager.isProductContains(product)) {
            MNCProductsComparisonManager.removeProduct(product)
        } else {
            MNCProductsComparisonManager.addProduct(product)
        }
        // Membership is read back rather than assumed, so an add the list does not take returns
        // false and leaves the checkbox clear.
        return MNCProductsComparisonManager.isProductContains(product)
    }

    private fun bindPrimaryProduct(enableProductInfo: Boolean) {
        // With no product container in the layout, the header is left as inflated.
        val productInfo = getProductBinding() ?: return
        val product = conditionData.product
        // Hides the whole primary product header when product info is disabled or there is no
        // product.
        if (!enableProductInfo || product == null) {
            binding.ymncHeaderContainer.ymncPrimaryProduct.root.visibility = View.GONE
            return
        }

        productInfo.ymncPrimaryProductImage.loadImage(product.getDefaultImageUrl())
        productInfo.ymncPrimaryProductTitle.text = product.getTitle()
        ProductPricePresenter(ProductPricePresentSpecFactory(MonocleEnvironment.appProperty).create(product))
            .bindTo(productInfo.ymncPrimaryProductPrice)
        // Matches the current selection mode and comparison list, since the view may be recreated
        // mid-selection.
        productInfo.ymncPrimaryProductCheckbox.visibility = if (isInSelectionMode) View.VISIBLE else View.GONE
        productInfo.ymncPrimaryProductCheckbox.isSelected = MNCProductsComparisonManager.isProductContains(product)
        productInfo.ymncPrimaryProductCheckbox.setOnClickListener {
            // The checkbox shows the toggle's outcome, not simply the opposite of its old state.
            onPrimaryItemClicked()(toggleComparedProduct(product))
        }
    }

    private fun onResultLoaded(result: MNCSimilarProductsResult) {
        // The time is recorded once per delivered result, so a recreated view updates it again.
        loadedAt = System.currentTimeMillis()
        // The sort type is chosen before the lists are set, since only the list of the current
        // type is copied as the unsorted list.
        adapter.sortType = if (result.viewAlsoViewProducts.isEmpty() && result.imageSearchProducts.isNotEmpty()) {
            // Example: 0 view-also-view products and 5 image products gives Image. When both lists
            // are empty, the type is ViewAlsoView.
            MNCSimilarProductsSortType.Image
        } else {
            MNCSimilarProductsSortType.ViewAlsoView
        }
        adapter.setViewAlsoViewProducts(result.viewAlsoViewProducts)
        adapter.setImageSearchProducts(result.imageSearchProducts)
        refreshList()
    }

    private fun refreshList() {
        // The list is rebuilt from scratch on each refresh.
        adapter.clear()
        // A failed load shows no sort bar and no entrance, only an empty list.
        if (similarProductsViewModel.searchResult.value?.error == null) {
            adapter.addProductsWithHeaders()
        }
        // The whole list changes, so all items are rebound.
        adapter.notifyDataSetChanged()
    }

    private val onSortConfirmed = object : IMNCOnFilterConfirmListener {
        override fun onFiltersConfirmed(filterType: MNCFilterType, filterSet: IMNCUiFilterSet) {
            // The first matching sort id wins. Sets with none of these ids are ignored, and
            // Relevant is never picked here.
            val sortType = when {
                filterSet.hasSort(R.id.ymnc_filter_sort_image_search) -> MNCSimilarProductsSortType.Image
                filterSet.hasSort(R.id.ymnc_filter_sort_image_view_also_view) -> MNCSimilarProductsSortType.ViewAlsoView
                filterSet.hasSort(R.id.ymnc_filter_sort_price_asc) -> MNCSimilarProductsSortType.PriceAsc
                filterSet.hasSort(R.id.ymnc_filter_sort_price_desc) -> MNCSimilarProductsSortType.PriceDesc
                else -> return
            }
            // A sort confirmed before any result has arrived is ignored.
            val result = similarProductsViewModel.searchResult.value ?: return
            adapter.sortType = sortType
            // Setting the lists again refreshes the unsorted list for the new type; the price
            // sorts keep the list of the type shown before.
            adapter.setViewAlsoViewProducts(result.viewAlsoViewProducts)
            adapter.setImageSearchProducts(result.imageSearchProducts)
            refreshList()
            // Logged only when the sort is applied.
            tracker.logSortButtonClicked(conditionData, sortType)
        }
    }

    /**
     * Taps on holders whose data is not an MNCProduct are ignored.
     */
    private val onProductClicked = OnViewHolderClickListener { event ->
        val product = event.holder.getConfiguration().data as? MNCProduct ?: return@OnViewHolderClickListener
        // In selection mode a tap selects the product for comparison instead of opening it.
        if (isInSelectionMode) {
            onItemClicked.onClicked(event.holder)(toggleComparedProduct(product))
            return@OnViewHolderClickListener
        }
        // The adapter converts the holder's position, including any header rows, into the
        // product's position for tracking.
        val position = adapter.getProductPosition(event.holder.bindingAdapterPosition)
        tracker.logItemClicked(conditionData, product, position, adapter.productCount)
        searchPerformListener?.showProductItemPage(product)
    }

    private val onImageSearchEntranceClicked = OnViewHolderClickListener {
        tracker.logImageSearchEntranceClicked(conditionData)
        // The host receives the whole condition data, including any image parameters.
        searchPerformListener?.showImageSearchPage(conditionData)
    }

    /**
     * Returns a callback that marks the tapped holder's row with the toggle's result.
     */
    private val onItemClicked = object {
        fun onClicked(holder: RecyclerView.ViewHolder): (Boolean) -> Unit = { selected ->
            adapter.setIsSelected(holder.adapterPosition, selected)
        }
    }

    /**
     * Groups the two callbacks handed to the comparison dialog.
     */
    private val onStartComparisonListener = object {

        // Syncs the checkbox states with the comparison list while in selection mode
        val dialog: () -> Unit = {
            if (isInSelectionMode) {
                conditionData.product?.let {
                    getProductBinding()?.ymncPrimaryProductCheckbox?.isSelected =
                        MNCProductsComparisonManager.isProductContains(it)
                }
                // Re-syncs the list's checkboxes after the dialog may have changed the comparison
                // list.
                adapter.updateSelectedProducts()
            }
        }

        val listener = object : MNCProductCompareFragment.IMNCSearchPerformListener {

            override fun showProductItemPage(product: MNCProduct) {
                // The listener is read at call time, so after onDestroy the call is dropped.
                searchPerformListener?.showProductItemPage(product)
            }
        }
    }

    /**
     * Invoked as onPrimaryItemClicked()(checked). The outer call yields the setter for the primary
     * checkbox.
     */
    private val onPrimaryItemClicked: () -> (Boolean) -> Unit = {
        { isChecked ->
            getProductBinding()?.ymncPrimaryProductCheckbox?.isSelected = isChecked
        }
    }
}
