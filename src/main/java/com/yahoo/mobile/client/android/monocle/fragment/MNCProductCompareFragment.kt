/*
 * Full-screen comparison dialog that asks the view model to load products through a parcelled data
 * loader and shows them in a table with one column per product. The view model's LiveData result
 * drives the view: success fills the table, not-found shows a plain empty view and failure shows a
 * retry action that reloads. Click listeners, registered per view-holder class in onViewCreated,
 * toggle hiding rows whose values match, remove or like products, open a product page through the
 * host listener and toggle cell selection, sending tracking events along the way. Instances must
 * come from newInstance, which stores the loader in the arguments.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.enableEdgeToEdge
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightStatusBars
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.requireThemedContext
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoCleared
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.databinding.YmncFragmentProductCompareBinding
import com.yahoo.mobile.client.android.monocle.manager.LikeStateManager
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.theme.isDarkMode
import com.yahoo.mobile.client.android.monocle.theme.withMonocleStyle
import com.yahoo.mobile.client.android.monocle.tracking.IMNCProductCompareTracker
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.tracking.TrackEventName
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.view.MNCProductsComparisonManager
import com.yahoo.mobile.client.android.monocle.view.TableRowData
import com.yahoo.mobile.client.android.monocle.view.TableUiSpec
import com.yahoo.mobile.client.android.monocle.view.presenter.MNCEmptyViewPresenters
import com.yahoo.mobile.client.android.monocle.viewmodel.ProductComparisonResult
import com.yahoo.mobile.client.android.monocle.viewmodel.ProductComparisonViewModel

/**
 * True when all items map to one value: the text for plain cells and the list of tag specs for tag
 * cells. For example ["8GB", "8GB"] gives one distinct value and returns true, while ["8GB",
 * "16GB"] returns false; an empty list has zero distinct values and returns false, and any other
 * item type throws IllegalStateException.
 */
fun List<Any>.hasSameSpec(): Boolean {
  return map { item ->
    when (item) {
      is ProductCompareRowItem -> item.itemText
      is ProductCompareRowItemTags -> item.tagPresenters.map { it.tagSpec }
      else -> throw IllegalStateException("Unsupported type ${item::class.java.simpleName}")
    }
  }.distinct().size == 1
}


class MNCProductCompareFragment : DialogFragment() {
    private val binding by viewBinding(YmncFragmentProductCompareBinding::bind)
    /**
     * Read lazily from the arguments written by newInstance, first on the first loadProducts call;
     * it throws IllegalStateException if the fragment was created without them.
     */
    private val productLoader by lazy {
        arguments?.getParcelable<MNCProductCompareDataLoader>(EXTRA_PRODUCT_LOADER)
            ?: throw IllegalStateException("productLoader is null")
    }
    private val viewModel: ProductComparisonViewModel by viewModels()
    private val property: MNCAppProperty by lazy {
        MonocleEnvironment.appProperty
    }
    /**
     * Lazy because it resolves dimensions and a themed colour, which need the fragment attached to
     * a context; it is first built on the first loadProducts call.
     */
    private val tableUiSpec: TableUiSpec by lazy {
        TableUiSpec(
            rowTitleWidth = pixelSize(R.dimen.ymnc_product_compare_row_title_width),
            columnWidth = pixelSize(R.dimen.ymnc_product_compare_column_width),
            dividerColor = requireThemedContext().styledAttrs.getColor(R.attr.ymncSingleLinePrimary),
            dividerSize = pixelSize(R.dimen.ymnc_product_compare_divider_size),
            viewHolderFactory = ProductCompareViewHolderFactory()
        )
    }
    /**
     * Assigned in onViewCreated and read only by the isLoading observer.
     */
    private var loadingView by autoCleared<View>()
    private var onDismissed: (() -> Unit)? = null
    private var onSearchPerformListener: IMNCSearchPerformListener? = null
    private var customTracker: IMNCProductCompareTracker? = null
    /**
     * Empty search condition passed as context to every tracking event this fragment sends.
     */
    private val conditionData = MNCSearchConditionData()
    val trackingParams: MNCTrackingParams = MNCTrackingParams.buildTrackingParams {
        setSpaceId(MNCSpaceId.ProductComparison)
    }

    private val onCompareDataLoaded = Observer<ProductComparisonResult> { result: ProductComparisonResult ->
        when (result) {
            is ProductComparisonResult.Succeed -> {
                binding.ymncTableLayout.setData(result.data)
                binding.ymncEmptyView.ymncEmptyviewContainer.setVisibility(View.GONE)
            }
            is ProductComparisonResult.NotFound -> {
                binding.ymncEmptyView.ymncEmptyviewContainer.apply {
                    // status code for "no content"
                    statusCode = -4

                    setPresenter(
                        MNCEmptyViewPresenters.Default(
                            string(R.string.ymnc_search_no_content)
                        )
                    )
                    setVisibility(View.VISIBLE)
                }
            }
            is ProductComparisonResult.Failed -> {
                binding.ymncEmptyView.ymncEmptyviewContainer.apply {
                    // status code for "no network"; the retry action checks for it
                    statusCode = 0
                    // onEmptyViewActionClicked is declared further down, but it is read only when
                    // this observer runs, after construction has initialized it.
                    setPresenter(
                        MNCEmptyViewPresenters.WithAction(
                            string(R.string.ymnc_search_no_network),
                            string(R.string.ymnc_search_refresh),
                            onEmptyViewActionClicked
                        )
                    )
                    setVisibility(View.VISIBLE)
                }
            }
            else -> {
                // do nothing
            }
        }
    }

    private val onEmptyViewActionClicked = View.OnClickListener {
        val emptyView = binding.ymncEmptyView.ymncEmptyviewContainer
        // Only the failure state's code 0 reloads; taps while the not-found code is set do
        // nothing.
        when (emptyView.statusCode) {
            0 -> {
                // Each retry gets a fresh LiveData from the view model and observes it with the
                // same observer.
                loadProducts()
            }
        }
    }

    private val onHeaderTitleClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val title = event.holder.configuration.data as? ProductCompareHeaderTitle ?: return
            val show = !title.showSameSpecValues
            title.showSameSpecValues = show

            // force refresh header text
            binding.ymncTableLayout.notifyHeaderTitleChanged()

            // Update row
            if (binding.ymncTableLayout.headersAdapter.itemCount <= 1) return
            // When the headers adapter holds at most one item the method stops after refreshing
            // the title text. Otherwise each row whose cells all share one value is shown when
            // same-spec values are switched on and hidden when they are off, and rows with
            // differing values are untouched; for example, a row where two phones both list "8GB"
            // hides on one tap and returns on the next.
            val rowsAdapter = binding.ymncTableLayout.rowsAdapter
            for (i in 0 until rowsAdapter.itemCount) {
                val rowData = rowsAdapter[i] as? TableRowData ?: continue
                if (!rowData.rowItems.hasSameSpec()) continue
                if (show) binding.ymncTableLayout.showRow(i)
                else binding.ymncTableLayout.hideRow(i)
            }
        }
    }

    private val onHeaderClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // This cast holds because the listener is registered only for
            // ProductCompareHeaderViewHolder in onViewCreated.
            val holder = event.holder as ProductCompareHeaderViewHolder
            val data = (holder.configuration.data as? ProductCompareHeader) ?: return
            val product = data.product
            when (event.view.id) {
                R.id.ymnc_table_header_close_button -> {
                    // With one header left, closing it dismisses the whole dialog rather than
                    // leaving an empty table; otherwise its column is removed at the holder's
                    // adapter position. An itemCount of 1 gives 0 and dismisses, while 3 gives 2
                    // and removes one column.
                    if (binding.ymncTableLayout.headersAdapter.itemCount - 1 <= 0) {
                        dismiss()
                    } else {
                        binding.ymncTableLayout.removeColumn(holder.adapterPosition)
                    }
                    // The product is dropped from the shared comparison manager in both branches.
                    MNCProductsComparisonManager.removeProduct(data.product)

                    val mParams = trackingParams
                    TrackEventName.ProductComparisonItemDeleted.createEvent(
                        mParams, conditionData
                    )
                        .withTargetId(product)
                        .withTargetName(product)
                        .send()
                }

                R.id.ymnc_table_header_like_button -> {
                    // update data using latest like state.
                    LikeStateManager.updateLikeState(product.id, product, holder.isLiked())

                    val mParams = trackingParams
                    TrackEventName.ProductComparisonLikeButtonClicked.createEvent(
                        mParams, conditionData
                    )
                        .withTargetId(product)
                        .withTargetName(product)
                        .send()
                }

                else -> {
                    // Any other click on the header opens the product page, and only when a host
                    // listener has been set.
                    onSearchPerformListener?.showProductItemPage(data.product)

                    val mParams = trackingParams
                    TrackEventName.ProductComparisonItemClicked.createEvent(
                        mParams, conditionData
                    )
                        .withTargetId(product)
                        .withTargetName(product)
                        .send()
                }
            }
        }
    }

    private val onRowItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as ProductCompareRowItemViewHolder
            val rowItem = (holder.configuration.data as? ProductCompareRowItem) ?: return
            // Toggles the cell's selection and redraws only that cell, addressed by its row
            // position and its position within the row.
            rowItem.selected = !rowItem.selected
            binding.ymncTableLayout.notifyRowItemChanged(holder.rowPosition, holder.adapterPosition)
        }
    }

    private val onRowItemTagsClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as ProductCompareRowItemTagsViewHolder
            val rowItem = (holder.configuration.data as? ProductCompareRowItemTags) ?: return
            // Same toggle as plain cells, applied to a tag cell.
            rowItem.selected = !rowItem.selected
            binding.ymncTableLayout.notifyRowItemChanged(holder.rowPosition, holder.adapterPosition)
        }
    }

    private fun loadProducts() {
        // Each call requests a new LiveData from the view model and binds it to the view
        // lifecycle, so results stop arriving once the view is destroyed.
        viewModel.loadProducts(requireThemedContext(), property, tableUiSpec, productLoader).observe(viewLifecycleOwner, onCompareDataLoaded)
    }

    /**
     * Without a dialog the dismiss callback runs here; otherwise it runs once, from onDismiss below.
     */
    override fun dismissAllowingStateLoss() {
        if (dialog == null) onDismissed?.invoke()
        super.dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created in onCreateDialog, so it is set here;
        // STYLE_NO_TITLE removes the dialog's title area.
        setStyle(STYLE_NO_TITLE, R.style.Theme_Monocle_Dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Same window styling as MNCDialogFragment: API 24 and up only, with the status bar
            // icon colour following the dark-mode check.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                window?.setAppearanceLightStatusBars(!requireContext().isDarkMode())
                window?.enableEdgeToEdge()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ymnc_fragment_product_compare, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        onDismissed?.invoke()
        super.onDismiss(dialog)
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // Clones the inflater with a styled context, so the layout inflated in onCreateView
        // resolves the theme attributes it uses.
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(requireContext().withMonocleStyle())
    }

    override fun onResume() {
        super.onResume()
        // A screen view is sent on every resume, followed by the host's tracker if one was set.
        TrackEventName.ProductComparisonDisplayed.createScreenView(MNCSpaceId.ProductComparison, conditionData)
            .withSpaceId()
            .withScreenName()
            .send()
        customTracker?.logScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The overlay starts hidden, and being clickable lets it take touches while shown, so the
        // table below cannot be tapped during loading.
        loadingView = binding.ymncLoadingView.apply {
            visibility = View.GONE
            isClickable = true
        }
        binding.ymncEmptyView.ymncEmptyviewContainer.visibility = View.GONE
        binding.ymncCloseButton.setOnClickListener {
            dismiss()
        }
        binding.ymncTableLayout.apply {
            this.setOnHeaderTitleClickListener(onHeaderTitleClicked)
            // Listeners are keyed by view-holder class, which is what lets each click handler cast
            // event.holder to that class.
            this.setOnHeaderClickListener(ProductCompareHeaderViewHolder::class.java, onHeaderClicked)
            this.setOnRowItemClickListener(ProductCompareRowItemViewHolder::class.java, onRowItemClicked)
            this.setOnRowItemClickListener(ProductCompareRowItemTagsViewHolder::class.java, onRowItemTagsClicked)
        }
        binding.ymncToolbar.apply {
            // The toolbar extends under the top system bar and the table is padded for the bottom
            // system bar, to match the edge-to-edge window set in onCreateDialog.
            edgeToEdgeModifier.extendToTopSystemBar()
        }
        binding.ymncTableLayout.apply {
            edgeToEdgeModifier.fitsSystemBarsByPadding(bottom = true)
        }

        // isLoading toggles the loading overlay independently of the result observer.
        viewModel.isLoading.observe(viewLifecycleOwner) {
            loadingView.isVisible = it
        }

        loadProducts()
    }

    /**
     * Returns this so setup calls can be chained after newInstance; setTracker below does not.
     */
    fun setOnDismissListener(block: () -> Unit): MNCProductCompareFragment {
        onDismissed = block
        return this
    }

    fun setSearchPerformListener(listener: IMNCSearchPerformListener?): MNCProductCompareFragment {
        onSearchPerformListener = listener
        return this
    }

    fun setTracker(tracker: IMNCProductCompareTracker) {
        customTracker = tracker
    }

    interface IMNCSearchPerformListener {
        fun showProductItemPage(product: MNCProduct)
    }

    companion object {
        private const val EXTRA_PRODUCT_LOADER = "product_loader"

        @JvmOverloads
        @JvmStatic
        fun newInstance(loader: MNCProductCompareDataLoader = MNCProductCompareDataLoader()): MNCProductCompareFragment {
            return MNCProductCompareFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_PRODUCT_LOADER, loader)
                }
            }
        }
    }
}
