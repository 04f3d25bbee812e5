/*
 * Inflates or wraps the tds_listitem_c2c_following row and exposes its avatar, description, name
 * and follow button as typed fields on top of a LinearLayout root. Control runs from either
 * inflate overload into bind, which checks the four children in order and builds the holder only
 * when all are present. Otherwise it throws a NullPointerException naming the first one missing.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_listitem_c2c_following layout.
 */
public final class TdsListitemC2cFollowingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView tdsAvatar;

  @NonNull
  public final TextView tdsDescription;

  @NonNull
  public final TextView tdsName;

  @NonNull
  public final MaterialButton tdsFollowButton;

  private TdsListitemC2cFollowingBinding(@NonNull LinearLayout rootView, @NonNull ImageView tdsAvatar, @NonNull TextView tdsDescription, @NonNull TextView tdsName, @NonNull MaterialButton tdsFollowButton) {
    this.rootView = rootView;
    this.tdsAvatar = tdsAvatar;
    this.tdsDescription = tdsDescription;
    this.tdsName = tdsName;
    this.tdsFollowButton = tdsFollowButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsListitemC2cFollowingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsListitemC2cFollowingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the row root itself, which the cast in bind relies
    // on; a true flag would hand the parent to bind instead.
    View root = inflater.inflate(R.layout.tds_listitem_c2c_following, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsListitemC2cFollowingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is assigned ahead of each lookup so that, after a break, it identifies exactly which
      // child was absent.
      id = R.id.tds_avatar;
      ImageView tdsAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tdsAvatar == null) {
        break missingId;
      }

      id = R.id.tds_description;
      TextView tdsDescription = ViewBindings.findChildViewById(rootView, id);
      if (tdsDescription == null) {
        break missingId;
      }

      id = R.id.tds_name;
      TextView tdsName = ViewBindings.findChildViewById(rootView, id);
      if (tdsName == null) {
        break missingId;
      }

      id = R.id.tds_follow_button;
      MaterialButton tdsFollowButton = ViewBindings.findChildViewById(rootView, id);
      if (tdsFollowButton == null) {
        break missingId;
      }

      // All four lookups returned non-null to reach here; the root is cast to LinearLayout to
      // match the stored field.
      return new TdsListitemC2cFollowingBinding((LinearLayout) rootView, tdsAvatar, tdsDescription, tdsName, tdsFollowButton);
    }
    // For example, a row missing only the follow button yields the message Missing required view
    // with ID: followed by the resource name of tds_follow_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
