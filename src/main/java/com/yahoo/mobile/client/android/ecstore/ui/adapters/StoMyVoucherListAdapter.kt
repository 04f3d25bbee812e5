/*
 * Pages voucher entries into a RecyclerView, with header rows and voucher rows. Each item's view
 * type enum crosses the adapter boundary as its ordinal and is turned back into the enum by
 * ViewType.of when a holder is built. Header holders are bound with the page type alone. Voucher
 * holders also get the voucher and whatever the city/district LiveData holds at bind time. The
 * diff callback matches items by view type and never reports equal contents, so every matched item
 * is rebound.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup

import androidx.lifecycle.LiveData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.StoMyVoucherPageItem
import com.yahoo.mobile.client.android.ecstore.models.StoMyVoucherPageType
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoMyVoucherHeaderViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoMyVoucherViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class StoMyVoucherListAdapter(
    private val pageType: StoMyVoucherPageType,
    private val cityDistrictCollection: LiveData<ECCityDistrictCollection>
) : PagingDataAdapter<StoMyVoucherPageItem, RecyclerView.ViewHolder>(
    diffCallback
), ConfigurableAdapter {

    private val configurableAdapter = DefaultConfigurableAdapter()

    /**
     * A null item, such as a paging placeholder, has no view type, so it makes this method throw.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position)?.viewType?.ordinal
            ?: throw IllegalStateException("Unsupported view type at position: $position")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null item is left unbound rather than failing a second time here.
        val data = getItem(position) ?: return
        holder.setData(position, data)
        when (holder) {
            is StoMyVoucherHeaderViewHolder -> holder.bindTo(pageType)
            is StoMyVoucherViewHolder -> holder.bindTo(
                (data as StoMyVoucherPageItem.VoucherItem).voucher,
                pageType,
                cityDistrictCollection.value
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Reverses the ordinal produced by getItemViewType; a number with no matching type falls
        // to the else branch.
        return when (StoMyVoucherPageItem.ViewType.of(viewType)) {
            StoMyVoucherPageItem.ViewType.Header -> StoMyVoucherHeaderViewHolder(parent)
            StoMyVoucherPageItem.ViewType.VoucherItem -> StoMyVoucherViewHolder(parent)
            else -> throw IllegalStateException("Unsupported viewType: $viewType")
        }.apply {
            configuration.applyTo(this)
        }
    }

    override val configuration: AdapterConfiguration
        get() = configurableAdapter.configuration

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<StoMyVoucherPageItem>() {
            override fun areItemsTheSame(oldItem: StoMyVoucherPageItem, newItem: StoMyVoucherPageItem): Boolean {
                // Any two items of the same view type count as the same item, for example any two
                // voucher rows.
                return oldItem.viewType == newItem.viewType
            }

            override fun areContentsTheSame(oldItem: StoMyVoucherPageItem, newItem: StoMyVoucherPageItem): Boolean {
                // Always false, so DiffUtil treats every matched item as changed and it is rebound
                // on each submitted list.
                return false
            }
        }
    }
}
