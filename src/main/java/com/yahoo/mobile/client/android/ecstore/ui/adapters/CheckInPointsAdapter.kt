/*
 * Shows a check-in points screen as one list of mixed items: Int items whose value is the view
 * type (used for the header and the divider), seal rows, and recommended products. Header and seal
 * rows read the current CheckInPoints from the LiveData at bind time, so it must hold a value
 * before those rows bind. Products are created and bound by the injected MNCItemInflater in grid
 * mode. Links clicked in any header go through one fixed forwarding listener to whatever listener
 * was last passed to setOnHeaderLinkClickListener.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.listener.OnUrlSpanClickListener
import com.yahoo.mobile.client.android.ecstore.models.CheckInPoints
import com.yahoo.mobile.client.android.ecstore.models.CheckInSealRow
import com.yahoo.mobile.client.android.ecstore.models.SearchSdkProduct
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.CheckInPointsDividerViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.CheckInPointsHeaderViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.CheckInPointsSealRowViewHolder
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import java.lang.ref.WeakReference

class CheckInPointsAdapter(
    private val itemInflater: MNCItemInflater,
    private val checkInPoints: LiveData<CheckInPoints>
) : ListAdapter<Any, RecyclerView.ViewHolder>(diffCallback),
        ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * Wraps the [`OnUrlSpanClickListener`][OnUrlSpanClickListener] with a [WeakReference][WeakReference].
     */
    private var onHeaderLinkClickListenerRef: WeakReference<OnUrlSpanClickListener>? = null

    /**
     * This listener is handed to each header holder when it is created. Because it looks up the
     * weak reference on each click, a listener set later still reaches headers built earlier.
     * Clicks are dropped while no listener is set, or after the listener has been collected.
     */
    private val onHeaderLinkClicked = object : OnUrlSpanClickListener {
        override fun onUrlSpanClicked(url: String) {
            onHeaderLinkClickListenerRef?.get()?.onUrlSpanClicked(url)
        }
    }

    companion object {
        /**
         * Header and divider are public and enter the list as Int items that getItemViewType
         * returns as is. The other two types are derived from the item's class.
         */
        const val VIEW_TYPE_HEADER = 1
        const val VIEW_TYPE_YOU_MIGHT_LIKE_DIVIDER = 2
        private const val VIEW_TYPE_SEAL_ROW = 3
        private const val VIEW_TYPE_RECOMMENDED_PRODUCT = 4

        private val diffCallback = object : DiffUtil.ItemCallback<Any>() {
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
                // Identity is judged by kind alone: any two seal rows, any two products, or any
                // two Ints are the same item, and areContentsTheSame then decides whether to
                // rebind.
                return when {
                    oldItem is CheckInSealRow && newItem is CheckInSealRow -> true
                    oldItem is SearchSdkProduct && newItem is SearchSdkProduct -> true
                    oldItem is Int && newItem is Int -> true
                    else -> false
                }
            }

            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
                return when {
                    // A seal row keeps its binding only if its seals are unchanged and none of the
                    // new seals has needAnimate set. A row with a seal flagged for animation is
                    // therefore rebound even when nothing else changed.
                    oldItem is CheckInSealRow &&
                            newItem is CheckInSealRow &&
                            oldItem.seals == newItem.seals &&
                            newItem.seals.none { it.needAnimate } -> true
                    // Products are compared through the MNCProduct each converts to.
                    oldItem is SearchSdkProduct && newItem is SearchSdkProduct -> {
                        oldItem.getMncProduct() == newItem.getMncProduct()
                    }
                    // Ints are the view types themselves, so equal values mean the same header or
                    // divider.
                    oldItem is Int && newItem is Int && oldItem == newItem -> true
                    else -> false
                }
            }
        }
    }

    /**
     * Created once with default values and passed to every product bind.
     */
    private val dummyConditionData = MNCSearchConditionData()

    override fun getItemViewType(position: Int): Int {
        // Any other item class throws, so the list may hold only these three kinds of item.
        return when (getItem(position)) {
            is Int -> getItem(position) as Int
            is CheckInSealRow -> VIEW_TYPE_SEAL_ROW
            is SearchSdkProduct -> VIEW_TYPE_RECOMMENDED_PRODUCT
            else -> throw IllegalStateException("Unsupported viewType at position: $position")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: Any = getItem(position)

        setData(holder, position, item)
        when {
            // requireNotNull throws IllegalArgumentException if the LiveData has no value yet when
            // a header or seal row binds. The divider holder matches no branch and gets only
            // setData.
            holder is CheckInPointsHeaderViewHolder -> holder.bindTo(requireNotNull(checkInPoints.value))

            holder is CheckInPointsSealRowViewHolder -> holder.bindTo(requireNotNull(checkInPoints.value), item as CheckInSealRow)

            holder is MNCItemViewHolder -> {
                // Only SearchSdkProduct items map to the product view type, so this cast holds for
                // holders made by the inflater.
                val mncProduct: MNCProduct = (item as SearchSdkProduct).getMncProduct()
                itemInflater.bindProductItemViewHolder(holder, mncProduct, dummyConditionData, null)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every type except products goes through ViewUtils.setFullSpan; products come from the
        // inflater in grid display mode with no extra argument.
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                ViewUtils.setFullSpan(CheckInPointsHeaderViewHolder(parent).also { it.setOnUrlSpanClickListener(onHeaderLinkClicked) })
            }

            VIEW_TYPE_SEAL_ROW -> {
                ViewUtils.setFullSpan(CheckInPointsSealRowViewHolder(parent))
            }

            VIEW_TYPE_YOU_MIGHT_LIKE_DIVIDER -> {
                ViewUtils.setFullSpan(CheckInPointsDividerViewHolder(parent))
            }
            VIEW_TYPE_RECOMMENDED_PRODUCT -> {
                itemInflater.createProductItemViewHolder(parent, MNCDisplayMode.Grid, null)
            }
            else -> throw IllegalStateException("Unsupported viewType: $viewType")
        }.also {
            // Applied to every new holder, whichever branch built it.
            configuration.applyTo(it)
        }
    }

    /**
     * Only a weak reference is kept, so the caller must keep the listener reachable for clicks to
     * arrive. Each call replaces the previous listener.
     */
    fun setOnHeaderLinkClickListener(listener: OnUrlSpanClickListener) {
        onHeaderLinkClickListenerRef = WeakReference(listener)
    }
}
