/*
 * Shows similar products as a RecyclerView whose adapter is also its own mutable row list, with a
 * sort bar, product rows and an image search entrance. Products are kept in three lists. The two
 * setters fill the view-also-view or image search list and copy it into unsortedProducts only when
 * sortType matches. addProductsWithHeaders then appends rows chosen by sortType. View types come
 * from each row's class and displayMode, and small updates go through private payload classes.
 * setOnFilterConfirmListener must be called before a sort bar holder is created.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.adapter.holder.SimilarProductsImageSearchEntranceViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductPricePresentSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductTopPromoImagePresentSpecFactory
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCImageType
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.ImageSearchEntrance
import com.yahoo.mobile.client.android.monocle.uimodel.SortBar
import com.yahoo.mobile.client.android.monocle.util.StringUtils
import com.yahoo.mobile.client.android.monocle.view.MNCProductsComparisonManager
import com.yahoo.mobile.client.android.monocle.view.listener.IMNCOnFilterConfirmListener
import kotlin.math.max

/**
 * Adapter calls such as add, get, size and indexOfFirst act on the row list held by the
 * DefaultDataSet delegate, and the configuration comes from DefaultConfigurableAdapter.
 */
class MNCSimilarProductsAdapter(private val property: MNCAppProperty) :
  RecyclerView.Adapter<RecyclerView.ViewHolder>(),
  ConfigurableAdapter by DefaultConfigurableAdapter(),
  MutableList<Any> by DefaultDataSet() {

  /**
   * Product rows take one span and any other row takes numColumns. In Grid mode the sort bar and
   * entrance therefore span 3 columns, and only when the layout manager's span count equals
   * numColumns do they fill the whole row.
   */
  val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int = when (getItemViewType(position)) {
      VIEW_TYPE_PRODUCT_GRID, VIEW_TYPE_PRODUCT_LIST -> 1
      else -> numColumns
    }
  }

  var displayMode: MNCDisplayMode = MNCDisplayMode.List
  /**
   * Picks which list addProductsWithHeaders shows, and which of the two product setters also
   * refreshes unsortedProducts.
   */
  var sortType: MNCSimilarProductsSortType = MNCSimilarProductsSortType.ViewAlsoView
  var enableSortBar = true
  var enableImageSearchEntrance = false

  /**
   * Source for the Relevant and price sorts; holds a copy of whichever list was last set while
   * sortType matched it.
   */
  private val unsortedProducts = mutableListOf<MNCProduct>()
  private val viewAlsoViewProducts = mutableListOf<MNCProduct>()
  private val imageSearchProducts = mutableListOf<MNCProduct>()
  private val pricePresentSpecFactory by lazy { ProductPricePresentSpecFactory(property) }
  private val topPromoImagePresentSpecFactory by lazy {
    ProductTopPromoImagePresentSpecFactory(property, ImageView.ScaleType.FIT_CENTER, MNCImageType.Small)
  }
  private var filterConfirmListener: IMNCOnFilterConfirmListener? = null

  /**
   * Kept so that a sort bar which is fully bound later still gets the latest offset, not only
   * through the payload.
   */
  private var slideOffset = 0f
  private var isInSelectionMode = false

  /**
   * Counts rows before the first MNCProduct, so [SortBar, p1, p2] gives 1.
   */
  private val headerCount: Int
    get() = takeWhile { it !is MNCProduct }.count()

  val numColumns: Int
    get() = when (displayMode) {
      MNCDisplayMode.List -> 1
      MNCDisplayMode.Grid -> GRID_COLUMNS
    }

  val productCount: Int
    get() = itemCount - headerCount

  /**
   * Clamped at 0 so header rows map to product 0; with one header, adapter position 3 gives 2 and
   * position 0 gives 0.
   */
  fun getProductPosition(adapterPosition: Int) = max(0, adapterPosition - headerCount)

  /**
   * Checks unsortedProducts, not the rows currently shown.
   */
  fun hasProductWithTargetType(value: String) =
    unsortedProducts.any { it.targetType == value }

  /**
   * setData stores the position and model in the holder's configuration, which
   * UpdateAllSelectedProductsPayload later reads back. Sort bar options are enabled only when
   * their lists are non-empty, and the image search entrance holder gets only setData.
   */
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val model = get(position)
    holder.setData(position, model)

    when (holder) {
      is MNCSimilarProductListViewHolder -> {
        val product = model as MNCProduct
        holder.bindTo(product)
        holder.setIsInSelectionMode(isInSelectionMode)
        holder.setIsSelected(MNCProductsComparisonManager.isProductContains(product))
      }
      is MNCSimilarProductGridViewHolder -> {
        val product = model as MNCProduct
        holder.bindTo(product)
        holder.setIsInSelectionMode(isInSelectionMode)
        holder.setIsSelected(MNCProductsComparisonManager.isProductContains(product))
      }
      is MNCSimilarProductSortBarViewHolder -> holder.bindTo(
        sortType = sortType,
        slideOffset = slideOffset,
        isImageSearchEnable = imageSearchProducts.isNotEmpty(),
        isViewAlsoViewEnable = viewAlsoViewProducts.isNotEmpty()
      )
    }
  }

  /**
   * Both factories are created lazily on the first product holder and shared by all of them. A
   * sort bar holder throws IllegalArgumentException if no filter listener is set.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
    VIEW_TYPE_PRODUCT_LIST -> MNCSimilarProductListViewHolder(parent).apply {
      pricePresentSpecFactory = this@MNCSimilarProductsAdapter.pricePresentSpecFactory
      topPromoImagePresentSpecFactory = this@MNCSimilarProductsAdapter.topPromoImagePresentSpecFactory
    }
    VIEW_TYPE_PRODUCT_GRID -> MNCSimilarProductGridViewHolder(parent).apply {
      pricePresentSpecFactory = this@MNCSimilarProductsAdapter.pricePresentSpecFactory
      topPromoImagePresentSpecFactory = this@MNCSimilarProductsAdapter.topPromoImagePresentSpecFactory
    }
    VIEW_TYPE_SORT_BAR -> MNCSimilarProductSortBarViewHolder(parent).apply {
      setOnFilterConfirmListener(requireNotNull(filterConfirmListener))
    }
    VIEW_TYPE_IMAGE_SEARCH_ENTRANCE -> SimilarProductsImageSearchEntranceViewHolder(parent)
    else -> throw IllegalStateException("Unsupported viewType: $viewType")
  }.also { holder ->
    configuration.applyTo(holder)
  }

  fun setOnFilterConfirmListener(listener: IMNCOnFilterConfirmListener?) {
    filterConfirmListener = listener
  }

  override fun getItemCount() = size

  // Appends the sort bar, the products in the current sort order and the image search entrance.
  internal fun addProductsWithHeaders() {
    if (enableSortBar) {
      add(SortBar)
    }

    val products = when (sortType) {
      MNCSimilarProductsSortType.Relevant -> unsortedProducts
      MNCSimilarProductsSortType.Image -> imageSearchProducts
      MNCSimilarProductsSortType.ViewAlsoView -> viewAlsoViewProducts
      // Each product's price1 is parsed once into priceMap by id rather than on every comparison.
      // A null price sorts as 0f, so prices 10, null, 5 ascend as null, 5, 10. Products sharing an
      // id share the price of the last one parsed.
      MNCSimilarProductsSortType.PriceAsc -> {
        val factory = ProductPricePresentSpecFactory(property)
        val priceMap = LinkedHashMap<String?, Float?>()
        for (product in unsortedProducts) {
          priceMap[product.id] = StringUtils.parsePrice(factory.create(product).price1)
        }
        unsortedProducts.sortedBy { priceMap[it.id] ?: 0f }
      }
      MNCSimilarProductsSortType.PriceDesc -> {
        val factory = ProductPricePresentSpecFactory(property)
        val priceMap = LinkedHashMap<String?, Float?>()
        for (product in unsortedProducts) {
          priceMap[product.id] = StringUtils.parsePrice(factory.create(product).price1)
        }
        unsortedProducts.sortedByDescending { priceMap[it.id] ?: 0f }
      }
    }

    // Rows are appended without clearing, so any rows already present stay ahead of these.
    addAll(products)

    if (enableImageSearchEntrance) {
      add(ImageSearchEntrance(displayMode = displayMode))
    }
  }

  /**
   * Product types depend on displayMode at call time, so changing displayMode changes the types
   * that existing rows report on their next bind.
   */
  override fun getItemViewType(position: Int): Int {
    val model = get(position)
    return when {
      model is MNCProduct -> when (displayMode) {
        MNCDisplayMode.Grid -> VIEW_TYPE_PRODUCT_GRID
        MNCDisplayMode.List -> VIEW_TYPE_PRODUCT_LIST
      }
      model is SortBar -> VIEW_TYPE_SORT_BAR
      model is ImageSearchEntrance -> VIEW_TYPE_IMAGE_SEARCH_ENTRANCE
      else -> throw IllegalStateException("Unsupported view type at $position")
    }
  }

  /**
   * Always replaces the view-also-view list, but does not add rows or notify; the new products
   * appear only after addProductsWithHeaders.
   */
  internal fun setViewAlsoViewProducts(products: List<MNCProduct>) {
    viewAlsoViewProducts.clear()
    viewAlsoViewProducts.addAll(products)
    updateUnsortedProducts(MNCSimilarProductsSortType.ViewAlsoView, products)
  }

  internal fun setImageSearchProducts(products: List<MNCProduct>) {
    imageSearchProducts.clear()
    imageSearchProducts.addAll(products)
    updateUnsortedProducts(MNCSimilarProductsSortType.Image, products)
  }

  /**
   * With sortType Image, a call from setViewAlsoViewProducts returns here and leaves
   * unsortedProducts unchanged.
   */
  private fun updateUnsortedProducts(updatedSortType: MNCSimilarProductsSortType, products: List<MNCProduct>) {
    if (this.sortType != updatedSortType) {
      return
    }

    unsortedProducts.clear()
    unsortedProducts.addAll(products)
  }

  /**
   * Taken from the first unsorted product; empty when there are none.
   */
  val ccode: String
    get() = unsortedProducts.firstOrNull()?.ccode ?: ""

  fun updateSelectedProducts() {
    // Every row gets the payload, but holders whose stored data is not an MNCProduct return
    // without change.
    notifyItemRangeChanged(0, itemCount, UpdateAllSelectedProductsPayload())
  }

  fun setIsInSelectionMode(isEnabled: Boolean) {
    // Stored before notifying so that holders fully bound later get the same mode.
    isInSelectionMode = isEnabled
    notifyItemRangeChanged(0, itemCount, UpdateInSelectionModePayload(isEnabled))
  }

  /**
   * position is an adapter position, so with a sort bar, product 0 is at 1.
   */
  fun setIsSelected(position: Int, isSelected: Boolean) {
    notifyItemChanged(position, UpdateProductSelectedPayload(isSelected))
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
    // With no payloads, a full bind is done; otherwise payloads are applied in order and unknown
    // types are ignored.
    if (payloads.isEmpty()) {
      onBindViewHolder(holder, position)
      return
    }

    payloads.forEach { payload ->
      when (payload) {
        is UpdateSortBarMarginPayload -> payload.applyTo(holder)
        is UpdateInSelectionModePayload -> payload.applyTo(holder)
        is UpdateProductSelectedPayload -> payload.applyTo(holder)
        is UpdateAllSelectedProductsPayload -> payload.applyTo(holder)
      }
    }
  }

  fun updateSortBarMargin(slideOffset: Float) {
    // Stored even when there is no sort bar row, such as when it is disabled or rows are not yet
    // added; the next full bind then uses it.
    this.slideOffset = slideOffset
    val position = indexOfFirst { it is SortBar }
    if (position == -1) {
      return
    }
    notifyItemChanged(position, UpdateSortBarMarginPayload(slideOffset))
  }

  private class UpdateSortBarMarginPayload(private val slideOffset: Float) {
    fun applyTo(holder: RecyclerView.ViewHolder) {
      if (holder is MNCSimilarProductSortBarViewHolder) {
        holder.updateMargin(slideOffset)
      }
    }
  }

  private class UpdateInSelectionModePayload(private val isInSelectionMode: Boolean) {
    fun applyTo(holder: RecyclerView.ViewHolder) {
      when (holder) {
        is MNCSimilarProductGridViewHolder -> holder.setIsInSelectionMode(isInSelectionMode)
        is MNCSimilarProductListViewHolder -> holder.setIsInSelectionMode(isInSelectionMode)
      }
    }
  }

  private class UpdateProductSelectedPayload(private val isSelected: Boolean) {
    fun applyTo(holder: RecyclerView.ViewHolder) {
      when (holder) {
        is MNCSimilarProductGridViewHolder -> holder.setIsSelected(isSelected)
        is MNCSimilarProductListViewHolder -> holder.setIsSelected(isSelected)
      }
    }
  }

  private class UpdateAllSelectedProductsPayload {
    fun applyTo(holder: RecyclerView.ViewHolder) {
      // Relies on the data stored by setData during the full bind; header rows return here.
      val product = holder.getConfiguration().data as? MNCProduct ?: return
      when (holder) {
        is MNCSimilarProductGridViewHolder -> holder.setIsSelected(MNCProductsComparisonManager.isProductContains(product))
        is MNCSimilarProductListViewHolder -> holder.setIsSelected(MNCProductsComparisonManager.isProductContains(product))
      }
    }
  }

  companion object {
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * spanSizeLookup.
     */
    const val VIEW_TYPE_PRODUCT_GRID = 1
    const val VIEW_TYPE_PRODUCT_LIST = 2
    const val VIEW_TYPE_SORT_BAR = 3
    const val VIEW_TYPE_IMAGE_SEARCH_ENTRANCE = 4
    /**
     * Column count for Grid mode, used by numColumns and hence by the span of header rows.
     */
    private const val GRID_COLUMNS = 3
  }
}
