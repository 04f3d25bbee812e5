/*
 * Image load callback for one banner page that re-enables the page's view once its bitmap arrives.
 * The adapter creates each page disabled, so a banner cannot be tapped until its image has loaded.
 * The start and failure callbacks do nothing, so a failed load leaves the page disabled.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.ecauction.base.imageloader.IImageLoader;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;

class CmsBannerImageLoadListener implements IImageLoader.IImageLoadingStatusListener<Bitmap> {
    private UriImageView imageView;

    CmsBannerImageLoadListener(ECMainFeedContentFragment$CmsAdapter adapter, UriImageView tempImageView) {
        imageView = tempImageView;
    }

    @Override
    public void onLoadStarted() {

    }

    @Override
    public void onLoadFailed(Exception e) {

    }

    @Override
    public void onLoadComplete(ImageView view, Bitmap loadedImage) {
        imageView.setEnabled(true);
    }
}
