/*
 * Connects the rating summary fragment to its layout. The constructor finds twenty required views
 * under the source root and stores each one in a field of the target fragment. The fields are the
 * swipe-to-refresh container, the percentage circle, the positive and negative rating groups and
 * texts, the sun and shower icons, the header background, the mask, the loading layout, the tab
 * strip, the view pager and the header. unbind() later nulls every one of those fields and forgets
 * the target, so it must come after construction and can run only once.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import androidx.viewpager.widget.ViewPager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.ui.AucCirclePercentageView;
import com.yahoo.mobile.client.android.ecauction.ui.PagerSlidingTabStrip;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;

public class ECRatingMainFragment_ViewBinding implements Unbinder {
  private ECRatingMainFragment target;

  /**
   * The target is assigned before any lookup, so unbind() can still clear the fields that were set
   * if a lookup later fails. Field names are given as strings because they are only used in the
   * error raised for a missing or mistyped view.
   */
  public ECRatingMainFragment_ViewBinding(ECRatingMainFragment target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call both checks that the view exists and casts it to the
    // declared class. A layout that lacks the id, or that uses a different widget type, makes
    // construction fail at once instead of leaving a null field.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.rating_swipe, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRatingCircleView = Utils.findRequiredViewAsType(source, R.id.cv_rating, "field 'mRatingCircleView'", AucCirclePercentageView.class);
    target.mRatingPercentageTv = Utils.findRequiredViewAsType(source, R.id.tv_rating, "field 'mRatingPercentageTv'", TextView.class);
    target.mRatingViewGroup = Utils.findRequiredViewAsType(source, R.id.layout_rating, "field 'mRatingViewGroup'", ViewGroup.class);
    target.mPositiveRatingViewGroup = Utils.findRequiredViewAsType(source, R.id.layout_positive_rating, "field 'mPositiveRatingViewGroup'", ViewGroup.class);
    target.mNegativeRatingViewGroup = Utils.findRequiredViewAsType(source, R.id.layout_negative_rating, "field 'mNegativeRatingViewGroup'", ViewGroup.class);
    target.mPositiveRatingTv = Utils.findRequiredViewAsType(source, R.id.tv_positive_rating, "field 'mPositiveRatingTv'", TextView.class);
    target.mNegativeRatingTv = Utils.findRequiredViewAsType(source, R.id.tv_negative_rating, "field 'mNegativeRatingTv'", TextView.class);
    target.mPositiveDescTv = Utils.findRequiredViewAsType(source, R.id.tv_positive_desc, "field 'mPositiveDescTv'", TextView.class);
    target.mNegativeDescTv = Utils.findRequiredViewAsType(source, R.id.tv_negative_desc, "field 'mNegativeDescTv'", TextView.class);
    target.mPercentageTv = Utils.findRequiredViewAsType(source, R.id.tv_percentage, "field 'mPercentageTv'", TextView.class);
    target.mPercentageDescTv = Utils.findRequiredViewAsType(source, R.id.tv_percentage_desc, "field 'mPercentageDescTv'", TextView.class);
    target.mSunIv = Utils.findRequiredViewAsType(source, R.id.iv_sun, "field 'mSunIv'", ImageView.class);
    target.mShowerIv = Utils.findRequiredViewAsType(source, R.id.iv_shower, "field 'mShowerIv'", ImageView.class);
    target.mRatingBgIv = Utils.findRequiredViewAsType(source, R.id.rating_header_background, "field 'mRatingBgIv'", UriImageView.class);
    // The mask has no type argument, so it is bound as a plain View and any widget type under this
    // id is accepted.
    target.mImageMaskView = Utils.findRequiredView(source, R.id.v_mask, "field 'mImageMaskView'");
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.layout_rating_loading, "field 'mLoadingLayout'", LoadingLayout.class);
    target.mPagerSlidingTabStrip = Utils.findRequiredViewAsType(source, R.id.sliding_tab_rating, "field 'mPagerSlidingTabStrip'", PagerSlidingTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_rating, "field 'mViewPager'", ViewPager.class);
    // The header is also bound untyped, like the mask. These are the only two such bindings here.
    target.mHeader = Utils.findRequiredView(source, R.id.header, "field 'mHeader'");
  }

  @Override
  public final void unbind() {
    ECRatingMainFragment target = this.target;
    // A null target means unbind() already ran. Calling it twice is treated as an error rather
    // than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so the binding stops referencing the fragment even while its
    // fields are being reset.
    this.target = null;

    // The nulls below mirror the constructor one for one. Any field added to the constructor must
    // also be cleared here, or the fragment keeps that view after unbinding.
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
