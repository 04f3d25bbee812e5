/*
 * Shows a search result's sellers under one synthetic count-header row. setSearchResultData stores
 * the condition and tracking data, clears the list, then inserts the header followed by the
 * result's sellers. appendData adds further pages at the end. getItemViewType sorts each entry
 * into loading-more (0), count header (2) or merchant (1). onCreateViewHolder builds the matching
 * holder, and onBindViewHolder binds nothing until setSearchResultData has supplied condition
 * data.
 */
package com.yahoo.mobile.client.android.monocle.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.adapter.holder.MerchantCountViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MerchantItemViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MerchantItemViewHolderV2
import com.yahoo.mobile.client.android.monocle.manager.MNCConfigManager
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class MerchantListAdapter(
    context: Context,
    private val showSortButton: Boolean
) : LoadingMoreAdapter() {
    private val viewHolderFactory: ViewHolderFactory
    private val viewHolderBinder: ViewHolderBinder

    /**
     * Null until setSearchResultData runs, and onBindViewHolder returns early while it is null.
     */
    private var conditionData: MNCSearchConditionData? = null
    private var trackingParams: MNCTrackingParams? = null
    /**
     * Number of synthetic rows at the front of the list, reset to 0 by clearData and destroy.
     */
    private var numberFakeMerchant = 0

    /**
     * Handed to the count header on bind; this class never sets it.
     */
    var totalCount = 0

    init {
        viewHolderFactory = ViewHolderFactory(context)
        viewHolderBinder = ViewHolderBinder(context, MonocleEnvironment.appProperty)
    }

    /**
     * The placeholder seller carries the sentinel id, which is how getItemViewType later
     * recognises it as the count row.
     */
    private fun generateHeaders(): List<MNCSeller> {
        val headers = listOf(MNCSeller.buildSeller {
            id = COUNTER_MERCHANT_ID
            name = ""
        })

        numberFakeMerchant = headers.size

        return headers
    }

    fun appendData(newItems: List<MNCSeller>) {
        setLoadingMoreVisible(false)

        // Read after setLoadingMoreVisible, so the range starts from whatever count that call
        // leaves; with 21 items and 10 new ones this notifies positions 21 to 30.
        val start = itemCount
        val count = newItems.size

        addAll(newItems)
        notifyItemRangeInserted(start, count)
    }

    fun clearData() {
        numberFakeMerchant = 0

        // The size must be captured before clear empties the list, or the removal range would be
        // zero.
        val size = itemCount
        clear()
        notifyItemRangeRemoved(0, size)
    }

    fun getItem(position: Int): MNCSeller? {
        // Returns null for out-of-range positions and for entries that are not sellers, such as
        // the loading-more marker.
        return if (position in 0 until itemCount) {
            get(position) as? MNCSeller
        } else {
            null
        }
    }

    override fun getItemCount() = size

    override fun getItemViewType(position: Int): Int {
        return if (position in 0 until itemCount) {
            when {
                // loading-more row
                get(position) is LoadingMoreData -> {
                    0
                }
                // Only the header built by generateHeaders carries this id.
                getItem(position)?.id == COUNTER_MERCHANT_ID -> {
                    VIEW_TYPE_MERCHANT_COUNT
                }
                // regular merchant row
                getItem(position) != null -> {
                    1
                }
                else -> {
                    -1
                }
            }
        } else {
            -1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Without condition data no row is bound, not even setData.
        val conditionData = conditionData ?: return
        val item = get(position)
        setData(holder, position, item)
        when (holder) {
            is MerchantCountViewHolder -> holder.bindTo(showSortButton, conditionData, totalCount)
            is MerchantItemViewHolder -> viewHolderBinder.bindMerchant(holder, item as MNCSeller)
            is MerchantItemViewHolderV2 -> viewHolderBinder.bindMerchant(holder, item as MNCSeller)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = when (viewType) {
            0 -> {
                createLoadingMoreViewHolder(parent)
            }
            VIEW_TYPE_MERCHANT_COUNT -> {
                MerchantCountViewHolder(parent)
            }
            else -> {
                // The flag is read each time a holder is created, so a change affects only rows
                // created afterwards. Types 1 and -1 both land here.
                if (MNCConfigManager.isEnableTrackButton) {
                    viewHolderFactory.createMerchantViewHolderV2(parent)
                } else {
                    viewHolderFactory.createMerchantViewHolder(parent)
                }
            }
        }
        // Every holder, including loading-more and the header, goes through the shared
        // configuration.
        configuration.applyTo(viewHolder)
        return viewHolder
    }

    fun setSearchResultData(result: MNCSearchResult, currentCondition: MNCSearchConditionData, trackingParams: MNCTrackingParams) {
        this.conditionData = currentCondition
        this.trackingParams = trackingParams

        clearData()
        setLoadingMoreVisible(false)

        // After clearData this is normally 0; one header plus three sellers notifies positions 0
        // to 3.
        val start = itemCount

        val merchants = mutableListOf<MNCSeller>()
        merchants.addAll(generateHeaders())
        merchants.addAll(result.sellers)

        addAll(merchants)
        notifyItemRangeInserted(start, merchants.size)
    }

    /**
     * Only resets the header counter; the list contents are left as they are.
     */
    fun destroy() {
        numberFakeMerchant = 0
    }

    companion object {
        private const val COUNTER_MERCHANT_ID = "merchant_count"
        private const val VIEW_TYPE_MERCHANT_COUNT = 2
    }
}
