/*
 * Binds the overscroll action reminder layout, a FrameLayout root with one icon and one text view,
 * to typed fields. The one-argument inflate passes a null parent to the three-argument one, which
 * inflates the layout, attaches it if asked and hands the root to bind. bind can also be called on
 * a view that is already inflated. It finds both children by id or throws, so a returned binding
 * never has a null field.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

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

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoOverscrollActionReminderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView actionReminderIcon;

  @NonNull
  public final TextView actionReminderText;

  private StoOverscrollActionReminderBinding(@NonNull FrameLayout rootView,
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
  public static StoOverscrollActionReminderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches here, so parent, when given, only shapes the root's layout params.
   * When attachToParent is true, addView is called on parent, so parent must not be null.
   */
  @NonNull
  public static StoOverscrollActionReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_overscroll_action_reminder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoOverscrollActionReminderBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // The icon is checked before the text. If both are missing, the error names
    // action_reminder_icon.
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

      // The cast fails with ClassCastException unless the layout root is a FrameLayout.
      return new StoOverscrollActionReminderBinding((FrameLayout) rootView, actionReminderIcon,
          actionReminderText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
