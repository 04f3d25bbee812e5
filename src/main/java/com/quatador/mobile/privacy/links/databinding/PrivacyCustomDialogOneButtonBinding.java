/*
 * Binds the one-button dialog layout to typed references: its LinearLayout root, a Button and two
 * TextViews for message and title. Callers either inflate the layout, optionally attaching it to a
 * parent, or pass an already inflated view to bind. Both paths end in bind, which resolves every
 * child by ID before the private constructor stores them as final fields, so a built instance
 * always holds all three views.
 */
package com.quatador.mobile.privacy.links.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatador.mobile.privacy.links.R;

public final class PrivacyCustomDialogOneButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button privacyCustomDialogButton;

  @NonNull
  public final TextView privacyCustomDialogMessage;

  @NonNull
  public final TextView privacyCustomDialogTitle;

  private PrivacyCustomDialogOneButtonBinding(@NonNull LinearLayout rootView,
      @NonNull Button privacyCustomDialogButton, @NonNull TextView privacyCustomDialogMessage,
      @NonNull TextView privacyCustomDialogTitle) {
    this.rootView = rootView;
    this.privacyCustomDialogButton = privacyCustomDialogButton;
    this.privacyCustomDialogMessage = privacyCustomDialogMessage;
    this.privacyCustomDialogTitle = privacyCustomDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyCustomDialogOneButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacyCustomDialogOneButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own root rather than the parent, which is what bind
    // needs; the parent, when given, still supplies layout parameters.
    View root = inflater.inflate(R.layout.privacy_custom_dialog_one_button, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyCustomDialogOneButtonBinding bind(@NonNull View rootView) {
    // Looks up each child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.privacy_custom_dialog_button;
      Button privacyCustomDialogButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyCustomDialogButton == null) {
        break missingId;
      }

      id = R.id.privacy_custom_dialog_message;
      TextView privacyCustomDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (privacyCustomDialogMessage == null) {
        break missingId;
      }

      id = R.id.privacy_custom_dialog_title;
      TextView privacyCustomDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (privacyCustomDialogTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose root is another type fails here with
      // ClassCastException rather than with the missing-ID error.
      return new PrivacyCustomDialogOneButtonBinding((LinearLayout) rootView,
          privacyCustomDialogButton, privacyCustomDialogMessage, privacyCustomDialogTitle);
    }
    // Reached only through a break, with id still holding the ID that failed: if the button is
    // present but the message is absent, the error names the message ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
