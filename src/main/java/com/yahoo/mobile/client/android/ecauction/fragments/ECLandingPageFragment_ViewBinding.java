/*
 * Binds three views of the landing page layout to the given fragment's fields when constructed,
 * and clears them again on unbind.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;

public class ECLandingPageFragment_ViewBinding implements Unbinder {
  private ECLandingPageFragment target;

  /**
   * Each lookup throws if the id is missing or the view has another type, naming the quoted field
   * in the error.
   */
  public ECLandingPageFragment_ViewBinding(ECLandingPageFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mContentRv = Utils.findRequiredViewAsType(source, R.id.recycler_view_content, "field 'mContentRv'", RecyclerView.class);
    target.mPromotionIv = Utils.findRequiredViewAsType(source, R.id.iv_float_action_icon, "field 'mPromotionIv'", ImageView.class);
  }

  @Override
  public final void unbind() {
    ECLandingPageFragment target = this.target;
    // A second unbind throws, since the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mContentRv = null;
    target.mPromotionIv = null;
  }
}
