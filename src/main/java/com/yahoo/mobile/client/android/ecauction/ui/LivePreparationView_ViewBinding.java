/*
 * Binds six child views of a LivePreparationView to its fields by id, and clears them again when
 * unbind is called. The constructor looks up each view under the source view through
 * Utils.findRequiredViewAsType, which fails if the id is absent or the view has a different type.
 * unbind nulls every field; it may run only once, because it clears target first and then throws
 * on any later call.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;

public class LivePreparationView_ViewBinding implements Unbinder {
  private LivePreparationView target;

  public LivePreparationView_ViewBinding(LivePreparationView target) {
    // With one argument, the target view itself is the root that is searched for every id.
    this(target, target);
  }

  public LivePreparationView_ViewBinding(LivePreparationView target, View source) {
    this.target = target;

    target.mLoadingIv = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'mLoadingIv'", ImageView.class);
    target.mCountDownTv = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'mCountDownTv'", TextView.class);
    target.mShareFacebookTv = Utils.findRequiredViewAsType(source, R.id.tv_share_facebook, "field 'mShareFacebookTv'", TextView.class);
    target.mShareLineTv = Utils.findRequiredViewAsType(source, R.id.tv_share_line, "field 'mShareLineTv'", TextView.class);
    target.mCopyLinkTv = Utils.findRequiredViewAsType(source, R.id.tv_copy_link, "field 'mCopyLinkTv'", TextView.class);
    target.mSwitchCameraBtn = Utils.findRequiredViewAsType(source, R.id.btn_switch_camera, "field 'mSwitchCameraBtn'", ImageButton.class);
  }

  @Override
  public final void unbind() {
    LivePreparationView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated call fail at the null check above instead
    // of silently clearing again.
    this.target = null;

    target.mLoadingIv = null;
    target.mCountDownTv = null;
    target.mShareFacebookTv = null;
    target.mShareLineTv = null;
    target.mCopyLinkTv = null;
    target.mSwitchCameraBtn = null;
  }
}
