/*
 * Binds eleven required views of a ConstraintLayout-rooted layout: a close ImageButton, two
 * capsule buttons, an ECSuperImageView, two Space views and five TextViews. Views are reached
 * either by inflating the layout or by binding an existing root. In both cases bind performs one
 * lookup per field in declaration order and constructs the binding only after all eleven succeed.
 * Fields are final and set once in the private constructor, so a binding always reflects the
 * hierarchy it was created from.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.HollowFollowCapsuleButton;
import com.yahoo.mobile.client.android.ecauction.ui.WhiteHollowCapsuleButton;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucLayoutLiveHostAlertDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnLiveHostClose;

  @NonNull
  public final WhiteHollowCapsuleButton cbLiveHostBooth;

  @NonNull
  public final HollowFollowCapsuleButton fcbLiveHostFollow;

  @NonNull
  public final ECSuperImageView ivLiveHostProfile;

  /**
   * Even though a Space shows no content, bind treats it as required; removing it from the layout
   * makes bind throw.
   */
  @NonNull
  public final Space spaceCount;

  /**
   * The lookup is typed as androidx.legacy.widget.Space, so the layout must use that class for
   * this id, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Space spaceTitle;

  @NonNull
  public final TextView tvLiveHostFans;

  @NonNull
  public final TextView tvLiveHostFansCount;

  @NonNull
  public final TextView tvLiveHostLikeCount;

  @NonNull
  public final TextView tvLiveHostLikes;

  @NonNull
  public final TextView tvLiveHostName;

  private AucLayoutLiveHostAlertDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnLiveHostClose, @NonNull WhiteHollowCapsuleButton cbLiveHostBooth,
      @NonNull HollowFollowCapsuleButton fcbLiveHostFollow,
      @NonNull ECSuperImageView ivLiveHostProfile, @NonNull Space spaceCount,
      @NonNull Space spaceTitle, @NonNull TextView tvLiveHostFans,
      @NonNull TextView tvLiveHostFansCount, @NonNull TextView tvLiveHostLikeCount,
      @NonNull TextView tvLiveHostLikes, @NonNull TextView tvLiveHostName) {
    this.rootView = rootView;
    this.btnLiveHostClose = btnLiveHostClose;
    this.cbLiveHostBooth = cbLiveHostBooth;
    this.fcbLiveHostFollow = fcbLiveHostFollow;
    this.ivLiveHostProfile = ivLiveHostProfile;
    this.spaceCount = spaceCount;
    this.spaceTitle = spaceTitle;
    this.tvLiveHostFans = tvLiveHostFans;
    this.tvLiveHostFansCount = tvLiveHostFansCount;
    this.tvLiveHostLikeCount = tvLiveHostLikeCount;
    this.tvLiveHostLikes = tvLiveHostLikes;
    this.tvLiveHostName = tvLiveHostName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLayoutLiveHostAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces an unattached root with no container LayoutParams; the caller must add getRoot() to
    // a window or parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLayoutLiveHostAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams here because attachToRoot is false. If attachToParent is
    // true, parent must be non-null, or addView below throws NullPointerException.
    View root = inflater.inflate(R.layout.auc_layout_live_host_alert_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLayoutLiveHostAlertDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Eleven lookups run in the field order, and each one sets id before searching, so the value
      // left in id always identifies the lookup that failed.
      id = R.id.btn_live_host_close;
      ImageButton btnLiveHostClose = ViewBindings.findChildViewById(rootView, id);
      if (btnLiveHostClose == null) {
        break missingId;
      }

      id = R.id.cb_live_host_booth;
      WhiteHollowCapsuleButton cbLiveHostBooth = ViewBindings.findChildViewById(rootView, id);
      if (cbLiveHostBooth == null) {
        break missingId;
      }

      id = R.id.fcb_live_host_follow;
      HollowFollowCapsuleButton fcbLiveHostFollow = ViewBindings.findChildViewById(rootView, id);
      if (fcbLiveHostFollow == null) {
        break missingId;
      }

      id = R.id.iv_live_host_profile;
      ECSuperImageView ivLiveHostProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveHostProfile == null) {
        break missingId;
      }

      // Both Space lookups run before any TextView lookup. A layout missing space_count and
      // tv_live_host_name therefore reports space_count.
      id = R.id.space_count;
      Space spaceCount = ViewBindings.findChildViewById(rootView, id);
      if (spaceCount == null) {
        break missingId;
      }

      id = R.id.space_title;
      Space spaceTitle = ViewBindings.findChildViewById(rootView, id);
      if (spaceTitle == null) {
        break missingId;
      }

      id = R.id.tv_live_host_fans;
      TextView tvLiveHostFans = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveHostFans == null) {
        break missingId;
      }

      id = R.id.tv_live_host_fans_count;
      TextView tvLiveHostFansCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveHostFansCount == null) {
        break missingId;
      }

      id = R.id.tv_live_host_like_count;
      TextView tvLiveHostLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveHostLikeCount == null) {
        break missingId;
      }

      id = R.id.tv_live_host_likes;
      TextView tvLiveHostLikes = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveHostLikes == null) {
        break missingId;
      }

      id = R.id.tv_live_host_name;
      TextView tvLiveHostName = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveHostName == null) {
        break missingId;
      }

      // The root is cast without a check, so only a ConstraintLayout root yields a binding; other
      // roots throw ClassCastException after every lookup has passed.
      return new AucLayoutLiveHostAlertDialogBinding((ConstraintLayout) rootView, btnLiveHostClose,
          cbLiveHostBooth, fcbLiveHostFollow, ivLiveHostProfile, spaceCount, spaceTitle,
          tvLiveHostFans, tvLiveHostFansCount, tvLiveHostLikeCount, tvLiveHostLikes,
          tvLiveHostName);
    }
    // Example: if every view except tv_live_host_name is found, ten lookups pass, id holds that
    // last id, and its resource name completes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
