/*
 * Pages through sticker suites, one page per suite. instantiateItem builds a fresh RecyclerView
 * for each page, with a four-column grid and a private StickerAdapter filled with that suite's
 * stickers. The page view itself is the key object that ViewPager hands back to isViewFromObject
 * and destroyItem. Sticker taps go from each cell to the same outer EventListener given to this
 * adapter, and setStickerSets replaces the suite list and notifies the pager.
 */
package com.yahoo.mobile.client.android.tripledots.ui.inputpanel.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.model.Sticker
import com.yahoo.mobile.client.android.tripledots.model.StickerSet
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

class InputPanelStickersPagerAdapter(
    val listener: EventListener?
) : PagerAdapter() {

    companion object {
        private const val GRID_SPAN_COUNT = 4
    }

    private var stickerSets: List<StickerSet.StickerSuites> = emptyList()

    /**
     * obj is the view returned by instantiateItem, so it can be removed directly.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return stickerSets.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val stickerRv = RecyclerView(container.context).apply {
            // The position makes each page's description distinct, such as sticker_rv_0 for the
            // first suite.
            contentDescription = "sticker_rv_$position"
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Left and right share one dimension, top uses another, and the bottom gets no
            // padding.
            setPadding(
                container.context.resources.getDimensionPixelOffset(R.dimen.tds_common_space_16),
                container.context.resources.getDimensionPixelOffset(R.dimen.tds_common_space_12),
                container.context.resources.getDimensionPixelOffset(R.dimen.tds_common_space_16),
                0
            )
            layoutManager = GridLayoutManager(
                container.context,
                GRID_SPAN_COUNT
            )
            adapter = StickerAdapter(listener).apply {
                // position comes from the pager and must be below getCount, so it indexes
                // stickerSets directly.
                this.submitList(stickerSets[position].stickers)
            }
        }

        container.addView(stickerRv)
        return stickerRv
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    fun setStickerSets(stickerSets: List<StickerSet.StickerSuites>) {
        this.stickerSets = stickerSets
        notifyDataSetChanged()
    }

    interface EventListener {
        fun onStickerClicked(sticker: Sticker)
    }

    private class StickerAdapter(
        val listener: EventListener?
    ) : ListAdapter<Sticker, StickerAdapter.ViewHolder>(diffCallBack) {

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.setSticker(getItem(position))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // With full width and wrapped height, this lets each image's height follow its
                // aspect ratio within a grid column.
                adjustViewBounds = true
            }.let {
                ViewHolder(it, listener)
            }
        }

        @SuppressLint("CheckResult")
        class ViewHolder(
            val imageIv: ImageView,
            val listener: EventListener?
        ) : RecyclerView.ViewHolder(imageIv) {

            private var sticker: Sticker? = null

            init {
                // Until setSticker runs, the sticker is null and a tap does nothing.
                imageIv.getThrottle().setOnClickListener {
                    sticker?.let { listener?.onStickerClicked(it) }
                }
            }

            fun setSticker(sticker: Sticker) {
                this.sticker = sticker
                imageIv.loadImage(sticker.src.url)
            }
        }

        companion object {
            private val diffCallBack = object : DiffUtil.ItemCallback<Sticker>() {
                // Equality decides both checks, so a changed sticker is replaced rather than
                // updated in place.
                override fun areItemsTheSame(oldItem: Sticker, newItem: Sticker) = oldItem == newItem

                override fun areContentsTheSame(oldItem: Sticker, newItem: Sticker) =
                    oldItem == newItem
            }
        }
    }
}
