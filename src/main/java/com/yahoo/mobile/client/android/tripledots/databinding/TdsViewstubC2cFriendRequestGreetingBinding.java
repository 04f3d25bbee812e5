/*
 * Binds the friend request greeting layout, whose root is a ConstraintLayout, to its single
 * greeting text view. The one-argument inflate creates the layout with no parent. The
 * three-argument form inflates against the parent for layout parameters but adds the view to it
 * only when attachToParent is true. Both forms then go through bind, which throws naming the ID
 * when the text view is not a child of the root.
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
 * Binds the tds_viewstub_c2c_friend_request_greeting layout.
 */
public final class TdsViewstubC2cFriendRequestGreetingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tdsGreetingText;

  private TdsViewstubC2cFriendRequestGreetingBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tdsGreetingText) {
    this.rootView = rootView;
    this.tdsGreetingText = tdsGreetingText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsViewstubC2cFriendRequestGreetingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsViewstubC2cFriendRequestGreetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view, so attachment happens only in the
    // explicit addView below; with attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.tds_viewstub_c2c_friend_request_greeting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsViewstubC2cFriendRequestGreetingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tds_greeting_text;
      TextView tdsGreetingText = ViewBindings.findChildViewById(rootView, id);
      if (tdsGreetingText == null) {
        break missingId;
      }

      // The cast holds only when rootView is this layout's ConstraintLayout root; any other view
      // type throws ClassCastException here.
      return new TdsViewstubC2cFriendRequestGreetingBinding((ConstraintLayout) rootView, tdsGreetingText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
