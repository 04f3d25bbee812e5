/*
 * Gives an avatar ImageView a background colour from the theme once an image load ends. On failure
 * it also shows a fixed placeholder drawable. The colour is read from the view's context once, at
 * construction.
 */
package com.yahoo.mobile.client.android.tripledots.listener

import android.graphics.Bitmap
import android.widget.ImageView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader

class BizConnectAvatarLoaderListener(private val imageView: ImageView) : TDSImageLoader.SimpleStatusListener() {
    private val bgColor: Int

    init {
        val context = imageView.context
        bgColor = context.getStyledAttrs().getColor(R.attr.tdsBizAvatarBg)
    }

    /**
     * Paints the view that the loader passes in, which may differ from the constructor's view;
     * onLoadFailed can only reach the constructor's view.
     */
    override fun onLoadComplete(imageView: ImageView, bitmap: Bitmap) {
        imageView.setBackgroundColor(bgColor)
    }

    override fun onLoadFailed(e: Throwable?) {
        imageView.setBackgroundColor(bgColor)
        imageView.setImageResource(R.drawable.tds_vt_ic_biz_connect_avatar)
    }
}
