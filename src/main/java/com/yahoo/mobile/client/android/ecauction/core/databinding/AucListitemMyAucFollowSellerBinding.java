/*
 * Binds a list item layout with a ConstraintLayout root holding a follow button, a name text and a
 * profile image. inflate always produces a detached root, optionally adds it to the parent, and
 * delegates to bind. bind resolves the three children in a fixed order and stops at the first
 * missing one, throwing a NullPointerException that names its resource id. On success the fields
 * keep direct references, so callers update views without further lookups.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.FollowCapsuleButton;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucListitemMyAucFollowSellerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FollowCapsuleButton fcbMyauctionFollowSellerFollow;

  /**
   * Holds a TextView. The lookup in bind infers its type from this declaration, so a view of
   * another type under the same id throws ClassCastException at assignment.
   */
  @NonNull
  public final TextView ivMyauctionFollowSellerName;

  @NonNull
  public final ECSuperImageView ivMyauctionFollowSellerProfile;

  private AucListitemMyAucFollowSellerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FollowCapsuleButton fcbMyauctionFollowSellerFollow,
      @NonNull TextView ivMyauctionFollowSellerName,
      @NonNull ECSuperImageView ivMyauctionFollowSellerProfile) {
    this.rootView = rootView;
    this.fcbMyauctionFollowSellerFollow = fcbMyauctionFollowSellerFollow;
    this.ivMyauctionFollowSellerName = ivMyauctionFollowSellerName;
    this.ivMyauctionFollowSellerProfile = ivMyauctionFollowSellerProfile;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemMyAucFollowSellerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemMyAucFollowSellerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_listitem_my_auc_follow_seller, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemMyAucFollowSellerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each break leaves id set to the view just searched for, which the code after the block turns
    // into the error message.
    missingId: {
      id = R.id.fcb_myauction_follow_seller_follow;
      // The follow button is resolved first, so it is the one reported when several children are
      // missing.
      FollowCapsuleButton fcbMyauctionFollowSellerFollow = ViewBindings.findChildViewById(rootView, id);
      if (fcbMyauctionFollowSellerFollow == null) {
        break missingId;
      }

      id = R.id.iv_myauction_follow_seller_name;
      TextView ivMyauctionFollowSellerName = ViewBindings.findChildViewById(rootView, id);
      if (ivMyauctionFollowSellerName == null) {
        break missingId;
      }

      id = R.id.iv_myauction_follow_seller_profile;
      ECSuperImageView ivMyauctionFollowSellerProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivMyauctionFollowSellerProfile == null) {
        break missingId;
      }

      return new AucListitemMyAucFollowSellerBinding((ConstraintLayout) rootView,
          fcbMyauctionFollowSellerFollow, ivMyauctionFollowSellerName,
          ivMyauctionFollowSellerProfile);
    }
    // Reached only through a break; the id's name is taken from the root's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
