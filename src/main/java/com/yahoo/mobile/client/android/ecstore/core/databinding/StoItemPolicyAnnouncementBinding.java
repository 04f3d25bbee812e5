/*
 * Binds the sto_item_policy_announcement layout, a FrameLayout wrapping one ECSuperImageView with
 * ID policy_announcement_image. inflate creates the tree, attaching it to the parent only when
 * asked, and passes it to bind. bind finds the image beneath the root, or throws a
 * NullPointerException naming that ID.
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

public final class StoItemPolicyAnnouncementBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the only child the binding exposes. getRoot gives the FrameLayout around it.
   */
  @NonNull
  public final ECSuperImageView policyAnnouncementImage;

  private StoItemPolicyAnnouncementBinding(@NonNull FrameLayout rootView,
      @NonNull ECSuperImageView policyAnnouncementImage) {
    this.rootView = rootView;
    this.policyAnnouncementImage = policyAnnouncementImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemPolicyAnnouncementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemPolicyAnnouncementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent contributes layout params only. A true attachToParent adds the root afterwards
    // and then needs a non-null parent.
    View root = inflater.inflate(R.layout.sto_item_policy_announcement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemPolicyAnnouncementBinding bind(@NonNull View rootView) {
    // On a missing child view, break out and report the last looked-up ID.
    int id;
    missingId: {
      id = R.id.policy_announcement_image;
      // A view with this ID of another class throws ClassCastException on this assignment, not the
      // missing-view exception.
      ECSuperImageView policyAnnouncementImage = ViewBindings.findChildViewById(rootView, id);
      if (policyAnnouncementImage == null) {
        break missingId;
      }

      // The root itself must be a FrameLayout for this cast to succeed.
      return new StoItemPolicyAnnouncementBinding((FrameLayout) rootView, policyAnnouncementImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
