/*
 * Binds the live hall banner item layout, rooted in a ConstraintLayout, to fields for its
 * background image, subtitle and title views. The inflate overloads create the root and delegate
 * to bind. bind resolves the three children in order and throws a NullPointerException with the
 * resource name of the first ID it cannot find.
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
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucItemLiveHallBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ECSuperImageView ivLiveHallBg;

  @NonNull
  public final TextView tvLiveHallBannerSubtitle;

  @NonNull
  public final TextView tvLiveHallBannerTitle;

  private AucItemLiveHallBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ECSuperImageView ivLiveHallBg, @NonNull TextView tvLiveHallBannerSubtitle,
      @NonNull TextView tvLiveHallBannerTitle) {
    this.rootView = rootView;
    this.ivLiveHallBg = ivLiveHallBg;
    this.tvLiveHallBannerSubtitle = tvLiveHallBannerSubtitle;
    this.tvLiveHallBannerTitle = tvLiveHallBannerTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucItemLiveHallBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucItemLiveHallBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so the returned root is always the inflated
    // ConstraintLayout. attachToParent decides only whether it is then added to parent, which must
    // be non-null in that case.
    View root = inflater.inflate(R.layout.auc_item_live_hall_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucItemLiveHallBannerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run background image, then subtitle, then title. If the background is present but
    // the subtitle is absent, id is left at tv_live_hall_banner_subtitle and that name appears in
    // the exception.
    missingId: {
      id = R.id.iv_live_hall_bg;
      ECSuperImageView ivLiveHallBg = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveHallBg == null) {
        break missingId;
      }

      id = R.id.tv_live_hall_banner_subtitle;
      TextView tvLiveHallBannerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveHallBannerSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_live_hall_banner_title;
      TextView tvLiveHallBannerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveHallBannerTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new AucItemLiveHallBannerBinding((ConstraintLayout) rootView, ivLiveHallBg,
          tvLiveHallBannerSubtitle, tvLiveHallBannerTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
