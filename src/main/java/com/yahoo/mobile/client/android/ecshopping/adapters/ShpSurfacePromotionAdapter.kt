/*
 * Shows promotion banners whose count, content and click handling all come from an
 * OnRenderListener, while the adapter only inflates full-size item views and forwards positions.
 * Each ItemViewHolder stores its bound position in the item view's tag, so the one click listener
 * set in init can report which item was tapped. When the banner image finishes loading, the
 * title's background is tinted with a colour taken from the bitmap and the title is made visible.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.util.ShpBitmapUtils
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.ECSuperImageLoader
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView

class ShpSurfacePromotionAdapter(private val listener: OnRenderListener) :
        RecyclerView.Adapter<ShpSurfacePromotionAdapter.ItemViewHolder>() {

    override fun getItemCount(): Int {
        return listener.surfacePromotionItemCount
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.shp_surface_promotion_item, parent, false)
        // Replaces the inflated params so each item fills the parent both ways.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return ItemViewHolder(view, listener)
    }

    /**
     * Callbacks the host implements to supply the item count, fill each holder and react to taps.
     */
    interface OnRenderListener {
        val surfacePromotionItemCount: Int
        fun onSurfacePromotionBindItemViewHolder(position: Int, viewHolder: ItemViewHolder)
        fun onSurfacePromotionItemClick(position: Int)
    }

    class ItemViewHolder(itemView: View, val listener: OnRenderListener) : RecyclerView.ViewHolder(itemView) {
        val ivBanner: ECSuperImageView = itemView.findViewById(R.id.surface_promotion_banner)
        val tvTitle: TextView = itemView.findViewById(R.id.surface_promotion_title)

        init {
            itemView.setOnClickListener { v ->
                val position = v.tag as Int
                listener.onSurfacePromotionItemClick(position)
            }

            ivBanner.setImageLoadingStatusListener(object : ECSuperImageLoader.ImageLoadingStatusListener {
                override fun onLoadStarted(placeholder: Drawable?) {
                }

                override fun onResourceReady(resource: Bitmap?) {
                    // The cast below requires the title's background to be a GradientDrawable.
                    val themeColor = ShpBitmapUtils.getThemeColor(resource)
                    (tvTitle.background as GradientDrawable).setColor(themeColor)
                    // Both the tint and the visible title are set here, only once an image is
                    // ready.
                    tvTitle.visibility = View.VISIBLE
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                }
            })
        }

        /**
         * The tag must be set before a click can be handled, and the listener then fills the
         * banner and title.
         */
        fun bind(position: Int) {
            itemView.tag = position
            listener.onSurfacePromotionBindItemViewHolder(position, this)
        }
    }
}
