/*
 * Binds the auc_guide_view layout to typed fields: two ImageViews, a TextView and an
 * AucCapsuleButton under a ConstraintLayout root. inflate always delegates to bind, which returns
 * an instance only after every child is found. Otherwise bind throws, naming the first missing id.
 * vgGuideView is the root itself, so it and getRoot() return the same object.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.auction.ui.AucCapsuleButton;

public final class AucGuideViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivGuideClose;

  @NonNull
  public final ImageView ivGuideIcon;

  @NonNull
  public final TextView tvGuideDesc;

  /**
   * Same object as rootView, set from the cast root in bind rather than by an id lookup.
   */
  @NonNull
  public final ConstraintLayout vgGuideView;

  @NonNull
  public final AucCapsuleButton viewGuideBtn;

  private AucGuideViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivGuideClose,
      @NonNull ImageView ivGuideIcon, @NonNull TextView tvGuideDesc,
      @NonNull ConstraintLayout vgGuideView, @NonNull AucCapsuleButton viewGuideBtn) {
    this.rootView = rootView;
    this.ivGuideClose = ivGuideClose;
    this.ivGuideIcon = ivGuideIcon;
    this.tvGuideDesc = tvGuideDesc;
    this.vgGuideView = vgGuideView;
    this.viewGuideBtn = viewGuideBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucGuideViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucGuideViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root and not parent; attaching
    // happens next, and only when asked.
    View root = inflater.inflate(R.layout.auc_guide_view, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucGuideViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      // Lookups run in alphabetical id order, which decides the id that is reported when several
      // are absent; for example, with both icons missing, iv_guide_close is named.
      id = R.id.iv_guide_close;
      ImageView ivGuideClose = ViewBindings.findChildViewById(rootView, id);
      if (ivGuideClose == null) {
        break missingId;
      }

      id = R.id.iv_guide_icon;
      ImageView ivGuideIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivGuideIcon == null) {
        break missingId;
      }

      id = R.id.tv_guide_desc;
      TextView tvGuideDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvGuideDesc == null) {
        break missingId;
      }

      // Cast without a check; a root that is not a ConstraintLayout throws ClassCastException
      // here, after the three lookups above have succeeded.
      ConstraintLayout vgGuideView = (ConstraintLayout) rootView;

      id = R.id.view_guide_btn;
      AucCapsuleButton viewGuideBtn = ViewBindings.findChildViewById(rootView, id);
      if (viewGuideBtn == null) {
        break missingId;
      }

      // Reached only when all four lookups returned views, so no field is null.
      return new AucGuideViewBinding((ConstraintLayout) rootView, ivGuideClose, ivGuideIcon,
          tvGuideDesc, vgGuideView, viewGuideBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
