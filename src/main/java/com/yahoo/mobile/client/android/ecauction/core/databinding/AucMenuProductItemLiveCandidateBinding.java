/*
 * Gives typed access to the live-candidate menu item layout: a RelativeLayout root with a badge
 * view and an image. Both inflate overloads end in bind, which finds each required child by id and
 * returns a fully set binding or throws naming the first missing id.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperBadgeView;

public final class AucMenuProductItemLiveCandidateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ECSuperBadgeView badgeLiveCandidate;

  @NonNull
  public final ImageView ivLiveCandidate;

  private AucMenuProductItemLiveCandidateBinding(@NonNull RelativeLayout rootView,
      @NonNull ECSuperBadgeView badgeLiveCandidate, @NonNull ImageView ivLiveCandidate) {
    this.rootView = rootView;
    this.badgeLiveCandidate = badgeLiveCandidate;
    this.ivLiveCandidate = ivLiveCandidate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucMenuProductItemLiveCandidateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params here, since attachToRoot is false; the view joins
   * parent only through addView, so attachToParent true needs a non-null parent.
   */
  @NonNull
  public static AucMenuProductItemLiveCandidateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_menu_product_item_live_candidate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucMenuProductItemLiveCandidateBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below, with id naming it.
    int id;
    missingId: {
      // Lookups run in field order, so if both children are absent the error reports
      // badge_live_candidate.
      id = R.id.badge_live_candidate;
      ECSuperBadgeView badgeLiveCandidate = ViewBindings.findChildViewById(rootView, id);
      if (badgeLiveCandidate == null) {
        break missingId;
      }

      id = R.id.iv_live_candidate;
      ImageView ivLiveCandidate = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveCandidate == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a RelativeLayout.
      return new AucMenuProductItemLiveCandidateBinding((RelativeLayout) rootView,
          badgeLiveCandidate, ivLiveCandidate);
    }
    // getResourceName turns the int id into a readable package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
