/*
 * Binds the marketing activity banner item: a FrameLayout root that holds one ECSuperImageView,
 * which is found by id. Both inflate overloads create the view and route it into bind. bind either
 * returns a binding that holds the image view or throws an exception naming the id it could not
 * find.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemMarketingActivityBannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ECSuperImageView bannerImageView;

  private StoItemMarketingActivityBannerBinding(@NonNull FrameLayout rootView,
      @NonNull ECSuperImageView bannerImageView) {
    this.rootView = rootView;
    this.bannerImageView = bannerImageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemMarketingActivityBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemMarketingActivityBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout parameters. addView below does the attaching,
    // and it needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.sto_item_marketing_activity_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemMarketingActivityBannerBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    // A failed lookup sets id and breaks out past the return, so the code after this block runs
    // only for a missing view.
    missingId: {
      ECSuperImageView bannerImageView = ViewBindings.findChildViewById(rootView, R.id.banner_image_view);
      if (bannerImageView == null) {
        id = R.id.banner_image_view;
        break missingId;
      }

      // The FrameLayout cast runs only after the child is found. A root of another type then
      // throws ClassCastException.
      return new StoItemMarketingActivityBannerBinding((FrameLayout) rootView, bannerImageView);
    }
    // getResourceName turns the integer id into a readable name of the form
    // package:id/banner_image_view for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
