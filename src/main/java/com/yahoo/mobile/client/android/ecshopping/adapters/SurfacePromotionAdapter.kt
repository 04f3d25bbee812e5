/*
 * Renders surface promotion items in a RecyclerView and hands the count, the binding and click
 * handling to an OnRenderListener. bind stores the position in the item view's tag and then lets
 * the listener fill the holder's banner and title. A click reads that tag back and reports the
 * position. When a banner image finishes loading, the title background takes the bitmap's theme
 * color and the title becomes visible.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.URLImageView
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.legacy.IImageLoaderListener
import com.yahoo.mobile.client.android.ecshopping.util.ShpBitmapUtils as BitmapUtils

class SurfacePromotionAdapter(
    private val listener: OnRenderListener
) : RecyclerView.Adapter<SurfacePromotionAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.shp_surface_promotion_item, parent, false).also {
            // Replaces the inflated layout params so each item fills the parent in both
            // directions.
            it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        return ItemViewHolder(itemView, listener)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount() = listener.getSurfacePromotionItemCount()

    class ItemViewHolder(
        itemView: View,
        val listener: OnRenderListener
    ) : RecyclerView.ViewHolder(itemView) {
        @JvmField
        var ivBanner: URLImageView = itemView.findViewById(R.id.surface_promotion_banner)
        @JvmField
        var tvTitle: TextView = itemView.findViewById(R.id.surface_promotion_title)

        init {
            // The position comes from the tag set in bind, so a click reports the position this
            // holder was last bound to.
            itemView.setOnClickListener { v -> listener.onSurfacePromotionItemClick(v.getTag() as Int) }
            // Tint the title background with the loaded banner's theme color
            ivBanner.setImageLoaderListener(object : IImageLoaderListener {
                override fun onImageLoaded(view: ImageView, bitmap: Bitmap?) {
                    val backgroundColor = BitmapUtils.getThemeColor(bitmap)
                    // The title's background has to be a GradientDrawable, or this cast throws.
                    val background = tvTitle.background as GradientDrawable
                    background.setColor(backgroundColor)
                    // The title is shown only once a banner has loaded.
                    tvTitle.visibility = View.VISIBLE
                }
            })
        }

        fun bind(position: Int) {
            // The tag is set before the listener runs, so it already holds the new position while
            // the listener fills the views.
            itemView.setTag(position)
            listener.onSurfacePromotionBindItemViewHolder(position, this)
        }

    }

    /**
     * Supplies the item count, fills each holder's views and receives item clicks by position.
     */
    interface OnRenderListener {
        fun getSurfacePromotionItemCount(): Int
        fun onSurfacePromotionBindItemViewHolder(position: Int, holder: ItemViewHolder)
        fun onSurfacePromotionItemClick(position: Int)
    }
}
