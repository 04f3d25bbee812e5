/*
 * Wraps a TableRowView in a view holder and passes each call straight through to it. bindTo uses
 * the holder's adapter position as the row position, and updateVisible always animates.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.view.ViewGroup
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.monocle.R

internal class TableRowViewHolder constructor(
    parent: ViewGroup
) : TableViewHolder(parent, R.layout.ymnc_item_table_row) {

    private val tableRowView = itemView.findViewById<TableRowView>(R.id.ymnc_table_row_view)

    init {
        config {
            // Register the row's items RecyclerView as a nested RecyclerView.
            setNestedRecyclerViews(listOf(tableRowView.getClickableRecyclerView()))
        }
    }

    fun bindTo(
        data: TableRowData,
        uiSpec: TableUiSpec,
        vsyncHelper: TableVsyncHelper
    ) {
        // adapterPosition is read at bind time; RecyclerView returns NO_POSITION (-1) when the
        // holder is not tied to a position.
        tableRowView.setData(adapterPosition, data, uiSpec, vsyncHelper)
    }

    fun notifyItemChanged(position: Int, payload: Any? = null) {
        tableRowView.notifyItemChanged(position, payload)
    }

    fun notifyTitleChanged() {
        tableRowView.notifyTitleChanged()
    }

    fun removeColumn(columnIndex: Int) {
        tableRowView.removeColumn(columnIndex)
    }

    /**
     * Always animated, unlike the non-animated visibility update that setData applies.
     */
    fun updateVisible(visible: Boolean) {
        tableRowView.updateVisible(visible, true)
    }
}
