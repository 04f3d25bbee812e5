/*
 * Binds the auc_banner_broadcast_power_pack layout: a title text and a title action text under a
 * ConstraintLayout root. inflate produces the view tree and hands it to bind, which looks both
 * views up by ID and refuses to build a binding if either is absent.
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

public final class AucBannerBroadcastPowerPackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvBannerPowerPackTitle;

  @NonNull
  public final TextView tvBannerPowerPackTitleAction;

  /**
   * Private; bind is the only caller and passes views it has already found.
   */
  private AucBannerBroadcastPowerPackBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvBannerPowerPackTitle, @NonNull TextView tvBannerPowerPackTitleAction) {
    this.rootView = rootView;
    this.tvBannerPowerPackTitle = tvBannerPowerPackTitle;
    this.tvBannerPowerPackTitleAction = tvBannerPowerPackTitleAction;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucBannerBroadcastPowerPackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucBannerBroadcastPowerPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and attached in a separate step, so one path serves callers
    // with and without a parent.
    View root = inflater.inflate(R.layout.auc_banner_broadcast_power_pack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucBannerBroadcastPowerPackBinding bind(@NonNull View rootView) {
    // If tv_banner_power_pack_title is missing, the second lookup never runs, and id still names
    // the title when the exception is built.
    int id;
    missingId: {
      id = R.id.tv_banner_power_pack_title;
      TextView tvBannerPowerPackTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBannerPowerPackTitle == null) {
        break missingId;
      }

      id = R.id.tv_banner_power_pack_title_action;
      TextView tvBannerPowerPackTitleAction = ViewBindings.findChildViewById(rootView, id);
      if (tvBannerPowerPackTitleAction == null) {
        break missingId;
      }

      return new AucBannerBroadcastPowerPackBinding((ConstraintLayout) rootView,
          tvBannerPowerPackTitle, tvBannerPowerPackTitleAction);
    }
    // On this failure path, the missing ID's resource name goes into a NullPointerException
    // message, so a layout that lacks a required view fails at bind time rather than on later use.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
