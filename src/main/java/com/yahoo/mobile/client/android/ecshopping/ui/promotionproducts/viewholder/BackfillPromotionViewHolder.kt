/*
 * Shows one category promotion as a banner sized to the screen width, with a title whose
 * background is tinted by a color taken from the loaded bitmap. bindViewHolder puts the URL in the
 * image view's tag, attaches the listener and starts the load. The listener later reads the tag
 * back, computes and caches the color for that URL, then updates the title. Color work is held in
 * a CompositeDisposable that onDetachedFromWindow clears.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.viewholder

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.CategoryPromotions
import com.yahoo.mobile.client.android.ecshopping.ui.URLImageView
import com.yahoo.mobile.client.android.ecshopping.util.ShpBitmapUtils as BitmapUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.legacy.IImageLoaderListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable

class BackfillPromotionViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    parent.inflateItemView(R.layout.shp_item_promotion_backfill_event)
) {
    private val bannerImageView: URLImageView
    private val promotionTitle: TextView
    /**
     * Per-holder cache from URL to color, so rebinding a URL seen before skips the color
     * computation.
     */
    private val imageColorMap = mutableMapOf<String, Int>()
    private val disposable = CompositeDisposable()

    // Computes the banner's theme color once per image URL, then tints the title with it
    private val imageLoaderListener = object : IImageLoaderListener {
        override fun onImageLoaded(view: ImageView, bitmap: Bitmap?) {
            // Depends on bindViewHolder having set the tag to a String; any other tag makes this
            // cast throw.
            val url = view.tag as String
            // Skips the tint when the URL is empty or the holder is no longer bound to a position,
            // for example after it is recycled mid-load.
            if (url.isNotEmpty() && bindingAdapterPosition != RecyclerView.NO_POSITION) {
                if (!imageColorMap.containsKey(url)) {
                    disposable.add(
                        Completable.fromCallable {
                            // Without a scheduler, fromCallable runs on the subscribing thread; a
                            // failure here reaches the ignored error callback and leaves the title
                            // untinted.
                            imageColorMap.put(url, BitmapUtils.getThemeColor(bitmap))
                        }.subscribe(
                            {
                                updateInfoBannerColor(url)
                            },
                            { /* ignore */ }
                        )
                    )
                } else {
                    updateInfoBannerColor(url)
                }
            }
            (view as URLImageView).setImageLoaderListener(null)
        }
    }

    init {
        bannerImageView = itemView.findViewById(R.id.promotion_banner_img)
        promotionTitle = itemView.findViewById(R.id.promotion_title)

        eventHub {
            setClickableViews(itemView)
        }
    }

    fun bindViewHolder(promotion: CategoryPromotions.CategoryPromotion) {
        val imgWidth = ViewUtils.getScreenWidth()
        promotionTitle.text = promotion.title

        // The tag must be set before loadURL, so the listener can tell which URL finished loading.
        bannerImageView.tag = promotion.getBannerImageUrl(imgWidth)
        bannerImageView.setImageLoaderListener(imageLoaderListener)
        bannerImageView.loadURL(promotion.getBannerImageUrl(imgWidth))
    }

    fun onDetachedFromWindow() {
        disposable.clear()
    }

    private fun updateInfoBannerColor(url: String) {
        imageColorMap[url]?.let { color ->
            promotionTitle.setBackgroundColor(color)
        }
        // The title becomes visible even when no color is cached, keeping its existing background.
        promotionTitle.visibility = View.VISIBLE
    }
}
