/*
 * Binds the sto_include_review_author layout: a ConstraintLayout holding an avatar image, a user
 * info LinearLayout, user name and updated time text views, and a more ImageButton. inflate
 * creates the tree and hands it to bind. bind resolves all five children by ID in a fixed order
 * and builds the binding only once every one is found, so callers can use any field without null
 * checks.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoIncludeReviewAuthorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton more;

  @NonNull
  public final TextView updatedTime;

  @NonNull
  public final ECSuperImageView userAvatar;

  @NonNull
  public final LinearLayout userInfo;

  @NonNull
  public final TextView userName;

  private StoIncludeReviewAuthorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton more, @NonNull TextView updatedTime,
      @NonNull ECSuperImageView userAvatar, @NonNull LinearLayout userInfo,
      @NonNull TextView userName) {
    this.rootView = rootView;
    this.more = more;
    this.updatedTime = updatedTime;
    this.userAvatar = userAvatar;
    this.userInfo = userInfo;
    this.userName = userName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoIncludeReviewAuthorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoIncludeReviewAuthorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_include_review_author, parent, false);
    // The view is attached only after inflation, so the binding's root is always the inflated
    // ConstraintLayout rather than parent. parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoIncludeReviewAuthorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The checks run more, updated_time, user_avatar, user_info, user_name. If, say, user_avatar
    // and user_name are both absent, the break at user_avatar leaves id at that ID and only that
    // view is reported.
    missingId: {
      id = R.id.more;
      ImageButton more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.updated_time;
      TextView updatedTime = ViewBindings.findChildViewById(rootView, id);
      if (updatedTime == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      ECSuperImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.user_info;
      LinearLayout userInfo = ViewBindings.findChildViewById(rootView, id);
      if (userInfo == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view passed to bind is not a
      // ConstraintLayout, even when every child was found.
      return new StoIncludeReviewAuthorBinding((ConstraintLayout) rootView, more, updatedTime,
          userAvatar, userInfo, userName);
    }
    // Reached only through a break, with id naming the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
