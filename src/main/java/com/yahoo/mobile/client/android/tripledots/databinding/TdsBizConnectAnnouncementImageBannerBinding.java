/*
 * Binds an image banner layout whose ConstraintLayout root holds a single image view. inflate
 * creates the view tree and hands its root to bind. bind finds the image by id and either returns
 * the binding or throws an exception that names the absent id.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_biz_connect_announcement_image_banner layout.
 */
public final class TdsBizConnectAnnouncementImageBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tdsBizConnectAnnouncementImage;

  private TdsBizConnectAnnouncementImageBannerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView tdsBizConnectAnnouncementImage) {
    this.rootView = rootView;
    this.tdsBizConnectAnnouncementImage = tdsBizConnectAnnouncementImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsBizConnectAnnouncementImageBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // This form inflates without a parent and never attaches the result.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsBizConnectAnnouncementImageBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params; when attaching is requested, it happens
    // explicitly below.
    View root = inflater.inflate(R.layout.tds_biz_connect_announcement_image_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsBizConnectAnnouncementImageBannerBinding bind(@NonNull View rootView) {
    int id;
    // There is only one lookup, so a break can only come from the image id, and the message below
    // always names that view.
    missingId: {
      id = R.id.tds_biz_connect_announcement_image;
      ImageView tdsBizConnectAnnouncementImage = ViewBindings.findChildViewById(rootView, id);
      if (tdsBizConnectAnnouncementImage == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new TdsBizConnectAnnouncementImageBannerBinding((ConstraintLayout) rootView, tdsBizConnectAnnouncementImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
