package com.yahoo.mobile.client.android.ecauction.fragments;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.ecauction.base.imageloader.IImageLoader;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;

/**
 * Image listener that enables a banner only once its image has loaded. Until then, the view stays
 * disabled from instantiateItem.
 */
class ECMainFeedContentFragment$CmsAdapter$1 implements IImageLoader.IImageLoadingStatusListener<Bitmap> {
    private UriImageView imageView;

    ECMainFeedContentFragment$CmsAdapter$1(ECMainFeedContentFragment$CmsAdapter adapter, UriImageView tempImageView) {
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
