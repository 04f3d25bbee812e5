package com.yahoo.mobile.client.android.ecauction.fragments;

import android.graphics.Bitmap;
import android.view.View;

import com.d.a.b.a.b_2;
import com.d.a.b.f.a_2;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;

/**
 * Image listener that enables a banner only once its image has loaded. Until then, the view stays
 * disabled from instantiateItem.
 */
class ECMainFeedContentFragment$CmsAdapter$1 implements a_2 {
    private UriImageView imageView;

    ECMainFeedContentFragment$CmsAdapter$1(ECMainFeedContentFragment$CmsAdapter adapter, UriImageView tempImageView) {
        imageView = tempImageView;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, b_2 failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        imageView.setEnabled(true);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
