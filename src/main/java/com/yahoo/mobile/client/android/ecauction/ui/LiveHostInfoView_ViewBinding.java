/*
 * Binds the live host info view's like button, profile image, name and view-count text by id and
 * clears them on unbind. Built with one argument, it searches the view itself.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;

public class LiveHostInfoView_ViewBinding implements Unbinder {
  private LiveHostInfoView target;

  public LiveHostInfoView_ViewBinding(LiveHostInfoView target) {
    this(target, target);
  }

  public LiveHostInfoView_ViewBinding(LiveHostInfoView target, View source) {
    this.target = target;

    // Each required lookup throws if its id is absent from the source or the view has another
    // type.
    target.mLikeBtn = Utils.findRequiredViewAsType(source, R.id.btn_like, "field 'mLikeBtn'", ImageButton.class);
    target.mHostProfileIv = Utils.findRequiredViewAsType(source, R.id.iv_host_profile, "field 'mHostProfileIv'", CircledImageView.class);
    target.mHostNameTv = Utils.findRequiredViewAsType(source, R.id.tv_host_name, "field 'mHostNameTv'", TextView.class);
    target.mViewCountTv = Utils.findRequiredViewAsType(source, R.id.tv_view_count, "field 'mViewCountTv'", TextView.class);
  }

  @Override
  public final void unbind() {
    LiveHostInfoView target = this.target;
    // Repeat calls throw IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLikeBtn = null;
    target.mHostProfileIv = null;
    target.mHostNameTv = null;
    target.mViewCountTv = null;
  }
}
