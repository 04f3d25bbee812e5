/*
 * Binds the current-account list item layout: a RelativeLayout root with nine children. Among them
 * are a CoordinatorLayout, a LinearLayout of names, three SingleLineTextViews for display name,
 * info and username, a profile ImageView and three AppCompatImageViews for alert, key and active
 * tick. inflate produces the root, and bind resolves every child by ID in a fixed order before the
 * private constructor stores them as final fields. One failed lookup stops bind with a
 * NullPointerException, so a returned binding never holds a null child.
 */
package com.quatador.mobile.switcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatador.mobile.platform.phoenix.core.SingleLineTextView;
import com.quatador.mobile.switcher.R;

/**
 * Instances come only from bind, reached directly or through either inflate overload; the nine
 * public fields and the root are final and fixed for the binding's life.
 */
public final class PhoenixAccountListDialogItemCurrentAccountBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView accountAlert;

  @NonNull
  public final CoordinatorLayout accountCoordinator;

  @NonNull
  public final SingleLineTextView accountDisplayName;

  @NonNull
  public final SingleLineTextView accountInfo;

  @NonNull
  public final AppCompatImageView accountKey;

  @NonNull
  public final LinearLayout accountNames;

  @NonNull
  public final ImageView accountProfileImage;

  @NonNull
  public final SingleLineTextView accountUsername;

  @NonNull
  public final AppCompatImageView activeAccountTick;

  private PhoenixAccountListDialogItemCurrentAccountBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView accountAlert, @NonNull CoordinatorLayout accountCoordinator,
      @NonNull SingleLineTextView accountDisplayName, @NonNull SingleLineTextView accountInfo,
      @NonNull AppCompatImageView accountKey, @NonNull LinearLayout accountNames,
      @NonNull ImageView accountProfileImage, @NonNull SingleLineTextView accountUsername,
      @NonNull AppCompatImageView activeAccountTick) {
    this.rootView = rootView;
    this.accountAlert = accountAlert;
    this.accountCoordinator = accountCoordinator;
    this.accountDisplayName = accountDisplayName;
    this.accountInfo = accountInfo;
    this.accountKey = accountKey;
    this.accountNames = accountNames;
    this.accountProfileImage = accountProfileImage;
    this.accountUsername = accountUsername;
    this.activeAccountTick = activeAccountTick;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoenixAccountListDialogItemCurrentAccountBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Creates a detached item with a null parent, so the root gets no layout parameters from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoenixAccountListDialogItemCurrentAccountBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false, so inflate returns the item root itself; attaching, if asked,
    // happens below so that bind still receives that root.
    View root = inflater.inflate(R.layout.phoenix_account_list_dialog_item_current_account, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoenixAccountListDialogItemCurrentAccountBinding bind(@NonNull View rootView) {
    // Looks up each child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Lookups run in alphabetical ID order, alert first and tick last; that order decides which
      // ID the error reports when several are absent.
      id = R.id.account_alert;
      AppCompatImageView accountAlert = ViewBindings.findChildViewById(rootView, id);
      if (accountAlert == null) {
        break missingId;
      }

      id = R.id.account_coordinator;
      CoordinatorLayout accountCoordinator = ViewBindings.findChildViewById(rootView, id);
      if (accountCoordinator == null) {
        break missingId;
      }

      id = R.id.account_display_name;
      SingleLineTextView accountDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (accountDisplayName == null) {
        break missingId;
      }

      id = R.id.account_info;
      SingleLineTextView accountInfo = ViewBindings.findChildViewById(rootView, id);
      if (accountInfo == null) {
        break missingId;
      }

      id = R.id.account_key;
      AppCompatImageView accountKey = ViewBindings.findChildViewById(rootView, id);
      if (accountKey == null) {
        break missingId;
      }

      id = R.id.account_names;
      LinearLayout accountNames = ViewBindings.findChildViewById(rootView, id);
      if (accountNames == null) {
        break missingId;
      }

      id = R.id.account_profile_image;
      ImageView accountProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (accountProfileImage == null) {
        break missingId;
      }

      id = R.id.account_username;
      SingleLineTextView accountUsername = ViewBindings.findChildViewById(rootView, id);
      if (accountUsername == null) {
        break missingId;
      }

      id = R.id.active_account_tick;
      AppCompatImageView activeAccountTick = ViewBindings.findChildViewById(rootView, id);
      if (activeAccountTick == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout; if the layout's root is another type, this throws
      // ClassCastException after all nine lookups have succeeded.
      return new PhoenixAccountListDialogItemCurrentAccountBinding((RelativeLayout) rootView,
          accountAlert, accountCoordinator, accountDisplayName, accountInfo, accountKey,
          accountNames, accountProfileImage, accountUsername, activeAccountTick);
    }
    // id holds the ID that failed: with alert through names found but the profile image missing,
    // the message names the profile image ID, whatever the state of username and tick.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
