/*
 * Binds a small reminder made of an icon and a text label inside a frame layout root. inflate
 * creates the frame, attaching it only on request, and bind finds the icon and then the text by id
 * before the private constructor stores them. A missing child aborts with a NullPointerException
 * that names that child's resource. A root that is not a FrameLayout fails at the cast in the
 * return statement.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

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

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpOverscrollActionReminderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView actionReminderIcon;

  @NonNull
  public final TextView actionReminderText;

  private ShpOverscrollActionReminderBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView actionReminderIcon, @NonNull TextView actionReminderText) {
    this.rootView = rootView;
    this.actionReminderIcon = actionReminderIcon;
    this.actionReminderText = actionReminderText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpOverscrollActionReminderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpOverscrollActionReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_overscroll_action_reminder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpOverscrollActionReminderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in a fixed order, icon first and then text. If the icon is absent, id still
    // holds action_reminder_icon when the block is left, so the text is never searched and the
    // message names the icon.
    missingId: {
      id = R.id.action_reminder_icon;
      ImageView actionReminderIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionReminderIcon == null) {
        break missingId;
      }

      id = R.id.action_reminder_text;
      TextView actionReminderText = ViewBindings.findChildViewById(rootView, id);
      if (actionReminderText == null) {
        break missingId;
      }

      return new ShpOverscrollActionReminderBinding((FrameLayout) rootView, actionReminderIcon,
          actionReminderText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
