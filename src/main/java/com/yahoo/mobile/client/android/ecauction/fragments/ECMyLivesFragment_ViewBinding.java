/*
 * Finds the tab strip and the view pager by id in the inflated layout and stores them in the
 * fragment; unbind nulls both and throws an IllegalStateException if the bindings were already
 * cleared.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.ui.PagerSlidingTabStrip;

public class ECMyLivesFragment_ViewBinding implements Unbinder {
  private ECMyLivesFragment target;

  public ECMyLivesFragment_ViewBinding(ECMyLivesFragment target, View source) {
    this.target = target;

    // Both lookups are required, so a layout missing either id, or holding a view of another type
    // there, fails here.
    target.mPagerSlidingTabStrip = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mPagerSlidingTabStrip'", PagerSlidingTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public final void unbind() {
    ECMyLivesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPagerSlidingTabStrip = null;
    target.mViewPager = null;
  }
}
