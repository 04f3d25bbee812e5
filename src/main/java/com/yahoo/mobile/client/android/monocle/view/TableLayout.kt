package com.yahoo.mobile.client.android.monocle.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.childOf
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData as setViewHolderData
import com.yahoo.mobile.client.android.monocle.R

/**
 * This widget is a table which contains a group of columns and rows.
 * It is scrollable in horizontal and vertical directions, and its row headers are sticky.
 * Each column contains a header and several different items which belong to a group.
 */
class TableLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Resolved lazily because the views exist only after the inflate in init. Property
     * initializers run before init, so an eager findViewById there would find nothing.
     */
    private val headerTitleContainerView: FrameLayout by lazy {
        findViewById<FrameLayout>(R.id.ymnc_table_headers_title_container)
    }

    private val headerTitleDividerView: View by lazy {
        findViewById<View>(R.id.ymnc_table_headers_title_divider)
    }

    private val headersRecyclerView: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.ymnc_table_headers_recycler_view)
    }

    private val headerDividerView: View by lazy {
        findViewById<View>(R.id.ymnc_table_headers_divider)
    }

    private val rowsStickyHeaderContainerView: FrameLayout by lazy {
        findViewById<FrameLayout>(R.id.ymnc_table_rows_sticky_header_container)
    }

    private val rowsRecyclerView: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.ymnc_table_rows_recycler_view)
    }

    private var tableData: TableData? = null

    private var headerTitleViewHolder: TableViewHolder? = null

    val headersAdapter = TableHeaderAdapter()

    private val headersDividerItemDecoration =
        DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)

    val rowsAdapter = TableAdapter()

    private val rowsDividerItemDecoration =
        DividerItemDecoration(context, DividerItemDecoration.VERTICAL)

    private val vsyncHelper = TableVsyncHelper()

    private val stickyHeaderView = TableStickyHeaderHelper()

    private val headerTitleAdapter = DefaultConfigurableAdapter()

    /**
     * Inflation must come first, because every lazy view property below looks itself up in the
     * inflated layout.
     */
    init {
        View.inflate(context, R.layout.ymnc_view_table_layout, this)

        headersRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        headersRecyclerView.adapter = headersAdapter
        headersRecyclerView.addItemDecoration(headersDividerItemDecoration)

        val rowsLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The vsync helper gets the same layout manager the rows list uses, so both refer to one
        // scroll state.
        vsyncHelper.rowsLayoutManager = rowsLayoutManager
        rowsRecyclerView.layoutManager = rowsLayoutManager
        rowsRecyclerView.adapter = rowsAdapter
        rowsRecyclerView.addItemDecoration(rowsDividerItemDecoration)
    }

    private fun bindHeaderTitle(tableData: TableData) {
        val uiSpec = tableData.uiSpec

        // Applies the header title width to the header title container.
        (headerTitleContainerView.layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
            params.width = uiSpec.rowTitleWidth
            headerTitleContainerView.layoutParams = params
        }

        val viewHolderFactory = uiSpec.viewHolderFactory
        val headerTitleViewType = viewHolderFactory.headerTitleViewType

        // Gets or creates the header title view holder.
        var holder = headerTitleViewHolder
        // The holder is created once and cached. Later setData or notifyHeaderTitleChanged calls
        // only rebind it, so the factory's view type is read but not reapplied.
        if (holder == null) {
            // No cached view holder. Create it.
            holder = viewHolderFactory.createViewHolder(headerTitleContainerView, headerTitleViewType)
            // Clears the container so it only ever holds the single header title view.
            headerTitleContainerView.removeAllViews()
            headerTitleContainerView.addView(holder.itemView)
            headerTitleViewHolder = holder
            // The adapter's configuration, including its click handling, is applied only when the
            // holder is created.
            headerTitleAdapter.configuration.applyTo(holder)
        }

        // Rebinds the data.
        viewHolderFactory.bindViewHolder(holder, 0, tableData.headerTitleData)
        holder.setViewHolderData(0, tableData.headerTitleData)
    }

    /**
     * Hides one row.
     * It only hides the row.
     * It is not the same as removing the row.
     *
     * @param rowIndex The row index to be hidden.
     *     It must be in the range [0-`rowSize`).
     *     Can not hide multiple rows simultaneously currently.
     */
    fun hideRow(rowIndex: Int) {
        val rowSize = rowsAdapter.itemCount
        // Out-of-range indexes are ignored silently rather than throwing.
        if (rowIndex < 0 || rowIndex >= rowSize) {
            // No row to be hidden.
            return
        }
        val rowDataBase = rowsAdapter[rowIndex]
        // Entries that are not TableRowData are left untouched.
        val rowData = rowDataBase as? TableRowData ?: return
        // Mutates the row in place. The row keeps its slot and itemCount does not change.
        rowData.visible = false

        // The payload lets the row update only its visibility instead of a full rebind.
        rowsAdapter.notifyItemChanged(rowIndex, TableUpdateRowVisiblePayload(false))
    }

    /**
     * Notifies that one header is changed.
     *
     * @param position The column index of the header.
     *     It must be in the range [0-`colSize`).
     * @param payload Optional parameter, default is null.
     */
    fun notifyHeaderChanged(position: Int, payload: Any? = null) {
        headersAdapter.notifyItemChanged(position, payload)
    }

    /**
     * Notifies that the header title is changed.
     */
    fun notifyHeaderTitleChanged() {
        // Throws if called before setData, since there is nothing to rebind.
        val tableData = tableData ?: throw IllegalStateException("tableData is null")
        bindHeaderTitle(tableData)
    }

    /**
     * Notifies that one row item is changed.
     *
     * @param rowPosition The row index the row item belongs to.
     *     It must be in the range [0-`rowSize`).
     * @param itemPosition The column index the row item belongs to.
     *     It must be in the range [0-`colSize`).
     * @param payload Optional parameter, default is null.
     */
    fun notifyRowItemChanged(rowPosition: Int, itemPosition: Int, payload: Any? = null) {
        // The rows adapter addresses whole rows, so the column index travels inside the payload.
        val rowItemPayload = TableNotifyRowItemChangedPayload(itemPosition, payload)
        rowsAdapter.notifyItemChanged(rowPosition, rowItemPayload)
    }

    /**
     * Notifies that the row title is changed.
     *
     * @param rowPosition The row index the row title belongs to.
     *     It must be in the range [0-`rowSize`).
     */
    fun notifyRowTitleChanged(rowPosition: Int) {
        rowsAdapter.notifyItemChanged(rowPosition, TableNotifyRowTitleChangedPayload())
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Registered only while attached; unregistered before super on detach, mirroring this
        // order.
        vsyncHelper.registerHeader(headersRecyclerView)
    }

    override fun onDetachedFromWindow() {
        vsyncHelper.unregisterHeader(headersRecyclerView)

        super.onDetachedFromWindow()
    }

    /**
     * Removes one column.
     *
     * @param columnIndex The column index to be removed.
     *     It must be in the range [0-`colSize`).
     *     Can not remove multiple columns simultaneously currently.
     */
    fun removeColumn(columnIndex: Int) {
        val colSize = headersAdapter.itemCount
        if (columnIndex < 0 || columnIndex >= colSize) {
            // No column to be removed.
            return
        }
        // Removing the only column leaves rows with no cells, so both headers and rows are
        // emptied.
        if (colSize - 1 == 0) {
            headersAdapter.clear()
            headersAdapter.notifyDataSetChanged()

            rowsAdapter.clear()
            rowsAdapter.notifyDataSetChanged()

            return
        }

        headersAdapter.remove(columnIndex)
        headersAdapter.notifyItemRemoved(columnIndex)
        // Refreshes the headers from the removed slot onward so holders bound by position rebind.
        headersAdapter.notifyItemRangeChanged(columnIndex, colSize - 1 - columnIndex)

        val rowSize = rowsAdapter.itemCount
        for (i in 0 until rowSize) {
            val rowDataBase = rowsAdapter[i]
            // Rows that are not TableRowData keep their items unchanged.
            val rowData = rowDataBase as? TableRowData
            if (rowData == null) {
                continue
            }
            // Builds a new list and row copy instead of editing rowItems in place, then stores the
            // copy in the adapter.
            val rowItems = rowData.rowItems.toMutableList()
            rowItems.removeAt(columnIndex)
            val rowDataNew = rowData.copy(rowItems = rowItems)
            rowsAdapter[i] = rowDataNew

            // Each row is told which column went away so it can drop that cell without a full
            // rebind.
            val payload = TableRemoveColumnPayload(columnIndex)
            rowsAdapter.notifyItemChanged(i, payload)
        }
    }

    /**
     * Removes one row.
     *
     * @param rowIndex The row index to be removed.
     *     It must be in the range [0-`rowSize`).
     *     Can not remove multiple rows simultaneously currently.
     */
    fun removeRow(rowIndex: Int) {
        val rowSize = rowsAdapter.itemCount
        if (rowIndex < 0 || rowIndex >= rowSize) {
            // No row to be removed.
            return
        }

        rowsAdapter.remove(rowIndex)
        rowsAdapter.notifyItemRemoved(rowIndex)
        // Rows from the removed slot onward are refreshed so position-bound content rebinds.
        rowsAdapter.notifyItemRangeChanged(rowIndex, rowSize - 1 - rowIndex)
    }

    fun setData(data: TableData) {
        // Kept for notifyHeaderTitleChanged, which rebinds from it later.
        tableData = data

        val uiSpec = data.uiSpec

        // Binds the header title.
        bindHeaderTitle(data)

        // Applies the divider color of header title.
        headerTitleDividerView.setBackgroundColor(uiSpec.dividerColor)

        // Applies the header title divider size.
        (headerTitleDividerView.layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
            params.width = uiSpec.dividerSize
            headerTitleDividerView.layoutParams = params
        }

        headerDividerView.setBackgroundColor(uiSpec.dividerColor)
        (headerDividerView.layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
            params.height = uiSpec.dividerSize
            headerDividerView.layoutParams = params
        }

        // Sets the drawable of all dividers.
        headersDividerItemDecoration.setDrawable(uiSpec.createDividerDrawable())
        rowsDividerItemDecoration.setDrawable(uiSpec.createDividerDrawable())

        // Refreshes the header.
        headersAdapter.uiSpec = uiSpec
        headersAdapter.clear()
        headersAdapter.addAll(data.headers)
        headersAdapter.notifyDataSetChanged()

        // Refreshes the rows.
        rowsAdapter.vsyncHelper = vsyncHelper
        rowsAdapter.uiSpec = uiSpec
        rowsAdapter.clear()
        rowsAdapter.addAll(data.rows)
        rowsAdapter.notifyDataSetChanged()

        // Setup sticky headers
        if (stickyHeaderView.isAttached) {
            stickyHeaderView.detach()
        }

        stickyHeaderView.attach(
            rowsRecyclerView,
            rowsStickyHeaderContainerView,
            uiSpec
        )
    }

    /**
     * Sets [OnViewHolderClickListener] on header item click
     * for the view holder with the given [holderClass]
     */
    fun setOnHeaderClickListener(
        holderClass: Class<out TableViewHolder?>,
        listener: OnViewHolderClickListener
    ) {
        headersAdapter.eventHub {
            setOnClickListener(holderClass, listener)
        }
    }

    /**
     * Sets [OnViewHolderClickListener] on header title item click
     */
    fun setOnHeaderTitleClickListener(listener: OnViewHolderClickListener) {
        headerTitleAdapter.eventHub {
            // childOf matches any TableViewHolder subclass, since the title's holder class comes
            // from the factory.
            setOnClickListener(childOf(TableViewHolder::class.java), listener)
        }
    }

    /**
     * Sets [OnViewHolderClickListener] on every row item click
     * for the view holder with the given [holderClass]
     */
    fun setOnRowItemClickListener(
        holderClass: Class<out TableViewHolder?>,
        listener: OnViewHolderClickListener
    ) {
        rowsAdapter.eventHub {
            setOnClickListener(holderClass, listener)
        }
    }

    /**
     * Sets [OnViewHolderClickListener] on row title item click
     * for the view holder with the given [holderClass]
     */
    fun setOnRowTitleClickListener(
        holderClass: Class<out TableViewHolder>,
        listener: OnViewHolderClickListener
    ) {
        // Row titles share the rows adapter with row items; only holderClass tells them apart.
        rowsAdapter.eventHub {
            setOnClickListener(holderClass, listener)
        }
    }

    /**
     * Shows one row.
     * It is not the same as appending the row.
     *
     * @param rowIndex The row index to be shown.
     *     It must be in the range [0-`rowSize`).
     *     Can not show multiple rows simultaneously currently.
     */
    fun showRow(rowIndex: Int) {
        val rowSize = rowsAdapter.itemCount
        if (rowIndex < 0 || rowIndex >= rowSize) {
            // No row to be shown.
            return
        }
        val rowDataBase = rowsAdapter[rowIndex]
        val rowData = rowDataBase as? TableRowData ?: return
        rowData.visible = true

        rowsAdapter.notifyItemChanged(rowIndex, TableUpdateRowVisiblePayload(true))
    }

}
