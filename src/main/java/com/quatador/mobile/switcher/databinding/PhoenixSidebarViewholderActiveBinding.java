/*
 * Inflates or binds the sidebar row layout for the active account, giving typed access to its nine
 * child views and its RelativeLayout root. Inflation always goes through bind, which checks the
 * views one by one in declaration order. It builds the binding only when none is missing. A
 * missing view ends binding with a NullPointerException whose message names that view's resource
 * id, so a layout that drops or renames an id fails at bind time rather than later in a caller.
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

/**
 * All fields are final and assigned once in the private constructor, which only bind calls, after
 * every lookup has returned a view.
 */
public final class PhoenixSidebarViewholderActiveBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView accountAlert;

  @NonNull
  public final AppCompatImageView accountArrow;

  @NonNull
  public final AppCompatImageView accountCheckMark;

  @NonNull
  public final SingleLineTextView accountEmail;

  @NonNull
  public final SingleLineTextView accountInfo;

  @NonNull
  public final SingleLineTextView accountName;

  @NonNull
  public final LinearLayout accountNames;

  /**
   * Typed AppCompatImageView, so the layout must use that class or a subclass for this id, or the
   * assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final AppCompatImageView accountProfileImage;

  /**
   * Typed as a plain View, so any view class under this id is accepted.
   */
  @NonNull
  public final View viewholderBottomDivider;

  private PhoenixSidebarViewholderActiveBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView accountAlert, @NonNull AppCompatImageView accountArrow,
      @NonNull AppCompatImageView accountCheckMark, @NonNull SingleLineTextView accountEmail,
      @NonNull SingleLineTextView accountInfo, @NonNull SingleLineTextView accountName,
      @NonNull LinearLayout accountNames, @NonNull AppCompatImageView accountProfileImage,
      @NonNull View viewholderBottomDivider) {
    this.rootView = rootView;
    this.accountAlert = accountAlert;
    this.accountArrow = accountArrow;
    this.accountCheckMark = accountCheckMark;
    this.accountEmail = accountEmail;
    this.accountInfo = accountInfo;
    this.accountName = accountName;
    this.accountNames = accountNames;
    this.accountProfileImage = accountProfileImage;
    this.viewholderBottomDivider = viewholderBottomDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoenixSidebarViewholderActiveBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoenixSidebarViewholderActiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the call returns the row's own root, which is what bind expects.
    View root = inflater.inflate(R.layout.phoenix_sidebar_viewholder_active, parent, false);
    // Adding the row by hand means a true flag requires a non-null parent. The row is attached
    // before bind checks its children, so a bind that throws leaves the row inside parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoenixSidebarViewholderActiveBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each null result breaks out of this block with id naming the view that failed; the later
    // lookups are then skipped, so only the first missing id is reported.
    missingId: {
      id = R.id.account_alert;
      AppCompatImageView accountAlert = ViewBindings.findChildViewById(rootView, id);
      if (accountAlert == null) {
        break missingId;
      }

      id = R.id.account_arrow;
      AppCompatImageView accountArrow = ViewBindings.findChildViewById(rootView, id);
      if (accountArrow == null) {
        break missingId;
      }

      id = R.id.account_check_mark;
      AppCompatImageView accountCheckMark = ViewBindings.findChildViewById(rootView, id);
      if (accountCheckMark == null) {
        break missingId;
      }

      id = R.id.account_email;
      SingleLineTextView accountEmail = ViewBindings.findChildViewById(rootView, id);
      if (accountEmail == null) {
        break missingId;
      }

      id = R.id.account_info;
      SingleLineTextView accountInfo = ViewBindings.findChildViewById(rootView, id);
      if (accountInfo == null) {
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

      id = R.id.viewholder_bottom_divider;
      View viewholderBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewholderBottomDivider == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned views; the cast needs the root to be a
      // RelativeLayout.
      return new PhoenixSidebarViewholderActiveBinding((RelativeLayout) rootView, accountAlert,
          accountArrow, accountCheckMark, accountEmail, accountInfo, accountName, accountNames,
          accountProfileImage, viewholderBottomDivider);
    }
    // Turns the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
