/*
 * Connects ECLandingTutorialFragment's view fields to views looked up by id under a root view,
 * wires the skip button to onSkipBtnClick, and undoes both on unbind. Each lookup is required and
 * fails if the view is missing or of the wrong type. unbind may run only once.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.ui.ECViewPager;

public class ECLandingTutorialFragment_ViewBinding implements Unbinder {
  private ECLandingTutorialFragment target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View skipButtonView;

  public ECLandingTutorialFragment_ViewBinding(final ECLandingTutorialFragment target, View
      source) {
    this.target = target;

    target.mLandingTutorialTitleTv = Utils.findRequiredViewAsType(source, R.id.landing_tutorial_title_tv, "field " +
        "'mLandingTutorialTitleTv'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ECViewPager.class);
    target.mLandingTutorialStarIv = Utils.findRequiredViewAsType(source, R.id.landing_tutorial_star_iv, "field " +
        "'mLandingTutorialStarIv'", ImageView.class);
    View view = Utils.findRequiredView(source, R.id.skip_bt, "field 'mSkipBt' and method 'onSkipBtnClick'");
    target.mSkipBt = Utils.castView(view, R.id.skip_bt, "field 'mSkipBt'", Button.class);
    skipButtonView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap calls onSkipBtnClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clicked) {
        target.onSkipBtnClick();
      }
    });
  }

  @Override
  public final void unbind() {
    ECLandingTutorialFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLandingTutorialTitleTv = null;
    target.mViewPager = null;
    target.mLandingTutorialStarIv = null;
    target.mSkipBt = null;

    // Clearing the listener drops the button's reference to the fragment.
    skipButtonView.setOnClickListener(null);
    skipButtonView = null;
  }
}
