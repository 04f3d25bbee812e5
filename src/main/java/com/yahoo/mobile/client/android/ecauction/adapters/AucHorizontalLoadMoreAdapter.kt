package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.ViewGroup

import androidx.annotation.IntDef
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecauction.delegate.RecyclerViewDelegate

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * An adapter which loads more items horizontally at both the beginning and the end of the data list,
 * with a loading cell at each end
 *
 */
@StabilityInferred(parameters = 0)
open class AucHorizontalLoadMoreAdapter<T : Any>(
    private val dataStatusListener: DataStatusListener,
    private val dataList: List<T>,
    private val delegate: RecyclerViewDelegate<T>,
    private val loadingDelegate: RecyclerViewDelegate<Boolean>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Position 0 and the last position are loading cells, and positions 1..size are data. For
     * example, 10 items give itemCount 12, with data at 1..11.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(LOADING, DATA)
    private annotation class ViewType

    // Flag indicating if we are loading more data.
    private var isLoadingPreviousData: Boolean = false
    private var isLoadingFollowingData: Boolean = false

    // Flag indicating if we have hit the following end of the data set, we still count the loading
    // cell as extra item to show even when hasMoreFollowingData is false
    private var hasMoreFollowingData: Boolean = true

    // Flag indicating if we have hit the begin of the data set, an update to it will notify data set changed
    private var hasMorePreviousData: Boolean = true

    /**
     * The initial end states come from the listener before any binding happens.
     */
    init {
        hasMorePreviousData = dataStatusListener.hasMorePreviousData()
        hasMoreFollowingData = dataStatusListener.hasMoreFollowingData()
    }

    fun hasMoreFollowingData(): Boolean = hasMoreFollowingData

    fun hasMorePreviousData(): Boolean = hasMorePreviousData

    private fun getDataAtPos(adapterPos: Int): T {
        return dataList[getDataPosition(adapterPos)]
    }

    /**
     * Skips the leading loading cell, so adapter position 1 maps to data index 0.
     */
    private fun getDataPosition(adapterPos: Int): Int {
        return adapterPos - 1
    }

    private fun loadFollowingDataIfPossible(position: Int) {
        // With itemCount 12 and threshold 5, positions 8..11 trigger a load. The isLoading flag
        // blocks repeat requests until onFollowingDataReady is called.
        if (hasMoreFollowingData &&
            position > itemCount - LOAD_MORE_THRESHOLD &&
            !isLoadingFollowingData &&
            dataStatusListener.hasMoreFollowingData()
        ) {
            isLoadingFollowingData = true
            dataStatusListener.loadMoreFollowingData()
        }
    }

    private fun loadPreviousDataIfPossible(position: Int) {
        // Positions 0..4 trigger a load, including the leading loading cell itself.
        if (hasMorePreviousData &&
            position < LOAD_MORE_THRESHOLD &&
            !isLoadingPreviousData &&
            dataStatusListener.hasMorePreviousData()
        ) {
            isLoadingPreviousData = true
            dataStatusListener.loadMorePreviousData()
        }
    }

    /**
     * Both loading cells are always counted. Once an end is exhausted, that cell is bound with
     * false instead of being removed.
     */
    override fun getItemCount(): Int = dataList.size + 2

    override fun getItemViewType(position: Int): Int {
        return if (position == 0 || position == itemCount - 1) LOADING else DATA
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == DATA) {
            // A null item returns from the whole method, so no load check runs for that position.
            delegate.onBindViewHolder(holder, getDataAtPos(position) ?: return)
        } else {
            // Each loading cell receives whether more data remains on its own side.
            loadingDelegate.onBindViewHolder(
                holder,
                if (position == 0) hasMorePreviousData else hasMoreFollowingData
            )
        }
        // Both checks run on every bind, so a short list can request in both directions at once.
        loadPreviousDataIfPossible(position)
        loadFollowingDataIfPossible(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            LOADING -> loadingDelegate.onCreateViewHolder(parent)
            else -> delegate.onCreateViewHolder(parent)
        }
    }

    /**
     * Clears the pending flag and stops further following requests. The trailing cell then binds
     * with false.
     */
    fun stopAppending() {
        onFollowingDataReady()
        if (hasMoreFollowingData) {
            val pos = itemCount - 1
            hasMoreFollowingData = false
            notifyItemChanged(pos)
        }
    }

    /**
     * Rebinds everything so the leading cell is redrawn with false.
     */
    fun stopInsertBegin() {
        onPreviousDataReady()
        if (hasMorePreviousData) {
            hasMorePreviousData = false
            notifyDataSetChanged()
        }
    }

    /**
     * An interface which tells if there is more following/previous data and requests to
     * load them in
     *
     */
    interface DataStatusListener {

        /**
         * Check if there is more data before the beginning of the data list
         */
        fun hasMorePreviousData(): Boolean

        /**
         * Check if there is more data after the end of the data list
         */
        fun hasMoreFollowingData(): Boolean

        /**
         * You should call onPreviousDataReady after more previous data is added to the begin of the data list
         * so that when user scrolling to the threshold more data will be request when available
         * otherwise user may find that the data list between 0 and threshold is not loaded after scrolling
         */
        fun loadMorePreviousData()

        /**
         * You should call onFollowingDataReady after more following data is appended to the end of the data list
         * so that when user scrolling to the threshold more data will be request when available
         * otherwise user may find that the data list between full size and threshold is not loaded after scrolling
         */
        fun loadMoreFollowingData()
    }

    /**
     * If this is not called after prepending data, isLoadingPreviousData stays true and no further
     * previous loads are requested.
     */
    fun onPreviousDataReady() {
        isLoadingPreviousData = false
    }

    fun onFollowingDataReady() {
        isLoadingFollowingData = false
    }

    companion object {
        /**
         * Threshold to load more extra data before reach out RecyclerView first or last
         */
        private const val LOAD_MORE_THRESHOLD = 5
        /**
         * View types used by getItemViewType and onCreateViewHolder.
         */
        private const val LOADING = 0
        private const val DATA = 1
    }
}
