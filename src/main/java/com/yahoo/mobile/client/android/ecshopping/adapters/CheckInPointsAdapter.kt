/*
 * Drives a RecyclerView list with one header, then one row per group of SEAL_COUNT check-in seals,
 * then, when recommendations exist, a section header and one cell per product. setCheckInPoints
 * rebuilds sealRows from the CheckInPoints data and flags timestamps missing from the previous
 * data for animation. setRecommendProducts adds the product section. getItemViewType returns
 * layout ids that onCreateViewHolder and spanSizeMap both key on, so the position ranges in
 * getItemCount, getItemViewType and onBindViewHolder must stay in step.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.util.SparseIntArray
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.CheckInPoints
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.LinkedList
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class CheckInPointsAdapter : RecyclerView.Adapter<ViewHolder>() {

    private var checkInPoints: CheckInPoints? = null
    /**
     * Held weakly and handed to holders when they are created, so a listener set later reaches
     * only holders created after that call.
     */
    private var checkInPointsListenerRef: WeakReference<OnCheckInPointsListener>? = null
    private var recommendProducts: List<MNCProduct> = listOf()
    private val checkInDateFormat = SimpleDateFormat("M/d", Locale.getDefault())
    private val sealRows = mutableListOf<CheckInSealRow>()

    init {
        // Dates are shown in this zone whatever the device zone is; for example, 20:00 UTC on
        // March 1 formats as 3/2.
        checkInDateFormat.timeZone = TimeZone.getTimeZone("Asia/Taipei")
    }

    /**
     * The row count truncates: numbers 10 gives 2 rows of 4, and the last 2 seals are not shown.
     * Timestamps fill seals in list order, one per seal, and seals past the last timestamp get no
     * date. A seal is flagged for animation only when its timestamp appears in checkInTimestamps.
     */
    private fun appendSealRows(checkInTimestamps: List<Long>?) {
        sealRows.clear()
        if (checkInPoints == null) return

        val sealRowCount = checkInPoints!!.numbers / SEAL_COUNT

        val cheerMap = checkInPoints!!.getCheerMap()
        val unusedTimestamps = LinkedList<Long>()
        checkInPoints!!.timestamps?.let { unusedTimestamps.addAll(it) }
        val sealCalendar = Calendar.getInstance()
        sealCalendar.timeInMillis = TimeUnit.SECONDS.toMillis(checkInPoints!!.startTime)

        for (i in 0 until sealRowCount) {
            val checkInSealRow = CheckInSealRow()
            for (j in 0 until SEAL_COUNT) {
                val checkInSeal = CheckInSeal()

                // Cheers are keyed by the flat seal index; for example, row 1, slot 2 reads key 6.
                val cheer = cheerMap.get(i * SEAL_COUNT + j)
                checkInSeal.cheer = cheer

                if (unusedTimestamps.isNotEmpty()) {
                    // Taking from the front consumes each timestamp once, so the k-th timestamp
                    // always lands on the k-th seal.
                    val nextTimestamp = unusedTimestamps.removeFirst()
                    val checkInCalendar = Calendar.getInstance()
                    checkInCalendar.timeInMillis = TimeUnit.SECONDS.toMillis(nextTimestamp)
                    checkInSeal.checkInDate = checkInDateFormat.format(checkInCalendar.time)

                    if (checkInTimestamps != null && checkInTimestamps.isNotEmpty() && checkInTimestamps.contains(nextTimestamp)) {
                        checkInSeal.needAnimate = true
                    }
                }

                checkInSealRow.seals.add(checkInSeal)

            }

            sealRows.add(checkInSealRow)
        }
    }

    /**
     * Returns 0 with no check-in data, even if products are already stored. Otherwise it counts
     * the header and the rows, plus a section header and the products; 2 rows and 3 products give
     * 1+2+1+3 = 7.
     */
    override fun getItemCount(): Int {
        if (checkInPoints == null) return 0
        var itemCount = sealRows.size + 1
        if (recommendProducts.isNotEmpty()) {
            itemCount += recommendProducts.size + 1
        }
        return itemCount
    }

    /**
     * With 2 rows and 3 products, position 0 is the header, 1–2 are seal rows, 3 is the section
     * header and 4–6 are products.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            R.layout.shp_listitem_checkin_points_header
        } else if (position <= sealRows.size) {
            R.layout.shp_listitem_checkin_points_seal_row
        } else if (position == sealRows.size + 1) {
            R.layout.shp_listitem_generic_header
        } else if (position <= sealRows.size + 1 + recommendProducts.size) {
            R.layout.shp_listitem_deals_product_grid
        } else {
            0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            R.layout.shp_listitem_checkin_points_header
                -> CheckInPointsHeaderViewHolder(parent, checkInPointsListenerRef)
            R.layout.shp_listitem_checkin_points_seal_row
                -> CheckInPointsSealRowViewHolder(parent)
            R.layout.shp_listitem_generic_header
                -> RecommendHeaderViewHolder(parent)
            R.layout.shp_listitem_deals_product_grid
                -> RecommendProductViewHolder(parent, checkInPointsListenerRef)
            else -> throw IllegalStateException("Unknown view type")
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is CheckInPointsHeaderViewHolder) {
            checkInPoints?.let { holder.bindViewHolder(it) }
        }
        if (holder is CheckInPointsSealRowViewHolder) {
            // position - 1 skips the header; the section header holder needs no binding.
            holder.bindViewHolder(checkInPoints, sealRows[position - 1])
        }
        if (holder is RecommendProductViewHolder) {
            // Skips the header, the rows and the section header: position 4 with 2 rows reads
            // product 0.
            holder.bindViewHolder(recommendProducts[position - 2 - sealRows.size])
        }
    }

    /**
     * On the first call the stored data is null, so every timestamp counts as new and every filled
     * seal animates. Passing null empties sealRows and drops the count to 0.
     */
    fun setCheckInPoints(checkInPoints: CheckInPoints?) {
        // Read before the field changes so the first-load check sees the old count.
        val previousItemCount = itemCount
        // Timestamps not present in the previous data are the new check-ins to animate
        val checkInTimestamps = checkInPoints?.timestamps?.let {
            ArrayList<Long>(it).apply {
                this@CheckInPointsAdapter.checkInPoints?.timestamps?.let { this.removeAll(it) }
            }
        }
        this.checkInPoints = checkInPoints
        appendSealRows(checkInTimestamps)
        val currentItemCount = itemCount
        // The first load inserts every item; later loads refresh the whole list, so the header and
        // any change in the row count are both reported.
        if (previousItemCount == 0) {
            notifyItemRangeInserted(0, currentItemCount)
        } else {
            notifyDataSetChanged()
        }
    }

    fun setCheckInPointsListener(listener: OnCheckInPointsListener?) {
        if (listener == null) checkInPointsListenerRef = null
        else checkInPointsListenerRef = WeakReference(listener)
    }

    /**
     * An empty list is ignored, so products cannot be cleared here. Products are stored even
     * without check-in data, and a later setCheckInPoints then shows them.
     */
    fun setRecommendProducts(recommendProducts: List<MNCProduct>) {
        val originItemCount = this.recommendProducts.size
        val itemCount = recommendProducts.size
        if (itemCount == 0) return
        this.recommendProducts = recommendProducts
        if (checkInPoints == null) return
        if (originItemCount == 0) {
            // Inserts itemCount + 1 items at sealRows.size + 1, which covers the section header
            // plus the products.
            notifyItemRangeInserted(sealRows.size + 1, itemCount + 1)
        } else {
            this.notifyDataSetChanged()
        }
    }

    val spanSizeMap: SparseIntArray
        get() = object : SparseIntArray() {
            init {
                put(R.layout.shp_listitem_checkin_points_header, 2)
                put(R.layout.shp_listitem_checkin_points_seal_row, 2)
                put(R.layout.shp_listitem_generic_header, 2)
                put(R.layout.shp_listitem_deals_product_grid, 1)
            }
        }

    companion object {
        /**
         * CheckInPointsSealRowViewHolder holds exactly four seal views indexed by slot, so a row
         * must not hold more seals than that.
         */
        const val SEAL_COUNT = 4
    }

    interface OnCheckInPointsListener {
        fun onClickHeader(url: String)
        fun onClickProduct(product: MNCProduct)
    }
}
