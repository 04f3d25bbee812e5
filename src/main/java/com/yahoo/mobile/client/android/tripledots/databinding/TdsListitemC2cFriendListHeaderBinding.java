/*
 * Inflates or wraps the tds_listitem_c2c_friend_list_header layout and exposes its single header
 * text view. Both inflate overloads end in bind, which finds the header under the root and wraps
 * it, with the root cast to ConstraintLayout. If the header is absent, bind throws a
 * NullPointerException naming tds_header.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_listitem_c2c_friend_list_header layout.
 */
public final class TdsListitemC2cFriendListHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tdsHeader;

  /**
   * Private; bind is the only caller, and it calls it only after confirming the header exists.
   */
  private TdsListitemC2cFriendListHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tdsHeader) {
    this.rootView = rootView;
    this.tdsHeader = tdsHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsListitemC2cFriendListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsListitemC2cFriendListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attachment happens via addView so the inflated
    // root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.tds_listitem_c2c_friend_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsListitemC2cFriendListHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tds_header;
      TextView tdsHeader = ViewBindings.findChildViewById(rootView, id);
      if (tdsHeader == null) {
        break missingId;
      }

      return new TdsListitemC2cFriendListHeaderBinding((ConstraintLayout) rootView, tdsHeader);
    }
    // Only one lookup exists, so on this path id is always R.id.tds_header.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
