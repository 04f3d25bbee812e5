/*
 * Wraps another RecyclerView adapter and appends one extra loading row after its items while
 * appending is on, so that a scrolling list asks for more data as it nears the end. Item binds,
 * creation, attach, detach and recycle callbacks are passed to the wrapped adapter through the
 * cast helper, and the loading row is handled here. Binding the loading row, or any item within
 * the preload threshold of the end, calls startLoading, which sets the loading flag and asks the
 * listener for more items. The caller must then call an onDataReady variant to clear the flag, or
 * stopAppending to drop the row.
 */
package com.yahoo.mobile.client.android.libs.auction.ui.adapters

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucUiLayoutLoadingDefaultBinding
import com.yahoo.mobile.client.android.libs.mango.loader.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import java.util.concurrent.atomic.AtomicBoolean

/**
 * RecyclerView endless adapter for infinite scrollable list. Using a concrete
 * [RecyclerView.Adapter] instance as the wrapper, we will append a loading layout for
 * requesting more data when the list is near to the end.
 *
 * Also, in order to rebind the [RecyclerView.ViewHolder] that's created by the original adapter
 * to its own type, a [ViewHolderCastHelper] is passed in; [DefaultViewHolderCastHelper] returns
 * the holder as is.
 *
 * @see [ViewHolderCastHelper]
 */
open class RecyclerViewEndlessAdapter<VH : RecyclerView.ViewHolder, V : RecyclerView.Adapter<VH>>(
    private val wrapperAdapter: V,
    private val dataStatusListener: ListDataStatusListener?,
    private val holderCastHelper: ViewHolderCastHelper<VH>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TAG = "RecyclerViewEndlessAdapter"
        /**
         * View type reserved for the loading row; getItemViewType throws if the wrapped adapter
         * reports this value for any of its own positions.
         */
        private const val LOADING_VIEW_TYPE = 9999
        /**
         * An item bind starts loading once its position plus this value reaches itemCount, which
         * counts the loading row.
         */
        private const val PRELOAD_MORE_DATA_THRESHOLD = 8
    }

    /**
     * startLoadMoreItems is called only while isDataReady returns false; if isDataReady returns
     * true, the loading row is removed.
     */
    interface ListDataStatusListener {
        /**
         * Requests more items to be loaded.
         */
        fun startLoadMoreItems()

        /**
         * @return true if data is ready to use, or false otherwise
         */
        fun isDataReady(): Boolean
    }

    /**
     * Starts true, which is why the init call below finds no change and sends no insert
     * notification.
     */
    private val isKeepOnAppending = AtomicBoolean(true)
    /**
     * Set by startLoading and cleared by either onDataReady, stopAppending or the posted removal,
     * so only one load request is outstanding at a time.
     */
    private val isLoading = AtomicBoolean(false)
    private val loadingHandler = Handler(Looper.getMainLooper())

    // Default cast helper
    class DefaultViewHolderCastHelper : ViewHolderCastHelper<RecyclerView.ViewHolder> {
        override fun getHolderImpl(holder: RecyclerView.ViewHolder): RecyclerView.ViewHolder = holder
    }

    init {
        setKeepOnAppending(true)
    }

    fun isLoading(): Boolean {
        return isLoading.get()
    }

    fun isLoadingLayoutOfPosition(position: Int): Boolean {
        // Any position equal to the wrapped count is reported as the loading type, even when
        // appending is off and that position is outside itemCount.
        return getItemViewType(position) == LOADING_VIEW_TYPE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindViewHolder(holder, position, emptyList())
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        if (holder is LoadingLayoutViewHolder) {
            adjustLoadingLayout(holder)
            startLoading()
        } else {
            // Preloading is checked before the delegated bind, so a request can start before the
            // user reaches the loading row.
            preloadMoreData(position)
            // If the helper returns null, the wrapped adapter is not asked to bind and the holder
            // keeps its previous content.
            holderCastHelper.getHolderImpl(holder)?.let {
                wrapperAdapter.onBindViewHolder(it, position, payloads)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == LOADING_VIEW_TYPE) {
            LoadingLayoutViewHolder(parent).apply {
                // A colour of 0 from getLoadingColor means no tint is applied.
                getLoadingColor().takeIf { it != 0 }?.let { updateLoadingColor(it) }
            }
        } else {
            wrapperAdapter.onCreateViewHolder(parent, viewType)
        }
    }

    override fun getItemCount(): Int {
        // For example, 20 wrapped items give 21 while appending, with position 20 as the loading
        // row, and 20 otherwise.
        return if (isKeepOnAppending.get()) getWrapperItemCount() + 1 else getWrapperItemCount()
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == getWrapperItemCount()) {
            // Loading or append layout
            LOADING_VIEW_TYPE
        } else {
            val innerViewType = getWrapperViewType(position)
            if (innerViewType == LOADING_VIEW_TYPE) {
                // Throw exception if the loading view type is occupied
                throw IllegalArgumentException("RecyclerViewEndlessAdapter : the viewType 9999 is used for loading layout")
            } else {
                innerViewType
            }
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        holderCastHelper.getHolderImpl(holder)?.let {
            wrapperAdapter.onViewAttachedToWindow(it)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holderCastHelper.getHolderImpl(holder)?.let {
            wrapperAdapter.onViewDetachedFromWindow(it)
        }
    }

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
        if (holder is LoadingLayoutViewHolder) {
            holder.setLoadingViewVisible(false)
        }
        // Returns false when the helper cannot cast the holder.
        return holderCastHelper.getHolderImpl(holder)?.let {
            wrapperAdapter.onFailedToRecycleView(it)
        } ?: false
    }

    @SuppressLint("NotifyDataSetChanged")
    fun onDataReady() {
        notifyDataSetChanged()
        // The flag is cleared after the notify, so the rebinding of rows can only start a new load
        // once this call has returned.
        isLoading.set(false)
    }

    fun onItemRemovedAt(position: Int) {
        notifyItemRemoved(position)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun onDataReady(start: Int, range: Int) {
        // When the whole wrapped list is the new range, such as a first page of 20 with start 0
        // and range 20, a full refresh is sent; a later page at start 20 with range 20 becomes an
        // insert at 20..39 and the loading row moves to 40.
        if (start == 0 && range == getWrapperItemCount() && isKeepOnAppending.get()) {
            notifyDataSetChanged()
        } else {
            notifyItemRangeInserted(start, range)
        }
        isLoading.set(false)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun restartAppending(notifyDataSetChanged: Boolean) {
        if (notifyDataSetChanged) {
            notifyDataSetChanged()
        }
        setKeepOnAppending(true)
    }

    fun stopAppending() {
        setKeepOnAppending(false)
        isLoading.set(false)
    }

    private fun setKeepOnAppending(shouldAppending: Boolean) {
        // compareAndSet sends a notification only when the state actually flips, so repeated calls
        // do not insert or remove the row twice.
        if (isKeepOnAppending.compareAndSet(!shouldAppending, shouldAppending)) {
            if (shouldAppending) {
                // The loading row always sits at the index equal to the wrapped count, so that
                // index is used to insert or remove it.
                notifyItemInserted(getWrapperItemCount())
            } else {
                notifyItemRemoved(getWrapperItemCount())
            }
        }
    }

    private fun adjustLoadingLayout(holder: LoadingLayoutViewHolder) {
        // An empty wrapped list makes the loading row fill the parent, as a full-screen spinner.
        adjustLoadingLayoutParameter(holder, getWrapperItemCount() == 0)
        holder.setLoadingViewVisible(true)
    }

    /**
     * Subclasses may override to lay out the loading row differently; for an empty list the loader
     * uses the normal size with no margin, otherwise the small size with an equal top and bottom
     * margin.
     */
    protected open fun adjustLoadingLayoutParameter(holder: LoadingLayoutViewHolder, isFullSpan: Boolean) {
        val loadingHeight: Int
        val loadingMargin: Int
        var layoutParams = AbsListView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        if (isFullSpan) {
            loadingHeight = pixelOffset(R.dimen.size_normal)
            loadingMargin = 0
            layoutParams = AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        } else {
            loadingHeight = pixelOffset(R.dimen.size_small)
            loadingMargin = pixelOffset(com.yahoo.mobile.client.android.ecauction.core.R.dimen.common_space_16)
        }
        holder.updateLoaderSize(loadingHeight)
        holder.updateLayoutParams(layoutParams)
        holder.updateLoaderMargin(loadingMargin)
    }

    @ColorRes
    protected open fun getLoadingColor(): Int {
        // Subclasses return a colour resource here to tint the loader.
        return 0
    }

    private fun startLoading() {
        // The listener is asked only when this call is the one that set the flag; if no request
        // was started, the flag and the loading row are cleared in a posted task.
        if (isLoading.compareAndSet(false, true) && !canLoadMoreData()) {
            // Posting to the main looper runs the flag reset and the row removal after the current
            // bind pass instead of inside it.
            loadingHandler.post {
                isLoading.set(false)
                setKeepOnAppending(false)
            }
        }
    }

    private fun canLoadMoreData(): Boolean {
        // The returns inside run exit canLoadMoreData itself, since run is inline; a null listener
        // gives false.
        return dataStatusListener?.run {
            if (!isDataReady()) {
                startLoadMoreItems()
                return true
            }
            return false
        } ?: run {
            return false
        }
    }

    private fun preloadMoreData(currentPosition: Int) {
        // With 20 items plus the loading row (itemCount 21), binding position 13 gives 21 and
        // starts loading, while position 12 gives 20 and does not.
        if (currentPosition + PRELOAD_MORE_DATA_THRESHOLD >= itemCount && isKeepOnAppending.get()) {
            startLoading()
        }
    }

    private fun getWrapperItemCount(): Int {
        return wrapperAdapter.itemCount
    }

    private fun getWrapperViewType(position: Int): Int {
        return wrapperAdapter.getItemViewType(position)
    }

    class LoadingLayoutViewHolder(private val binding:AucUiLayoutLoadingDefaultBinding) :
        RecyclerView.ViewHolder(binding.root) {

        constructor(parent: ViewGroup) :
            this(AucUiLayoutLoadingDefaultBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        fun setLoadingViewVisible(isVisible: Boolean) {
            binding.root.isVisible = isVisible
        }

        fun updateLayoutParams(params: ViewGroup.LayoutParams) {
            binding.root.layoutParams = params
        }

        fun updateLoaderSize(size: Int) {
            (binding.loaderDefault.layoutParams as LinearLayout.LayoutParams).also {
                it.height = size
                it.width = size
                // The params are assigned again so the view lays itself out with the new height
                // and width.
                binding.loaderDefault.layoutParams = it
            }
        }

        fun updateLoaderMargin(verticalMargin: Int) {
            (binding.loaderDefault.layoutParams as ViewGroup.MarginLayoutParams).also {
                // Only top and bottom margins are set; left and right are reset to 0.
                it.setMargins(0, verticalMargin, 0, verticalMargin)
                binding.loaderDefault.layoutParams = it
            }
        }

        fun updateLoadingColor(@ColorRes colorRes: Int) {
            binding.loaderDefault.let { view ->
                view.setColorFilter(ContextCompat.getColor(view.context, colorRes))
            }
        }
    }

    /**
     * Helper interface for the wrapper adapter to have a safe downcast on [RecyclerView.ViewHolder].
     * [RecyclerView.ViewHolder] in this [RecyclerView.Adapter] will be a [LoadingLayoutViewHolder]
     * or a [VH]. This interface provides a one-touch downcast in the callbacks of [RecyclerView.Adapter]
     * if necessary.
     *
     * @param <VH> the type the holders of the [RecyclerViewEndlessAdapter] should be cast to
     */
    interface ViewHolderCastHelper<VH : RecyclerView.ViewHolder> {
        /**
         * Returning null makes the endless adapter skip the wrapped adapter for that holder.
         */
        fun getHolderImpl(holder: RecyclerView.ViewHolder): VH?
    }
}
