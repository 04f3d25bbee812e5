/*
 * Inflates a themed layout that holds up to four image views for a collection bubble, keeps
 * references to them, and loads URLs into them by position. inflate must run first, because the
 * load methods only touch slots filled there. Image i is matched to block or list entry i. On
 * success a view's background turns transparent; on failure it turns grey.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader
import com.yahoo.mobile.client.android.tripledots.model.TDSImage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCollection
import com.yahoo.mobile.client.android.tripledots.uimodel.CollectionTheme
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

internal class CollectionImageInflater(private val context: Context) {

    /**
     * There are four slots, indexed by image position. A slot stays null until inflate runs, or
     * stays null if the layout lacks that view id.
     */
    private val imageViewArray = arrayOfNulls<ImageView>(4)

    val imageViews: List<ImageView>
        get() = imageViewArray.filterNotNull()

    /**
     * This is a bounds-checked lookup. With a two-image list, slots 2 and 3 get a null URL instead
     * of throwing.
     */
    fun List<TDSImage>.getOrNull(index: Int) = if (indices.contains(index)) {
        this[index]
    } else {
        null
    }

    fun inflate(
        container: ViewGroup,
        collectionTheme: CollectionTheme,
        onClickListener: ((Int) -> Unit)? = null
    ) {

        // The layout is inflated without attaching, so its views can be looked up and wired before
        // addView below.
        val collectionView = LayoutInflater.from(context).inflate(
            collectionTheme.layoutId,
            container,
            false
        ).also {
            imageViewArray[0] = it.findViewById(R.id.tds_iv_message_bubble_collection_image1)
            imageViewArray[1] = it.findViewById(R.id.tds_iv_message_bubble_collection_image2)
            imageViewArray[2] = it.findViewById(R.id.tds_iv_message_bubble_collection_image3)
            imageViewArray[3] = it.findViewById(R.id.tds_iv_message_bubble_collection_image4)

            if (onClickListener != null) {
                imageViewArray.forEachIndexed { index, imageView ->
                    imageView?.throttle?.setOnClickListener {
                        onClickListener(index)
                    }
                }
            }
        }

        container.addView(collectionView)
    }

    fun loadImage(content: TDSMessageContentCollection) {
        imageViewArray.forEachIndexed { index, imageView ->
            val url = content.blocks.getOrNull(index)?.image?.src?.url

            imageView?.loadImage(
                url = url,
                listener = object : TDSImageLoader.SimpleStatusListener() {
                    override fun onLoadComplete(imageView: ImageView, bitmap: Bitmap) {
                        imageView.setBackgroundColor(Color.TRANSPARENT)
                    }

                    // On failure the slot is painted grey, so an empty image still shows as a
                    // placeholder.
                    override fun onLoadFailed(e: Throwable?) {
                        imageView.setBackgroundColor(color(R.color.tds_bg_grey))
                    }
                }
            )
        }
    }

    /**
     * This runs the same per-slot loading as above, but the URLs come from a flat image list.
     */
    fun loadImage(imageList: List<TDSImage>) {
        imageViewArray.forEachIndexed { index, imageView ->
            val url = imageList.getOrNull(index)?.url

            imageView?.loadImage(
                url = url,
                listener = object : TDSImageLoader.SimpleStatusListener() {
                    override fun onLoadComplete(imageView: ImageView, bitmap: Bitmap) {
                        imageView.setBackgroundColor(Color.TRANSPARENT)
                    }

                    override fun onLoadFailed(e: Throwable?) {
                        imageView.setBackgroundColor(color(R.color.tds_bg_grey))
                    }
                }
            )
        }
    }
}
