/*
 * Wraps the policy announcement list item, whose layout is a single ECSuperImageView with no
 * looked-up children, so the root and the only exposed view are one object. inflate loads that
 * layout, and bind wraps it without any id lookups.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpListitemDealsPolicyAnnouncementBinding implements ViewBinding {
  @NonNull
  private final ECSuperImageView rootView;

  @NonNull
  public final ECSuperImageView policyAnnouncementImage;

  /**
   * Both parameters receive the same reference from bind; they are stored separately so getRoot
   * and the named field each return it.
   */
  private ShpListitemDealsPolicyAnnouncementBinding(@NonNull ECSuperImageView rootView,
      @NonNull ECSuperImageView policyAnnouncementImage) {
    this.rootView = rootView;
    this.policyAnnouncementImage = policyAnnouncementImage;
  }

  @Override
  @NonNull
  public ECSuperImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemDealsPolicyAnnouncementBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemDealsPolicyAnnouncementBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_listitem_deals_policy_announcement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemDealsPolicyAnnouncementBinding bind(@NonNull View rootView) {
    // With no lookups that can fail, the only checks are this null test and the casts below, which
    // throw ClassCastException if the root is not an ECSuperImageView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child search is made: the announcement image is the root view itself.
    ECSuperImageView policyAnnouncementImage = (ECSuperImageView) rootView;

    return new ShpListitemDealsPolicyAnnouncementBinding((ECSuperImageView) rootView,
        policyAnnouncementImage);
  }
}
