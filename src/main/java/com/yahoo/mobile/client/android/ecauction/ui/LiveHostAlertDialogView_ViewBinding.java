/*
 * Finds the alert dialog view's child views by id inside a supplied root view and stores them in
 * its fields; unbind clears them again. There is only the two-argument constructor, so the caller
 * always chooses the root to search.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;

public class LiveHostAlertDialogView_ViewBinding implements Unbinder {
  private LiveHostAlertDialogView target;

  public LiveHostAlertDialogView_ViewBinding(LiveHostAlertDialogView target, View source) {
    this.target = target;

    target.mCloseBtn = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'mCloseBtn'", ImageButton.class);
    // The profile image must be a CircledImageView and the like button an ECAnimScaleBounceButton;
    // a view of another type makes the lookup throw.
    target.mProfileIv = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'mProfileIv'", CircledImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mNameTv'", TextView.class);
    target.mFansNumberTv = Utils.findRequiredViewAsType(source, R.id.tv_fans_number, "field 'mFansNumberTv'", TextView.class);
    target.mTotalLikeTv = Utils.findRequiredViewAsType(source, R.id.tv_total_like, "field 'mTotalLikeTv'", TextView.class);
    target.mLikeBtn = Utils.findRequiredViewAsType(source, R.id.btn_like, "field 'mLikeBtn'", ECAnimScaleBounceButton.class);
    target.mLikeDescTv = Utils.findRequiredViewAsType(source, R.id.tv_add_favorite, "field 'mLikeDescTv'", TextView.class);
    target.mLikeViewGroup = Utils.findRequiredViewAsType(source, R.id.like_group, "field 'mLikeViewGroup'", LinearLayout.class);
    target.mPersonalPageTv = Utils.findRequiredViewAsType(source, R.id.tv_personal_page, "field 'mPersonalPageTv'", TextView.class);
    // The click region is bound as a plain View, so only its presence is checked, not its type.
    target.mLikeClickRegion = Utils.findRequiredView(source, R.id.v_like_click_region, "field 'mLikeClickRegion'");
  }

  @Override
  public final void unbind() {
    LiveHostAlertDialogView target = this.target;
    // Throws on a second call; otherwise every bound field is reset to null so the dialog view no
    // longer references its children.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloseBtn = null;
    target.mProfileIv = null;
    target.mNameTv = null;
    target.mFansNumberTv = null;
    target.mTotalLikeTv = null;
    target.mLikeBtn = null;
    target.mLikeDescTv = null;
    target.mLikeViewGroup = null;
    target.mPersonalPageTv = null;
    target.mLikeClickRegion = null;
  }
}
