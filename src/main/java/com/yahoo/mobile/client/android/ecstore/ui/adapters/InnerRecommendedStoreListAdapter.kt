/*
 * Feeds a RecyclerView with one header row followed by recommended-store rows and similar-store
 * groups. Position 0 is always the header, so each data row sits at list index position minus one.
 * addAll sorts incoming store data into two layout types, insertSimilarStores splices a group in
 * at a list index the caller gives, and the create and bind methods dispatch on the view type
 * stored with each row. Collection, click and count events go out through a weakly held listener.
 * Scroll and animation state lives in adapter-owned collections handed to each similar-store
 * holder on bind. None of the mutators call notify themselves.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.listener.OnStoreCollectionChangedListener
import com.yahoo.mobile.client.android.ecstore.models.ECRelatedStoreCollection
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.RecommendedStoreData
import com.yahoo.mobile.client.android.ecstore.ui.StoSimilarStoreData
import com.yahoo.mobile.client.android.ecstore.ui.StoSimilarStoreListLayout
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.RecommendedStoreViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoSimilarStoreListViewHolder
import com.yahoo.mobile.client.android.libs.endless.BaseDataAdapter
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder
import java.lang.ref.WeakReference

internal class InnerRecommendedStoreListAdapter : BaseDataAdapter(), StoSimilarStoreListLayout.OnSimilarStoreItemClickListener, StoSimilarStoreListLayout.OnSimilarStoreScrollChangeListener {

    // Rows are recommended stores or similar-store groups; each keeps the view type it was added with.
    private class Row(val viewType: Int, val data: Any)

    /**
     * Holds data rows only, since the header is not stored, so list index i is adapter position i
     * + 1.
     */
    private val dataList: MutableList<Row> = ArrayList()

    /**
     * Read only when the header is bound, so a change shows only after the header is rebound.
     */
    internal var headerVisibility: Int = View.VISIBLE

    /**
     * Held weakly so the adapter does not keep its listener alive; once it is collected, every
     * forwarding method drops its event silently.
     */
    private var recommendedStoreListAdapterListenerRef: WeakReference<RecommendedStoreListAdapterListener>? = null

    /* keep similar store scroll position */
    private val similarStoreScrollPositionMap = SparseArrayCompat<StoSimilarStoreListLayout.ScrollInformation>()
    /**
     * The same set instance is passed to every similar-store holder on bind, so what one holder
     * records is seen by the others.
     */
    private val hasAnimatedSimilarStoreSet = HashSet<Int>()

    /**
     * Makes the display_module event fire once per adapter instance, on the first bind of any row.
     */
    private var firstTimeShown = true

    /**
     * Items matching neither display mode are skipped, and the two-product promotion check wins
     * when both match; e.g. three items where only the second is six-products add a single row.
     */
    fun addAll(recommendedStoreDataList: List<RecommendedStoreData>) {
        for (recommendedStoreData in recommendedStoreDataList) {
            val viewType: Int
            when {
                recommendedStoreData.shouldDisplayAsPromotionWithTwoProducts() -> viewType = VIEW_TYPE_PROMOTION_WITH_TWO_PRODUCTS
                recommendedStoreData.shouldDisplayAsSixProducts() -> viewType = VIEW_TYPE_SIX_PRODUCTS
                else -> continue
            }
            dataList.add(Row(viewType, recommendedStoreData))
        }
    }

    fun clear() {
        dataList.clear()
    }

    /**
     * Position 0 gives null for the header; position 3 reads dataList[2]. Positions past the end
     * throw.
     */
    override fun getData(position: Int): Any? {
        return if (position == HEADER_POSITION) null else dataList[position - 1].data
    }

    /**
     * Excludes the header, so it is always one less than getItemCount.
     */
    fun getDataCount(): Int {
        return dataList.size
    }

    override fun getItemCount(): Int {
        return dataList.size + 1//+1 for header
    }

    /**
     * Positions past the end give INVALID_TYPE here instead of throwing as getData does.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == HEADER_POSITION) {
            VIEW_TYPE_HEADER
        } else dataList.getOrNull(position - 1)?.viewType ?: RecyclerView.INVALID_TYPE
    }

    /**
     * Returns a list index or -1, not an adapter position: add 1 before notifying the
     * RecyclerView. Rows are matched with equals.
     */
    fun getPosition(storeData: RecommendedStoreData): Int {
        return dataList.indexOfFirst { it.data == storeData }
    }

    /**
     * insertPosition is a list index from 0 to size; the matching adapter position is
     * insertPosition + 1.
     */
    fun insertSimilarStores(similarStoreData: StoSimilarStoreData, insertPosition: Int) {
        dataList.add(insertPosition, Row(VIEW_TYPE_SIMILAR_VIEW, similarStoreData))
    }

    /**
     * Forwards the caller's total unchanged and does not compare it with the row count.
     */
    fun notifyStoreListCountChanged(totalCount: Int) {
        val recommendedStoreListAdapterListener = recommendedStoreListAdapterListenerRef?.get() ?: return
        recommendedStoreListAdapterListener.onStoreListItemsTotalCountReady(totalCount)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (firstTimeShown) {
            YI13NTracker.logEvent("display_module", ECEventParams(
                    "recommended_stores", null, null, null, null, 0, 0, null
            ))

            firstTimeShown = false
        }

        // The base bind runs for every row, header included, before the type dispatch.
        super.onBindViewHolder(viewHolder, position)

        val viewType = getItemViewType(position)
        if (viewType == VIEW_TYPE_HEADER) {
            (viewHolder as HeaderViewHolder).contentView.visibility = headerVisibility
            return
        }

        // Only the header gives null, and it has already returned, so this guard never fires for
        // valid data positions.
        val data = getData(position) ?: return

        when (viewType) {
            VIEW_TYPE_PROMOTION_WITH_TWO_PRODUCTS,
            VIEW_TYPE_SIX_PRODUCTS -> (viewHolder as? RecommendedStoreViewHolder)?.bindViewHolder(data as RecommendedStoreData)
            VIEW_TYPE_SIMILAR_VIEW -> {
                (viewHolder as? StoSimilarStoreListViewHolder)?.also {
                            it.setOnSimilarStoreItemClickListener(this)
                            it.setOnSimilarStoreScrollChangeListener(this)
                            it.bindTo(data as StoSimilarStoreData, hasAnimatedSimilarStoreSet, similarStoreScrollPositionMap)
                        }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        val viewHolder: RecyclerView.ViewHolder

        when (viewType) {
            VIEW_TYPE_HEADER -> {
                val view = inflater.inflate(R.layout.sto_item_header_login_reminder, parent, false)
                viewHolder = HeaderViewHolder(view)
            }
            VIEW_TYPE_SIMILAR_VIEW -> {
                // The holders share the adapter-owned collections passed on bind, so scroll and
                // animation state survives recycling.
                viewHolder = StoSimilarStoreListViewHolder(parent)
            }
            VIEW_TYPE_PROMOTION_WITH_TWO_PRODUCTS -> {
                viewHolder = RecommendedStoreViewHolder(parent, 3)

                // bind store collection changed listener
                viewHolder.setOnStoreCollectionChangedListener(handleStoreCollectionChangedListener)
            }
            VIEW_TYPE_SIX_PRODUCTS -> {
                viewHolder = RecommendedStoreViewHolder(parent, 6)

                // bind store collection changed listener
                viewHolder.setOnStoreCollectionChangedListener(handleStoreCollectionChangedListener)
            }
            else -> throw IllegalStateException("unsupported view type $viewType")
        }

        return viewHolder
    }


    /**
     * Property initializers run during construction, so this is non-null before any holder is
     * created in onCreateViewHolder.
     */
    private val handleStoreCollectionChangedListener = object : OnStoreCollectionChangedListener {
        override fun onStoreCollectionChanged(view: View, store: ECStore, isStoreCollected: Boolean) {
            val recommendedStoreListAdapterListener = recommendedStoreListAdapterListenerRef?.get() ?: return
            recommendedStoreListAdapterListener.onStoreCollectionChanged(
                    view, store, isStoreCollected
            )
        }
    }

    /**
     * A related store without a store object is dropped, so the listener always receives a
     * non-null store.
     */
    override fun onSimilarStoreItemClick(view: View, recommendSourceStore: ECStore, relatedStore: ECRelatedStoreCollection.ECRelatedStore) {
        val recommendedStoreListAdapterListener = recommendedStoreListAdapterListenerRef?.get() ?: return
        val store = relatedStore.store ?: return
        recommendedStoreListAdapterListener.onSimilarStoreItemClick(
                view,
                recommendSourceStore,
                store
        )
    }

    override fun onSimilarStoreScrollChanged(data: ECRelatedStoreCollection, scrollInformation: StoSimilarStoreListLayout.ScrollInformation) {
        // Keyed by the collection's hashCode, so collections with equal hashes share one entry,
        // and the latest scroll overwrites the earlier one.
        similarStoreScrollPositionMap.put(data.hashCode(), scrollInformation)
    }

    /**
     * Replaces any earlier listener; only the newest one receives events.
     */
    fun setRecommendedStoreListAdapterListener(listener: RecommendedStoreListAdapterListener) {
        this.recommendedStoreListAdapterListenerRef = WeakReference(listener)
    }

    private class HeaderViewHolder(itemView: View) : BaseViewHolder(itemView) {

        /**
         * Looked up once when the holder is created; if the layout lacks content_layout, the null
         * result fails the non-null type and throws.
         */
        val contentView: View = itemView.findViewById(R.id.content_layout)
    }

    companion object {

        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_SIMILAR_VIEW = 1
        private const val VIEW_TYPE_PROMOTION_WITH_TWO_PRODUCTS = 2
        private const val VIEW_TYPE_SIX_PRODUCTS = 3
        /**
         * Public so callers can tell header positions from data positions.
         */
        const val HEADER_POSITION = 0
    }
}
