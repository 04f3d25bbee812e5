/*
 * Inflates or wraps the tds_listitem_c2c_friend_list row and exposes its avatar, description and
 * name views as typed fields. The inflate overloads produce the view tree and delegate to bind,
 * which verifies the three children in order, casts the root to ConstraintLayout and constructs
 * the holder. A missing child stops construction with a NullPointerException that names it.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_listitem_c2c_friend_list layout.
 */
public final class TdsListitemC2cFriendListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tdsAvatar;

  @NonNull
  public final TextView tdsDescription;

  @NonNull
  public final TextView tdsName;

  private TdsListitemC2cFriendListBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView tdsAvatar, @NonNull TextView tdsDescription, @NonNull TextView tdsName) {
    this.rootView = rootView;
    this.tdsAvatar = tdsAvatar;
    this.tdsDescription = tdsDescription;
    this.tdsName = tdsName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsListitemC2cFriendListBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument form with a null parent and no attach; the caller must add
    // getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsListitemC2cFriendListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tds_listitem_c2c_friend_list, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsListitemC2cFriendListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked first, so an absent avatar is reported even when the description or name is also
      // missing.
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

      // The cast assumes a ConstraintLayout root; the three found views are handed to the private
      // constructor unchanged.
      return new TdsListitemC2cFriendListBinding((ConstraintLayout) rootView, tdsAvatar, tdsDescription, tdsName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
