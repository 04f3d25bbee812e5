/*
 * Gives typed access to a one-button dialog layout: a title, a message and a button, plus the
 * LinearLayout root exposed a second time as phoenixCustomDialog. bind resolves the button, the
 * message and the title in that order, and builds the binding only when all three are present.
 * Both inflate overloads end in bind.
 */
package com.quatador.mobile.platform.phoenix.core.databinding;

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

import com.quatador.mobile.platform.phoenix.core.R;

public final class PhoenixCustomDialogOneButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button accountCustomDialogButton;

  @NonNull
  public final TextView accountCustomDialogMessage;

  /**
   * Holds the same object as the private root, so getRoot() and this field are interchangeable.
   */
  @NonNull
  public final LinearLayout phoenixCustomDialog;

  @NonNull
  public final TextView phoenixCustomDialogTitle;

  private PhoenixCustomDialogOneButtonBinding(@NonNull LinearLayout rootView,
      @NonNull Button accountCustomDialogButton, @NonNull TextView accountCustomDialogMessage,
      @NonNull LinearLayout phoenixCustomDialog, @NonNull TextView phoenixCustomDialogTitle) {
    this.rootView = rootView;
    this.accountCustomDialogButton = accountCustomDialogButton;
    this.accountCustomDialogMessage = accountCustomDialogMessage;
    this.phoenixCustomDialog = phoenixCustomDialog;
    this.phoenixCustomDialogTitle = phoenixCustomDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoenixCustomDialogOneButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoenixCustomDialogOneButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must be non-null, since addView is called on it. The
    // single-argument overload supplies no parent, so none is available for computing layout
    // parameters.
    View root = inflater.inflate(R.layout.phoenix_custom_dialog_one_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoenixCustomDialogOneButtonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      Button accountCustomDialogButton = ViewBindings.findChildViewById(rootView, R.id.account_custom_dialog_button);
      if (accountCustomDialogButton == null) {
        id = R.id.account_custom_dialog_button;
        break missingId;
      }

      TextView accountCustomDialogMessage = ViewBindings.findChildViewById(rootView, R.id.account_custom_dialog_message);
      if (accountCustomDialogMessage == null) {
        id = R.id.account_custom_dialog_message;
        break missingId;
      }

      // This cast sits between the lookups and does not touch id. If the root is not a
      // LinearLayout, a ClassCastException escapes instead of the exception for an absent view.
      LinearLayout phoenixCustomDialog = (LinearLayout) rootView;

      TextView phoenixCustomDialogTitle = ViewBindings.findChildViewById(rootView, R.id.phoenix_custom_dialog_title);
      if (phoenixCustomDialogTitle == null) {
        id = R.id.phoenix_custom_dialog_title;
        break missingId;
      }

      return new PhoenixCustomDialogOneButtonBinding((LinearLayout) rootView,
          accountCustomDialogButton, accountCustomDialogMessage, phoenixCustomDialog,
          phoenixCustomDialogTitle);
    }
    // Example: with the button and message present but no title view, id is
    // phoenix_custom_dialog_title, and the message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
