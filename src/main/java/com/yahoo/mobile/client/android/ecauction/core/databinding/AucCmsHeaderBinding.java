/*
 * Finds the views of the auc_cms_header layout once and holds them as typed fields. inflate builds
 * the view tree and hands its root to bind. bind looks up each required child in turn and either
 * returns a complete binding or throws, naming the first id it could not find.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * Binding for auc_cms_header: the campaign image and the banner under it.
 */
public final class AucCmsHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AucCmsBannerBinding cmsBanner;

  @NonNull
  public final ECSuperImageView ivCms;

  private AucCmsHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull AucCmsBannerBinding cmsBanner,
      @NonNull ECSuperImageView ivCms) {
    this.rootView = rootView;
    this.cmsBanner = cmsBanner;
    this.ivCms = ivCms;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucCmsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucCmsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when a parent is given, so the parent only supplies
    // layout parameters. Attaching is done by hand below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.auc_cms_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucCmsHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cms_banner;
      View cmsBanner = ViewBindings.findChildViewById(rootView, id);
      if (cmsBanner == null) {
        break missingId;
      }
      // The banner id marks an included layout, so its root is wrapped in its own binding rather
      // than stored as a plain view.
      AucCmsBannerBinding binding_cmsBanner = AucCmsBannerBinding.bind(cmsBanner);

      id = R.id.iv_cms;
      ECSuperImageView ivCms = ViewBindings.findChildViewById(rootView, id);
      if (ivCms == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so bind must get this layout's root view; another
      // root type throws ClassCastException.
      return new AucCmsHeaderBinding((ConstraintLayout) rootView, binding_cmsBanner, ivCms);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
