/*
 * Inflates or binds the sidebar row layout for an inactive account, exposing its child views and a
 * RelativeLayout root. Both inflate overloads pass the inflated root to bind. bind looks up six
 * child views by id in order and throws a NullPointerException naming the first one it does not
 * find. The holder field is not looked up at all: bind reuses the root view for it, so it and
 * getRoot() refer to the same RelativeLayout.
 */
package com.quatador.mobile.switcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatador.mobile.platform.phoenix.core.SingleLineTextView;
import com.quatador.mobile.switcher.R;

public final class PhoenixSidebarViewholderInactiveBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView accountAlert;

  @NonNull
  public final SingleLineTextView accountEmail;

  @NonNull
  public final SingleLineTextView accountName;

  @NonNull
  public final LinearLayout accountNames;

  @NonNull
  public final AppCompatImageView accountProfileImage;

  /**
   * The same object as rootView, so changes made through either reference affect the whole row.
   */
  @NonNull
  public final RelativeLayout inactiveAccountHolder;

  @NonNull
  public final View viewholderBottomDivider;

  private PhoenixSidebarViewholderInactiveBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView accountAlert, @NonNull SingleLineTextView accountEmail,
      @NonNull SingleLineTextView accountName, @NonNull LinearLayout accountNames,
      @NonNull AppCompatImageView accountProfileImage,
      @NonNull RelativeLayout inactiveAccountHolder, @NonNull View viewholderBottomDivider) {
    this.rootView = rootView;
    this.accountAlert = accountAlert;
    this.accountEmail = accountEmail;
    this.accountName = accountName;
    this.accountNames = accountNames;
    this.accountProfileImage = accountProfileImage;
    this.inactiveAccountHolder = inactiveAccountHolder;
    this.viewholderBottomDivider = viewholderBottomDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoenixSidebarViewholderInactiveBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoenixSidebarViewholderInactiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is forced to false, so the call returns the row root itself for bind.
    View root = inflater.inflate(R.layout.phoenix_sidebar_viewholder_inactive, parent, false);
    // Needs a non-null parent when true; the row is attached before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoenixSidebarViewholderInactiveBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup jumps past the return with id left at that view's id.
    missingId: {
      id = R.id.account_alert;
      AppCompatImageView accountAlert = ViewBindings.findChildViewById(rootView, id);
      if (accountAlert == null) {
        break missingId;
      }

      id = R.id.account_email;
      SingleLineTextView accountEmail = ViewBindings.findChildViewById(rootView, id);
      if (accountEmail == null) {
        break missingId;
      }

      id = R.id.account_name;
      SingleLineTextView accountName = ViewBindings.findChildViewById(rootView, id);
      if (accountName == null) {
        break missingId;
      }

      id = R.id.account_names;
      LinearLayout accountNames = ViewBindings.findChildViewById(rootView, id);
      if (accountNames == null) {
        break missingId;
      }

      id = R.id.account_profile_image;
      AppCompatImageView accountProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (accountProfileImage == null) {
        break missingId;
      }

      // No lookup happens here: the holder is the root itself, so id is left unchanged and this
      // step can fail only on the cast, which throws a ClassCastException if the root is not a
      // RelativeLayout.
      RelativeLayout inactiveAccountHolder = (RelativeLayout) rootView;

      id = R.id.viewholder_bottom_divider;
      View viewholderBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewholderBottomDivider == null) {
        break missingId;
      }

      // All six lookups succeeded at this point; rootView is passed again as the root, alongside
      // the holder alias.
      return new PhoenixSidebarViewholderInactiveBinding((RelativeLayout) rootView, accountAlert,
          accountEmail, accountName, accountNames, accountProfileImage, inactiveAccountHolder,
          viewholderBottomDivider);
    }
    // Resolves the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
