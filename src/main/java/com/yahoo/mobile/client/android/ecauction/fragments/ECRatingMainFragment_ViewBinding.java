package com.yahoo.mobile.client.android.ecauction.fragments;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.ui.CirclePercentageView;
import com.yahoo.mobile.client.android.ecauction.ui.PagerSlidingTabStrip;
import com.yahoo.mobile.client.android.ecauction.ui.URIImageView;

/**
 * Binds the rating header, tab strip and pager views of the rating main fragment from the given
 * root view.
 */
public class ECRatingMainFragment_ViewBinding implements Unbinder {
  private ECRatingMainFragment target;

  public ECRatingMainFragment_ViewBinding(ECRatingMainFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = b_2.a(source, R.id.rating_swipe, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRatingCircleView = b_2.a(source, R.id.cv_rating, "field 'mRatingCircleView'", CirclePercentageView.class);
    target.mRatingPercentageTv = b_2.a(source, R.id.tv_rating, "field 'mRatingPercentageTv'", TextView.class);
    target.mRatingViewGroup = b_2.a(source, R.id.layout_rating, "field 'mRatingViewGroup'", ViewGroup.class);
    target.mPositiveRatingViewGroup = b_2.a(source, R.id.layout_positive_rating, "field 'mPositiveRatingViewGroup'", ViewGroup.class);
    target.mNegativeRatingViewGroup = b_2.a(source, R.id.layout_negative_rating, "field 'mNegativeRatingViewGroup'", ViewGroup.class);
    target.mPositiveRatingTv = b_2.a(source, R.id.tv_positive_rating, "field 'mPositiveRatingTv'", TextView.class);
    target.mNegativeRatingTv = b_2.a(source, R.id.tv_negative_rating, "field 'mNegativeRatingTv'", TextView.class);
    target.mPositiveDescTv = b_2.a(source, R.id.tv_positive_desc, "field 'mPositiveDescTv'", TextView.class);
    target.mNegativeDescTv = b_2.a(source, R.id.tv_negative_desc, "field 'mNegativeDescTv'", TextView.class);
    target.mPercentageTv = b_2.a(source, R.id.tv_percentage, "field 'mPercentageTv'", TextView.class);
    target.mPercentageDescTv = b_2.a(source, R.id.tv_percentage_desc, "field 'mPercentageDescTv'", TextView.class);
    target.mSunIv = b_2.a(source, R.id.iv_sun, "field 'mSunIv'", ImageView.class);
    target.mShowerIv = b_2.a(source, R.id.iv_shower, "field 'mShowerIv'", ImageView.class);
    target.mRatingBgIv = b_2.a(source, R.id.rating_header_background, "field 'mRatingBgIv'", URIImageView.class);
    // mImageMaskView and mHeader are bound without a class argument, so they keep whatever type
    // their fields declare.
    target.mImageMaskView = b_2.a(source, R.id.v_mask, "field 'mImageMaskView'");
    target.mLoadingLayout = b_2.a(source, R.id.layout_rating_loading, "field 'mLoadingLayout'", LoadingLayout.class);
    target.mPagerSlidingTabStrip = b_2.a(source, R.id.sliding_tab_rating, "field 'mPagerSlidingTabStrip'", PagerSlidingTabStrip.class);
    target.mViewPager = b_2.a(source, R.id.view_pager_rating, "field 'mViewPager'", ViewPager.class);
    target.mHeader = b_2.a(source, R.id.header, "field 'mHeader'");
  }

  @Override
  public final void unbind() {
    ECRatingMainFragment target = this.target;
    // Unbinding twice throws, so the owner must call this exactly once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is cleared here; a field added there must also be
    // nulled here, or its view stays referenced after the fragment's view is gone.
    target.mSwipeRefreshLayout = null;
    target.mRatingCircleView = null;
    target.mRatingPercentageTv = null;
    target.mRatingViewGroup = null;
    target.mPositiveRatingViewGroup = null;
    target.mNegativeRatingViewGroup = null;
    target.mPositiveRatingTv = null;
    target.mNegativeRatingTv = null;
    target.mPositiveDescTv = null;
    target.mNegativeDescTv = null;
    target.mPercentageTv = null;
    target.mPercentageDescTv = null;
    target.mSunIv = null;
    target.mShowerIv = null;
    target.mRatingBgIv = null;
    target.mImageMaskView = null;
    target.mLoadingLayout = null;
    target.mPagerSlidingTabStrip = null;
    target.mViewPager = null;
    target.mHeader = null;
  }
}
