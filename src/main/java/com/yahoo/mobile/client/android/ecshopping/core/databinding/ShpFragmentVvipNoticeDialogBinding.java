/*
 * Holds typed references to the views of the shp_fragment_vvip_notice_dialog layout under a
 * RelativeLayout root: a MaterialButton, two ImageViews, a ShpTransparentCircleView, a Space and
 * three TextViews. Both inflate overloads inflate the layout and pass its root to bind. bind
 * resolves these eight children by id in alphabetical order and returns a complete instance, or
 * throws a NullPointerException naming the first absent id. No field aliases the root, so getRoot
 * is the only way to reach the RelativeLayout.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpTransparentCircleView;

public final class ShpFragmentVvipNoticeDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton btnDone;

  @NonNull
  public final ImageView ivArrowDown;

  /**
   * Declared as the ShpTransparentCircleView subclass, so the layout must use that class under
   * this id or bind throws a ClassCastException.
   */
  @NonNull
  public final ShpTransparentCircleView ivMyaccountMask;

  @NonNull
  public final ImageView ivStarAnimation;

  /**
   * A Space draws nothing, yet bind still requires it, so removing it from the layout breaks
   * binding.
   */
  @NonNull
  public final Space myaccountMaskRightSpace;

  @NonNull
  public final TextView tvCheckDetail;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvSubject;

  /**
   * Private, so instances exist only through bind, which passes every argument non-null.
   */
  private ShpFragmentVvipNoticeDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton btnDone, @NonNull ImageView ivArrowDown,
      @NonNull ShpTransparentCircleView ivMyaccountMask, @NonNull ImageView ivStarAnimation,
      @NonNull Space myaccountMaskRightSpace, @NonNull TextView tvCheckDetail,
      @NonNull TextView tvDescription, @NonNull TextView tvSubject) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.ivArrowDown = ivArrowDown;
    this.ivMyaccountMask = ivMyaccountMask;
    this.ivStarAnimation = ivStarAnimation;
    this.myaccountMaskRightSpace = myaccountMaskRightSpace;
    this.tvCheckDetail = tvCheckDetail;
    this.tvDescription = tvDescription;
    this.tvSubject = tvSubject;
  }

  /**
   * Returns RelativeLayout, narrower than the View that ViewBinding declares, so callers need no
   * cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentVvipNoticeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentVvipNoticeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // root is the dialog layout's own top view, not parent, because attachment is deferred to
    // addView.
    View root = inflater.inflate(R.layout.shp_fragment_vvip_notice_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentVvipNoticeDialogBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // The labeled block lets any failed lookup skip the constructor call and fall through to the
    // throw below.
    missingId: {
      id = R.id.btn_done;
      MaterialButton btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.iv_arrow_down;
      ImageView ivArrowDown = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowDown == null) {
        break missingId;
      }

      id = R.id.iv_myaccount_mask;
      ShpTransparentCircleView ivMyaccountMask = ViewBindings.findChildViewById(rootView, id);
      if (ivMyaccountMask == null) {
        break missingId;
      }

      id = R.id.iv_star_animation;
      ImageView ivStarAnimation = ViewBindings.findChildViewById(rootView, id);
      if (ivStarAnimation == null) {
        break missingId;
      }

      id = R.id.myaccount_mask_right_space;
      Space myaccountMaskRightSpace = ViewBindings.findChildViewById(rootView, id);
      if (myaccountMaskRightSpace == null) {
        break missingId;
      }

      id = R.id.tv_check_detail;
      TextView tvCheckDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckDetail == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_subject;
      TextView tvSubject = ViewBindings.findChildViewById(rootView, id);
      if (tvSubject == null) {
        break missingId;
      }

      return new ShpFragmentVvipNoticeDialogBinding((RelativeLayout) rootView, btnDone, ivArrowDown,
          ivMyaccountMask, ivStarAnimation, myaccountMaskRightSpace, tvCheckDetail, tvDescription,
          tvSubject);
    }
    // With eight ordered checks, a layout missing both iv_arrow_down and tv_subject reports only
    // iv_arrow_down.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
