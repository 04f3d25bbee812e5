/*
 * Pager adapter that turns each CMS banner item into a full-size image page. Each page starts
 * disabled, loads its image with a listener that re-enables it, and gets its own click listener
 * bound to its position. The optional item click listener is read by those click listeners on
 * every tap, so setting it later still takes effect.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.models.ECCmsDiscoveryStreamBannerItem;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;

import java.util.ArrayList;
import java.util.List;

class ECMainFeedContentFragment$CmsAdapter extends PagerAdapter{
    final ECAuctionActivity activity;
    /**
     * Replaced by the constructor's list, which is kept by reference; the fragment passes the
     * banner table it also hands to CmsBannerPageChangeListener.
     */
    List<ECCmsDiscoveryStreamBannerItem> items = new ArrayList<>();
    ECMainFeedContentFragment$CmsAdapter$CmsItemClickListener clickListener;

    public ECMainFeedContentFragment$CmsAdapter(ECAuctionActivity activity, List<ECCmsDiscoveryStreamBannerItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        // Pages are the views themselves, since instantiateItem returns the image view it adds.
        return view == obj;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        UriImageView imageView = new UriImageView(activity);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Stays disabled until CmsBannerImageLoadListener sees the bitmap, so taps on a page whose
        // image has not loaded are ignored.
        imageView.setEnabled(false);
        imageView.loadUri(items.get(position).getImg(), new CmsBannerImageLoadListener(this, imageView));

        imageView.setEnableTopCrop(true);
        imageView.setOnClickListener(new CmsBannerClickListener(this, position));
        container.addView(imageView, 0);
        return imageView;
    }

    public final void setCmsItemClickListener(ECMainFeedContentFragment$CmsAdapter$CmsItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object obj) {
        container.removeView((View) obj);
    }
}
