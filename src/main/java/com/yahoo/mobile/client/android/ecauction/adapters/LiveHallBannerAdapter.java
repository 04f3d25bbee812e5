/*
 * Supplies banner pages to a ViewPager. Each page inflates a banner layout, loads the banner image
 * with top crop, sets the title and subtitle, and reports image clicks with the banner and its
 * index to the listener. Because getItemPosition always returns POSITION_NONE, each
 * notifyDataSetChanged rebuilds every page from the current list.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.models.LiveHallBanner;

import java.util.ArrayList;
import java.util.List;

public class LiveHallBannerAdapter extends PagerAdapter {

    private List<LiveHallBanner> mBannerItems = new ArrayList<>();
    private final LiveHallBannerClickListener mLiveHallBannerClickListener;

    public LiveHallBannerAdapter(LiveHallBannerClickListener liveHallBannerClickListener) {
        mLiveHallBannerClickListener = liveHallBannerClickListener;
    }

    /**
     * Ignores the click when no listener was given or when the page's index is no longer inside
     * the current list. For example, a page built at index 3 is ignored once the list has been
     * replaced by two banners.
     */
    private void handleBannerClick(int index, LiveHallBanner banner, Object o) throws Exception {
        if (mLiveHallBannerClickListener == null || index >= ArrayUtils.getLengthSafe(mBannerItems)) {
            return;
        }
        mLiveHallBannerClickListener.onBannerItemClicked(banner, index);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return ArrayUtils.getLengthSafe(mBannerItems);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Context mContext = container.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.auc_item_live_hall_banner, container, false);

        LiveHallBanner banner = mBannerItems.get(position);
        if (banner == null) {
            return view;
        }

        UriImageView bgIv = view.findViewById(R.id.iv_live_hall_bg);
        bgIv.loadUri(banner.getImageUrl());
        bgIv.setEnableTopCrop(true);

        TextView subTitleTv = view.findViewById(R.id.tv_live_hall_banner_subtitle);
        subTitleTv.setText(banner.getSubTitle());

        TextView titleTv = view.findViewById(R.id.tv_live_hall_banner_title);
        titleTv.setText(banner.getTitle());

        FastClickUtils.fastClicks(bgIv).subscribe(o -> {
            handleBannerClick(position, banner, o);
        });

        // The page must be added to the container here, since destroyItem later removes this same
        // view.
        container.addView(view, 0);
        return view;
    }

    /**
     * Only swaps the list; the pager shows the new items after the caller invokes
     * notifyDataSetChanged.
     */
    public void setBannerItems(List<LiveHallBanner> data) {
        mBannerItems = data;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Marks every page as changed, so each notifyDataSetChanged destroys and rebuilds all of
        // them.
        return POSITION_NONE;
    }

    public interface LiveHallBannerClickListener {
        void onBannerItemClicked(LiveHallBanner banner,int index);
    }
}
