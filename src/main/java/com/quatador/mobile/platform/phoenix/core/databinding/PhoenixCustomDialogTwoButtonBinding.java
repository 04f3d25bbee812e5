/*
 * Binds a two-button dialog layout: an icon, a title, a message and two AppCompatButton views
 * inside a LinearLayout root, with the root also exposed as phoenixCustomDialog. bind casts the
 * root first, then looks up the icon, message, first button, title and second button in that
 * order, each required before the next. The constructor runs only after all five are found. Both
 * inflate overloads end in bind, so the same checks apply whichever entry point is used.
 */
package com.quatador.mobile.platform.phoenix.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatador.mobile.platform.phoenix.core.R;

public final class PhoenixCustomDialogTwoButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as the private root view, taken by cast rather than by lookup.
   */
  @NonNull
  public final LinearLayout phoenixCustomDialog;

  @NonNull
  public final ImageView phoenixCustomDialogTwoButtonIcon;

  @NonNull
  public final TextView phoenixCustomDialogTwoButtonMessage;

  @NonNull
  public final AppCompatButton phoenixCustomDialogTwoButtonOne;

  @NonNull
  public final TextView phoenixCustomDialogTwoButtonTitle;

  @NonNull
  public final AppCompatButton phoenixCustomDialogTwoButtonTwo;

  /**
   * Arguments follow the field order, not the lookup order. Swapping the two AppCompatButton
   * arguments would still compile but would bind each button to the wrong field, since both share
   * a type.
   */
  private PhoenixCustomDialogTwoButtonBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout phoenixCustomDialog, @NonNull ImageView phoenixCustomDialogTwoButtonIcon,
      @NonNull TextView phoenixCustomDialogTwoButtonMessage,
      @NonNull AppCompatButton phoenixCustomDialogTwoButtonOne,
      @NonNull TextView phoenixCustomDialogTwoButtonTitle,
      @NonNull AppCompatButton phoenixCustomDialogTwoButtonTwo) {
    this.rootView = rootView;
    this.phoenixCustomDialog = phoenixCustomDialog;
    this.phoenixCustomDialogTwoButtonIcon = phoenixCustomDialogTwoButtonIcon;
    this.phoenixCustomDialogTwoButtonMessage = phoenixCustomDialogTwoButtonMessage;
    this.phoenixCustomDialogTwoButtonOne = phoenixCustomDialogTwoButtonOne;
    this.phoenixCustomDialogTwoButtonTitle = phoenixCustomDialogTwoButtonTitle;
    this.phoenixCustomDialogTwoButtonTwo = phoenixCustomDialogTwoButtonTwo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoenixCustomDialogTwoButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoenixCustomDialogTwoButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and added to the parent only when attachToParent is true. A
    // null parent in that case makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.phoenix_custom_dialog_two_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoenixCustomDialogTwoButtonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Casting the root before any lookup means a root of another class fails with
      // ClassCastException before any child is checked.
      LinearLayout phoenixCustomDialog = (LinearLayout) rootView;

      ImageView phoenixCustomDialogTwoButtonIcon = ViewBindings.findChildViewById(rootView, R.id.phoenix_custom_dialog_two_button_icon);
      if (phoenixCustomDialogTwoButtonIcon == null) {
        id = R.id.phoenix_custom_dialog_two_button_icon;
        break missingId;
      }

      TextView phoenixCustomDialogTwoButtonMessage = ViewBindings.findChildViewById(rootView, R.id.phoenix_custom_dialog_two_button_message);
      if (phoenixCustomDialogTwoButtonMessage == null) {
        id = R.id.phoenix_custom_dialog_two_button_message;
        break missingId;
      }

      // Assigning to AppCompatButton casts the found view. A view of another class under this ID
      // throws ClassCastException at this line rather than being treated as absent.
      AppCompatButton phoenixCustomDialogTwoButtonOne = ViewBindings.findChildViewById(rootView, R.id.phoenix_custom_dialog_two_button_one);
      if (phoenixCustomDialogTwoButtonOne == null) {
        id = R.id.phoenix_custom_dialog_two_button_one;
        break missingId;
      }

      TextView phoenixCustomDialogTwoButtonTitle = ViewBindings.findChildViewById(rootView, R.id.phoenix_custom_dialog_two_button_title);
      if (phoenixCustomDialogTwoButtonTitle == null) {
        id = R.id.phoenix_custom_dialog_two_button_title;
        break missingId;
      }

      // Example: if the icon, message, first button and title are present but the second button is
      // absent, id becomes phoenix_custom_dialog_two_button_two, and the exception message ends
      // with that name.
      AppCompatButton phoenixCustomDialogTwoButtonTwo = ViewBindings.findChildViewById(rootView, R.id.phoenix_custom_dialog_two_button_two);
      if (phoenixCustomDialogTwoButtonTwo == null) {
        id = R.id.phoenix_custom_dialog_two_button_two;
        break missingId;
      }

      return new PhoenixCustomDialogTwoButtonBinding((LinearLayout) rootView, phoenixCustomDialog,
          phoenixCustomDialogTwoButtonIcon, phoenixCustomDialogTwoButtonMessage,
          phoenixCustomDialogTwoButtonOne, phoenixCustomDialogTwoButtonTitle,
          phoenixCustomDialogTwoButtonTwo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
