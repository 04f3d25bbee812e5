/*
 * Inflates or wraps the tds_listitem_c2c_friend_request row and exposes its accept and reject
 * buttons, avatar, description, name, time and a greeting ViewStub as typed fields. Each inflate
 * overload builds the tree and passes its root to bind, which looks up all seven children in a
 * fixed order and constructs the holder only when every one is found. The first missing child
 * stops bind with a NullPointerException naming its resource; on success the root is cast to
 * ConstraintLayout.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_listitem_c2c_friend_request layout.
 */
public final class TdsListitemC2cFriendRequestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton tdsAcceptButton;

  @NonNull
  public final ImageView tdsAvatar;

  @NonNull
  public final TextView tdsDescription;

  /**
   * Holds the stub itself. Inflating it replaces the stub in the hierarchy with its layout, but
   * this field keeps referring to the stub rather than the inflated view, so the result of
   * ViewStub.inflate must be kept separately. A stub can be inflated once; a second call throws
   * IllegalStateException.
   */
  @NonNull
  public final ViewStub tdsGreetingViewStub;

  @NonNull
  public final TextView tdsName;

  @NonNull
  public final MaterialButton tdsRejectButton;

  @NonNull
  public final TextView tdsTime;

  private TdsListitemC2cFriendRequestBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton tdsAcceptButton, @NonNull ImageView tdsAvatar, @NonNull TextView tdsDescription, @NonNull ViewStub tdsGreetingViewStub, @NonNull TextView tdsName, @NonNull MaterialButton tdsRejectButton, @NonNull TextView tdsTime) {
    this.rootView = rootView;
    this.tdsAcceptButton = tdsAcceptButton;
    this.tdsAvatar = tdsAvatar;
    this.tdsDescription = tdsDescription;
    this.tdsGreetingViewStub = tdsGreetingViewStub;
    this.tdsName = tdsName;
    this.tdsRejectButton = tdsRejectButton;
    this.tdsTime = tdsTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsListitemC2cFriendRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsListitemC2cFriendRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the row root; the optional attach follows via
    // addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.tds_listitem_c2c_friend_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsListitemC2cFriendRequestBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tds_accept_button;
      MaterialButton tdsAcceptButton = ViewBindings.findChildViewById(rootView, id);
      if (tdsAcceptButton == null) {
        break missingId;
      }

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

      // A ViewStub is still in the tree before it is inflated, so this lookup succeeds on a
      // freshly inflated row. After the stub has been inflated it is gone, and bind on the same
      // root would stop here.
      id = R.id.tds_greeting_view_stub;
      ViewStub tdsGreetingViewStub = ViewBindings.findChildViewById(rootView, id);
      if (tdsGreetingViewStub == null) {
        break missingId;
      }

      id = R.id.tds_name;
      TextView tdsName = ViewBindings.findChildViewById(rootView, id);
      if (tdsName == null) {
        break missingId;
      }

      id = R.id.tds_reject_button;
      MaterialButton tdsRejectButton = ViewBindings.findChildViewById(rootView, id);
      if (tdsRejectButton == null) {
        break missingId;
      }

      id = R.id.tds_time;
      TextView tdsTime = ViewBindings.findChildViewById(rootView, id);
      if (tdsTime == null) {
        break missingId;
      }

      return new TdsListitemC2cFriendRequestBinding((ConstraintLayout) rootView, tdsAcceptButton, tdsAvatar, tdsDescription, tdsGreetingViewStub, tdsName, tdsRejectButton, tdsTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
