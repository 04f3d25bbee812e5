/*
 * Shows a list of photo URLs as a grid with a fixed number of columns inside a frame, reading the
 * column count and gap size from XML attributes at construction. Callers push URLs through
 * setPhotoUrls, and the list adapter diffs them by string equality. Callers can also set a total
 * count that makes the last cell show a "+N" overlay for the items beyond the grid. The item
 * decoration splits the horizontal gap across columns and adds a top gap to every row but the
 * first. setTotalCount does not rebind cells, so a new count shows only on cells bound after it is
 * set.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoGridPhotoLayoutBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemGridPhotoBinding
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import java.util.Locale
import kotlin.math.roundToInt

class StoGridPhotoLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Created once for the view's lifetime; it also keeps the total count used for the "+N"
     * overlay.
     */
    private val photoAdapter: GridPhotoAdapter = GridPhotoAdapter()
    private val binding: StoGridPhotoLayoutBinding

    /**
     * Returns the RecyclerView from the inflated binding, the same instance on every call.
     */
    val clickableRecyclerView: RecyclerView
        get() = binding.gridPhotoList

    init {
        val inflater = LayoutInflater.from(context)
        // Passing true attaches the inflated layout as a child of this frame right away.
        binding = StoGridPhotoLayoutBinding.inflate(inflater, this, true)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StoGridPhotoLayout)
        // Falls back to 3 columns when the attribute is missing; the spacing falls back to the
        // album photo margin dimension.
        val spanCount = typedArray.getInt(R.styleable.StoGridPhotoLayout_spanCount, 3)
        val spacing = typedArray.getDimensionPixelSize(
            R.styleable.StoGridPhotoLayout_spacing,
            pixelOffset(R.dimen.sto_album_photo_item_margin)
        )
        // The typed array must not be read after recycle, so every attribute is read above this
        // line.
        typedArray.recycle()

        binding.gridPhotoList.apply {
            adapter = photoAdapter
            layoutManager = GridLayoutManager(context, spanCount)
            // The decoration gets the same spanCount as the layout manager; its column math
            // depends on the two matching.
            addItemDecoration(GridPhotoItemDecoration(spanCount, spacingSize = spacing))
        }
    }

    fun setPhotoUrls(urls: List<String>?) {
        // A null list clears the grid; the adapter diffs against the previous list.
        photoAdapter.submitList(urls)
    }

    /**
     * Only stores the value and does not notify the adapter.
     */
    fun setTotalCount(couldUpdateCount: Int) {
        photoAdapter.setTotalCount(couldUpdateCount)
    }

    private class GridPhotoAdapter : ListAdapter<String, GridPhotoViewHolder>(diffCallback),
        ConfigurableAdapter by DefaultConfigurableAdapter() {

        /**
         * for new-product, it shows number count at the last grid photo,
         * ex: for 99+ new-product, it shows "+93" number at the last grid photo,
         * and we need this variable to recognize which item should be +N text and totalCount(99+)
         */
        private var totalCount: Int = 0

        companion object {
            /**
             * A URL serves as both identity and content, so identical URLs compare equal and a
             * changed URL counts as a different item.
             */
            private val diffCallback = object : DiffUtil.ItemCallback<String>() {
                override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
                    return oldItem == newItem
                }

                override fun areContentsTheSame(oldItem: String, newItem: String): Boolean {
                    return oldItem == newItem
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridPhotoViewHolder {
            val holder = GridPhotoViewHolder(parent)
            // Applies the delegated adapter configuration to each holder as it is created, before
            // its first bind.
            configuration.applyTo(holder)
            return holder
        }

        override fun onBindViewHolder(holder: GridPhotoViewHolder, position: Int) {
            val item = getItem(position) ?: return

            holder.setData(position, item)
            // Example: totalCount 99 with 6 URLs puts "+93" on position 5; if totalCount is 0 or
            // not above itemCount, the last cell binds normally.
            if (position == itemCount - 1 && totalCount > 0 && totalCount - itemCount > 0) {
                // last grid item, and have rest number than display image item
                holder.bindViewHolderWithMask(item, totalCount - itemCount)
            } else {
                // Holders are recycled, so this path must hide any overlay left from an earlier
                // mask bind.
                holder.bindViewHolder(item)
            }
        }

        /**
         * If there are total count of newProducts on prod-list result, it shows +N at the last grid-photo.
         * @param couldUpdateCount the total count of new-products.
         */
        fun setTotalCount(couldUpdateCount: Int) {
            totalCount = couldUpdateCount
        }
    }

    private class GridPhotoItemDecoration(
        private val spanCount: Int,
        private val spacingSize: Int
    ) : RecyclerView.ItemDecoration() {
        /**
         * Example: spacing 12 and 3 columns give side = round(12*2/3) = 8 and middle = 4. Gaps are
         * then 8+4 = 12 between columns, and each cell gives up 8 px, so all columns stay the same
         * width.
         */
        private val sideSpacingSize: Int = (spacingSize * (spanCount - 1).toFloat() / spanCount).roundToInt()
        private val middleSpacingSize: Int = (sideSpacingSize / 2f).roundToInt()

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            // Assumes items fill columns left to right with no full-span items.
            val column = position % spanCount

            // With one column, every cell lands here and gets a right offset of round(0) = 0.
            if (column == 0) {
                outRect.right = sideSpacingSize
            } else if (column == spanCount - 1) {
                outRect.left = sideSpacingSize
            } else {
                outRect.right = middleSpacingSize
                outRect.left = middleSpacingSize
            }

            // The first row gets no top gap, so spacing appears only between rows.
            if (position >= spanCount) {
                outRect.top = spacingSize
            }
        }
    }

    class GridPhotoViewHolder
        constructor(private val binding: StoItemGridPhotoBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            // Registers the whole cell as the clickable view through the listing library's
            // eventHub, once per holder.
            eventHub {
                setClickableViews(itemView)
            }
        }

        // Inflates without attaching, because the RecyclerView adds the item view itself.
        constructor(parent: ViewGroup) : this(
            StoItemGridPhotoBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

        fun bindViewHolder(photoUrl: String?) {
            binding.apply {
                gridPhoto.load(photoUrl)
                newProductCount.isVisible = false
            }
        }

        fun bindViewHolderWithMask(photoUrl: String?, restCount: Int) {
            binding.apply {
                gridPhoto.load(photoUrl)
                // Formats with the default locale, e.g. restCount 93 gives "+93".
                newProductCount.text = String.format(Locale.getDefault(), "+%d", restCount)
                newProductCount.isVisible = true
            }
        }
    }
}
