/*
 * Gives typed access to an image view and a text view inside a FrameLayout-rooted layout. inflate
 * builds the view tree and passes its root to bind. bind looks up each child by id in a fixed
 * order, then either returns a binding holding both views or throws, naming the first id it could
 * not find.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucOverscrollActionReminderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivReminder;

  @NonNull
  public final TextView tvReminder;

  private AucOverscrollActionReminderBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivReminder, @NonNull TextView tvReminder) {
    this.rootView = rootView;
    this.ivReminder = ivReminder;
    this.tvReminder = tvReminder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucOverscrollActionReminderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucOverscrollActionReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent only supplies layout params; with attachToParent true, a
    // null parent makes addView throw.
    View root = inflater.inflate(R.layout.auc_overscroll_action_reminder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucOverscrollActionReminderBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the missing view, and a
    // full match returns from inside the block without reaching the throw.
    missingId: {
      id = R.id.iv_reminder;
      ImageView ivReminder = ViewBindings.findChildViewById(rootView, id);
      if (ivReminder == null) {
        break missingId;
      }

      id = R.id.tv_reminder;
      TextView tvReminder = ViewBindings.findChildViewById(rootView, id);
      if (tvReminder == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new AucOverscrollActionReminderBinding((FrameLayout) rootView, ivReminder,
          tvReminder);
    }
    // For example, if iv_reminder is found but tv_reminder is not, id still holds
    // R.id.tv_reminder, and getResourceName turns it into a package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
