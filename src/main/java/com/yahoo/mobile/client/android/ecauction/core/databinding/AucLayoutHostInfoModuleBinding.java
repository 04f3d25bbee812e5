/*
 * Wraps a LinearLayout-rooted module made of five required children: a FollowCapsuleButton, an
 * ECSuperImageView and three TextViews. The inflate overloads create the root and hand it to bind.
 * bind resolves each child by id in declaration order and either constructs the immutable binding
 * or throws, naming the first child it could not find. The class keeps no shared state, so each
 * call produces an independent instance tied to its own root.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.FollowCapsuleButton;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucLayoutHostInfoModuleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FollowCapsuleButton fcbFollow;

  @NonNull
  public final ECSuperImageView ivHostProfile;

  @NonNull
  public final TextView tvHostName;

  @NonNull
  public final TextView tvOnlineCount;

  @NonNull
  public final TextView tvViewCount;

  private AucLayoutHostInfoModuleBinding(@NonNull LinearLayout rootView,
      @NonNull FollowCapsuleButton fcbFollow, @NonNull ECSuperImageView ivHostProfile,
      @NonNull TextView tvHostName, @NonNull TextView tvOnlineCount,
      @NonNull TextView tvViewCount) {
    this.rootView = rootView;
    this.fcbFollow = fcbFollow;
    this.ivHostProfile = ivHostProfile;
    this.tvHostName = tvHostName;
    this.tvOnlineCount = tvOnlineCount;
    this.tvViewCount = tvViewCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLayoutHostInfoModuleBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false; the caller is responsible for adding
    // getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLayoutHostInfoModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that the returned view is the module root itself, and
    // addView below performs any attaching.
    View root = inflater.inflate(R.layout.auc_layout_host_info_module, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLayoutHostInfoModuleBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The follow button is checked first, so a layout missing both it and a text view reports
      // fcb_follow.
      id = R.id.fcb_follow;
      FollowCapsuleButton fcbFollow = ViewBindings.findChildViewById(rootView, id);
      if (fcbFollow == null) {
        break missingId;
      }

      id = R.id.iv_host_profile;
      ECSuperImageView ivHostProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivHostProfile == null) {
        break missingId;
      }

      id = R.id.tv_host_name;
      TextView tvHostName = ViewBindings.findChildViewById(rootView, id);
      if (tvHostName == null) {
        break missingId;
      }

      id = R.id.tv_online_count;
      TextView tvOnlineCount = ViewBindings.findChildViewById(rootView, id);
      if (tvOnlineCount == null) {
        break missingId;
      }

      id = R.id.tv_view_count;
      TextView tvViewCount = ViewBindings.findChildViewById(rootView, id);
      if (tvViewCount == null) {
        break missingId;
      }

      // Casting to LinearLayout means bind only accepts a root of that class; any other root
      // throws ClassCastException after all five lookups succeed.
      return new AucLayoutHostInfoModuleBinding((LinearLayout) rootView, fcbFollow, ivHostProfile,
          tvHostName, tvOnlineCount, tvViewCount);
    }
    // Example: if only tv_view_count is missing, the four earlier lookups pass, id is left at the
    // tv_view_count id, and getResourceName turns it into the readable name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
