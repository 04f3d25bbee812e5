/*
 * Backs a table RecyclerView with its own item list. TableRowData items become rows bound by
 * TableRowViewHolder, and all other items are created and bound by the uiSpec's view holder
 * factory. uiSpec and vsyncHelper must be set before any holder is created or bound. Partial
 * updates arrive as payloads, which are replayed one by one on row holders.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

/**
 * Adapter for a [RecyclerView] that represents a table.
 */
class TableAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ConfigurableAdapter by DefaultConfigurableAdapter(),
        MutableList<Any> by DefaultDataSet(), TableTestInfoRetriever {

    companion object {
        /**
         * Reserved for rows. The factory's getItemViewType must return some other value, or
         * onCreateViewHolder would build a row holder for a non-row item.
         */
        const val VIEW_TYPE_ROW = Int.MAX_VALUE - 1
    }

    /**
     * The spec that defines the UI.
     */
    lateinit var uiSpec : TableUiSpec

    /**
     * Passed to each row holder when it is bound. It is lateinit, so binding a row before it is
     * set throws.
     */
    internal lateinit var vsyncHelper: TableVsyncHelper

    override fun getItemCount() = size

    /**
     * IMPORTANT: view types from the view holder factory must not use Int.MAX_VALUE - 1, which is reserved for rows.
     */
    override fun getItemViewType(position: Int): Int {
        val item = get(position)
        return when (item) {
            is TableRowData -> VIEW_TYPE_ROW
            else -> uiSpec.viewHolderFactory.getItemViewType(item)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = get(position)
        setData(holder, position, item)
        when (holder) {
            is TableRowViewHolder -> holder.bindTo(item as TableRowData, uiSpec, vsyncHelper)
            is TableViewHolder -> {
                uiSpec.viewHolderFactory.bindViewHolder(holder, position, item)
            }

            else -> {
                // Holders that are neither rows nor TableViewHolder fail here, so factory-made
                // holders must extend TableViewHolder.
                throw IllegalStateException("Unsupported holder type ${holder.javaClass.simpleName}")
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = if (viewType == VIEW_TYPE_ROW) {
            TableRowViewHolder(parent)
        } else {
            uiSpec.viewHolderFactory.createViewHolder(parent, viewType)
        }
        // The delegated configuration is applied to every new holder, whether it is a row holder
        // or one made by the factory.
        configuration.applyTo(viewHolder)
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full rebind. The base class forwards it to the
        // two-argument onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        // Payload types not matched below are ignored, and holders of any other type get no
        // partial update.
        when (holder) {
            is TableRowViewHolder -> {
                for (payload in payloads) {
                    when (payload) {
                        is TableNotifyRowItemChangedPayload -> holder.notifyItemChanged(payload.itemPosition, payload.payload)
                        is TableNotifyRowTitleChangedPayload -> holder.notifyTitleChanged()
                        is TableRemoveColumnPayload -> holder.removeColumn(payload.columnIndex)
                        is TableUpdateRowVisiblePayload -> holder.updateVisible(payload.visible)
                    }
                }
            }
            is TableViewHolder -> uiSpec.viewHolderFactory.bindViewHolder(holder, position, get(position), payloads)
        }
    }

    /**
     * Helper function that returns the count of visible rows in the data provider.
     */
    override fun getVisibleRowCount(): Int {
        var count = 0
        for (i in 0 until itemCount) {
            val rowData = get(i)
            // Non-row items and hidden rows are skipped. For example, the items [header, visible
            // row, hidden row] give a count of 1.
            if (rowData is TableRowData && rowData.visible) {
                count++
            }
        }

        return count
    }
}
