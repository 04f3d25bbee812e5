/*
 * View binding for the floating notification dialog layout. inflate builds the layout and hands
 * its root to bind, which finds each of the eight required children by id and keeps them in final
 * fields along with the root. The layout's root must be a LinearLayout, since bind casts it. If
 * any child is missing, bind throws a NullPointerException that names the resource, so a layout
 * edit that drops or renames an id fails when the view is bound rather than when a field is used.
 */
package com.quatador.mobile.platform.phoenix.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatador.mobile.platform.phoenix.core.R;

/**
 * Holds the floating notification views: the left strip with its icon, title, content, the row of
 * two buttons and the close button, under a LinearLayout root.
 */
public final class PhoenixFloatingNotificationDialogFragmentBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, as the ViewBinding interface requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button phoenixFloatingNotificationButton1;

  @NonNull
  public final Button phoenixFloatingNotificationButton2;

  @NonNull
  public final LinearLayout phoenixFloatingNotificationButtonLinearLayout;

  @NonNull
  public final ImageView phoenixFloatingNotificationCloseButton;

  @NonNull
  public final TextView phoenixFloatingNotificationContent;

  @NonNull
  public final ImageView phoenixFloatingNotificationIcon;

  @NonNull
  public final LinearLayout phoenixFloatingNotificationLeft;

  @NonNull
  public final TextView phoenixFloatingNotificationTitle;

  /**
   * Private, so an instance exists only after bind has found every child.
   */
  private PhoenixFloatingNotificationDialogFragmentBinding(@NonNull LinearLayout rootView, @NonNull Button phoenixFloatingNotificationButton1, @NonNull Button phoenixFloatingNotificationButton2, @NonNull LinearLayout phoenixFloatingNotificationButtonLinearLayout, @NonNull ImageView phoenixFloatingNotificationCloseButton, @NonNull TextView phoenixFloatingNotificationContent, @NonNull ImageView phoenixFloatingNotificationIcon, @NonNull LinearLayout phoenixFloatingNotificationLeft, @NonNull TextView phoenixFloatingNotificationTitle) {
    this.rootView = rootView;
    this.phoenixFloatingNotificationButton1 = phoenixFloatingNotificationButton1;
    this.phoenixFloatingNotificationButton2 = phoenixFloatingNotificationButton2;
    this.phoenixFloatingNotificationButtonLinearLayout = phoenixFloatingNotificationButtonLinearLayout;
    this.phoenixFloatingNotificationCloseButton = phoenixFloatingNotificationCloseButton;
    this.phoenixFloatingNotificationContent = phoenixFloatingNotificationContent;
    this.phoenixFloatingNotificationIcon = phoenixFloatingNotificationIcon;
    this.phoenixFloatingNotificationLeft = phoenixFloatingNotificationLeft;
    this.phoenixFloatingNotificationTitle = phoenixFloatingNotificationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoenixFloatingNotificationDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout params written on the root in the layout file are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoenixFloatingNotificationDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated without attaching, so the root view itself is returned rather
    // than the parent. When attachToParent is set, the root is added to the parent by hand before
    // binding.
    View root = inflater.inflate(R.layout.phoenix_floating_notification_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoenixFloatingNotificationDialogFragmentBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    // Leaving this block with break skips the return below, so control reaches the throw only when
    // a child is missing.
    missingId: {
      // id is set before each lookup so that, on a break, it holds the id being searched for. For
      // example, if button1 is found but button2 is not, id holds
      // R.id.phoenix_floating_notification_button2 when the block is left.
      id = R.id.phoenix_floating_notification_button1;
      // The search runs through the root's descendants, not the root itself, and gives null when
      // no view has the id.
      Button phoenixFloatingNotificationButton1 = ViewBindings.findChildViewById(rootView, id);
      if (phoenixFloatingNotificationButton1 == null) {
        break missingId;
      }

      id = R.id.phoenix_floating_notification_button2;
      Button phoenixFloatingNotificationButton2 = ViewBindings.findChildViewById(rootView, id);
      if (phoenixFloatingNotificationButton2 == null) {
        break missingId;
      }

      id = R.id.phoenix_floating_notification_button_linear_layout;
      LinearLayout phoenixFloatingNotificationButtonLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoenixFloatingNotificationButtonLinearLayout == null) {
        break missingId;
      }

      id = R.id.phoenix_floating_notification_close_button;
      ImageView phoenixFloatingNotificationCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (phoenixFloatingNotificationCloseButton == null) {
        break missingId;
      }

      id = R.id.phoenix_floating_notification_content;
      TextView phoenixFloatingNotificationContent = ViewBindings.findChildViewById(rootView, id);
      if (phoenixFloatingNotificationContent == null) {
        break missingId;
      }

      id = R.id.phoenix_floating_notification_icon;
      ImageView phoenixFloatingNotificationIcon = ViewBindings.findChildViewById(rootView, id);
      if (phoenixFloatingNotificationIcon == null) {
        break missingId;
      }

      id = R.id.phoenix_floating_notification_left;
      LinearLayout phoenixFloatingNotificationLeft = ViewBindings.findChildViewById(rootView, id);
      if (phoenixFloatingNotificationLeft == null) {
        break missingId;
      }

      id = R.id.phoenix_floating_notification_title;
      TextView phoenixFloatingNotificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (phoenixFloatingNotificationTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the layout's root is any view type other than
      // LinearLayout.
      return new PhoenixFloatingNotificationDialogFragmentBinding((LinearLayout) rootView, phoenixFloatingNotificationButton1, phoenixFloatingNotificationButton2, phoenixFloatingNotificationButtonLinearLayout, phoenixFloatingNotificationCloseButton, phoenixFloatingNotificationContent, phoenixFloatingNotificationIcon, phoenixFloatingNotificationLeft, phoenixFloatingNotificationTitle);
    }
    // getResourceName gives the full package:type/entry name, so the message points at the exact
    // id that is missing from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
