/*
 * Binds the four required children of a FrameLayout-rooted layout, two TextViews, an ImageView and
 * a CapsuleButton, into final fields, so callers get typed views instead of repeated id lookups.
 * Both inflate overloads funnel into bind, which either returns a fully populated instance or
 * throws, and nothing is cached between calls.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

public final class AucLandingPageVipCampaignBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final CapsuleButton moreButton;

  @NonNull
  public final TextView title;

  private AucLandingPageVipCampaignBinding(@NonNull FrameLayout rootView,
      @NonNull TextView description, @NonNull ImageView icon, @NonNull CapsuleButton moreButton,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.description = description;
    this.icon = icon;
    this.moreButton = moreButton;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLandingPageVipCampaignBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the returned root has no
    // container LayoutParams yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLandingPageVipCampaignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null here, which is allowed only while attachToParent is false.
    View root = inflater.inflate(R.layout.auc_landing_page_vip_campaign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLandingPageVipCampaignBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.more_button;
      // The generic lookup is typed by assignment: a view with this id that is not a CapsuleButton
      // fails with ClassCastException here, not with the missing-view error.
      CapsuleButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the inflated or supplied root to be a FrameLayout.
      return new AucLandingPageVipCampaignBinding((FrameLayout) rootView, description, icon,
          moreButton, title);
    }
    // Example: with description, icon and more_button present but title absent, the last
    // assignment left id at the title id, so the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
