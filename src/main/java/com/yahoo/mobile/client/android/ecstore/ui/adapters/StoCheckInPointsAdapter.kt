/*
 * Shows a mixed check-in list whose items are plain Int markers for the header and the "you might
 * like" divider, seal rows, and recommended products. getItemViewType turns each item into a view
 * type, onCreateViewHolder builds the matching holder, and onBindViewHolder fills it. Header and
 * seal rows read the current value of the checkInPoints LiveData, and products are bound through
 * itemInflater. Header link clicks pass through one fixed internal listener to whatever listener
 * was last set with setOnHeaderLinkClickListener.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.models.CheckInPoints
import com.yahoo.mobile.client.android.ecstore.models.CheckInSealRow
import com.yahoo.mobile.client.android.ecstore.models.SearchSdkProduct
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoCheckInPointsDividerViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoCheckInPointsHeaderViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoCheckInPointsSealRowViewHolder
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils.setFullSpan
import com.yahoo.mobile.client.android.libs.ecmix.ui.span.OnUrlSpanClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import java.lang.ref.WeakReference

/**
 * Each list item is either an Int view type, a [CheckInSealRow] or a [SearchSdkProduct].
 */
class StoCheckInPointsAdapter(
    private val itemInflater: MNCItemInflater,
    private val checkInPoints: LiveData<CheckInPoints>
) :
    ListAdapter<Any, RecyclerView.ViewHolder>(diffCallback),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * Int items are returned unchanged as their view type, so the only Int values that work in the
     * list are VIEW_TYPE_HEADER (1) and VIEW_TYPE_YOU_MIGHT_LIKE_DIVIDER (2). An Int 3 would get a
     * seal-row holder and then fail the CheckInSealRow cast when bound.
     */
    companion object {
        const val VIEW_TYPE_HEADER = 1
        const val VIEW_TYPE_YOU_MIGHT_LIKE_DIVIDER = 2
        private const val VIEW_TYPE_SEAL_ROW = 3
        private const val VIEW_TYPE_RECOMMENDED_PRODUCT = 4

        private val diffCallback = object : DiffUtil.ItemCallback<Any>() {
            // Only the kind of item is compared, so any seal row matches any other seal row and
            // any product matches any product. For old [1, rowA, p1] and new [1, rowB, p2],
            // DiffUtil pairs them by kind and leaves areContentsTheSame to decide whether each one
            // is rebound.
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
                return when {
                    oldItem is CheckInSealRow && newItem is CheckInSealRow -> true
                    oldItem is SearchSdkProduct && newItem is SearchSdkProduct -> true
                    oldItem is Int && newItem is Int -> true
                    else -> false
                }
            }

            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
                return when {
                    oldItem is CheckInSealRow && newItem is CheckInSealRow -> {
                        // This is false whenever a new seal has needAnimate set, even if the seal
                        // lists are equal. That forces a rebind so the seal row can run its
                        // animation.
                        oldItem.seals == newItem.seals && !newItem.seals.any { it.needAnimate }
                    }
                    oldItem is SearchSdkProduct && newItem is SearchSdkProduct -> {
                        oldItem.getMncProduct() == newItem.getMncProduct()
                    }
                    oldItem is Int && newItem is Int -> {
                        oldItem == newItem
                    }
                    else -> {
                        false
                    }
                }
            }
        }
    }

    private var onHeaderLinkClickListenerRef: WeakReference<OnUrlSpanClickListener>? = null
    /**
     * A single empty condition object is created once and passed to every product bind.
     */
    private val dummyConditionData = MNCSearchConditionData()

    /**
     * The same listener object is handed to every header holder. If no listener has been set, or
     * the weak reference has been cleared, the click is dropped.
     */
    private val onHeaderLinkClicked = object : OnUrlSpanClickListener {
        override fun onUrlSpanClicked(url: String) {
            onHeaderLinkClickListenerRef?.get()?.onUrlSpanClicked(url)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is Int -> item
            is CheckInSealRow -> VIEW_TYPE_SEAL_ROW
            is SearchSdkProduct -> VIEW_TYPE_RECOMMENDED_PRODUCT
            else -> throw IllegalStateException("Unsupported viewType at position: $position")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        holder.setData(position, item)
        // requireNotNull throws if checkInPoints has no value yet, so header or seal-row items
        // must only be submitted after the LiveData has emitted. The divider has no branch here
        // and needs no binding.
        when (holder) {
            is StoCheckInPointsHeaderViewHolder -> holder.bindTo(requireNotNull(checkInPoints.value))
            is StoCheckInPointsSealRowViewHolder -> {
                holder.bindTo(requireNotNull(checkInPoints.value), item as CheckInSealRow)
            }
            is MNCItemViewHolder -> {
                // Products are bound with the shared empty condition data and a null last
                // argument.
                itemInflater.bindProductItemViewHolder(
                    holder,
                    (item as SearchSdkProduct).getMncProduct(),
                    dummyConditionData,
                    null
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = when (viewType) {
            VIEW_TYPE_HEADER -> {
                // Header, divider and seal rows are all passed to setFullSpan. Product holders
                // from createProductItemViewHolder in Grid mode are not.
                StoCheckInPointsHeaderViewHolder(parent).apply {
                    setOnUrlSpanClickListener(onHeaderLinkClicked)
                    setFullSpan(this)
                }
            }
            VIEW_TYPE_YOU_MIGHT_LIKE_DIVIDER -> {
                StoCheckInPointsDividerViewHolder(parent).apply {
                    setFullSpan(this)
                }
            }
            VIEW_TYPE_SEAL_ROW -> StoCheckInPointsSealRowViewHolder(parent).apply {
                setFullSpan(this)
            }
            VIEW_TYPE_RECOMMENDED_PRODUCT -> itemInflater
                .createProductItemViewHolder(parent, MNCDisplayMode.Grid, null)
            else -> throw IllegalStateException("Unsupported viewType: $viewType")
        }
        // ConfigurableAdapter interfaces
        configuration.applyTo(viewHolder)
        return viewHolder
    }

    /**
     * The listener is held weakly, so this adapter does not keep it alive. A later call replaces
     * the earlier listener.
     */
    fun setOnHeaderLinkClickListener(listener: OnUrlSpanClickListener) {
        onHeaderLinkClickListenerRef = WeakReference(listener)
    }
}
