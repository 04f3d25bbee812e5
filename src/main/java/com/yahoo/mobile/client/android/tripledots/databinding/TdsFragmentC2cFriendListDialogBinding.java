/*
 * Gives typed access to one inflated layout whose root is a FrameLayout containing a single
 * required FrameLayout child. Both inflate overloads end in bind, which looks the child up beneath
 * the root and only then calls the private constructor, so a built instance always has a non-null
 * container field.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_c2c_friend_list_dialog layout.
 */
public final class TdsFragmentC2cFriendListDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout tdsC2cFriendListDialogContainer;

  private TdsFragmentC2cFriendListDialogBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout tdsC2cFriendListDialogContainer) {
    this.rootView = rootView;
    this.tdsC2cFriendListDialogContainer = tdsC2cFriendListDialogContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentC2cFriendListDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentC2cFriendListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets attach false even when attaching, so parent only supplies LayoutParams and
    // addView below does the attaching; attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.tds_fragment_c2c_friend_list_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentC2cFriendListDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before the lookup, so after the break it still names the missing view for the
    // error message.
    missingId: {
      id = R.id.tds_c2c_friend_list_dialog_container;
      FrameLayout tdsC2cFriendListDialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsC2cFriendListDialogContainer == null) {
        break missingId;
      }

      // rootView must itself be a FrameLayout, or this cast throws ClassCastException.
      return new TdsFragmentC2cFriendListDialogBinding((FrameLayout) rootView, tdsC2cFriendListDialogContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
