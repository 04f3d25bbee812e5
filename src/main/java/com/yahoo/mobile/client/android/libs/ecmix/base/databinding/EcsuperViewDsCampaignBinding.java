/*
 * Binds the single campaign image inside a FrameLayout-rooted view. inflate creates the frame,
 * optionally adds it to a parent, and passes it to bind. bind fails with the image's resource name
 * if the child is absent, and with a cast error if the root is not a FrameLayout.
 */
package com.yahoo.mobile.client.android.libs.ecmix.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.libs.ecmix.base.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * View binding of R.layout.ecsuper_view_ds_campaign, written in the style of the generated ones.
 */
public final class EcsuperViewDsCampaignBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ECSuperImageView campaignImage;

  private EcsuperViewDsCampaignBinding(@NonNull FrameLayout rootView, @NonNull ECSuperImageView campaignImage) {
    this.rootView = rootView;
    this.campaignImage = campaignImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EcsuperViewDsCampaignBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the frame is returned detached and the caller decides where to add
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EcsuperViewDsCampaignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView so the inflater's return value is always the new frame rather
    // than the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.ecsuper_view_ds_campaign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EcsuperViewDsCampaignBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.campaign_image;
      ECSuperImageView campaignImage = ViewBindings.findChildViewById(rootView, id);
      if (campaignImage == null) {
        break missingId;
      }

      return new EcsuperViewDsCampaignBinding((FrameLayout) rootView, campaignImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
