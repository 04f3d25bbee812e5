/*
 * Holds typed references to the eleven child views of one manage_accounts_list_item_account row:
 * images, names, a remove label, a state switch, a tick and a divider. inflate builds the row and
 * passes its root to bind. bind looks up every child in a fixed order and throws naming the first
 * missing id. Only when all are found does the private constructor run, so no field is null; the
 * root must be a RelativeLayout.
 */
package com.quatador.mobile.platform.phoenix.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatador.mobile.platform.phoenix.core.R;
import com.quatador.mobile.platform.phoenix.core.SingleLineTextView;

public final class ManageAccountsListItemAccountBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView accountAlert;

  @NonNull
  public final CoordinatorLayout accountCoordinator;

  @NonNull
  public final SingleLineTextView accountDisplayName;

  @NonNull
  public final SingleLineTextView accountInfo;

  @NonNull
  public final LinearLayout accountNames;

  @NonNull
  public final ImageView accountProfileImage;

  @NonNull
  public final TextView accountRemove;

  /**
   * A SwitchCompat, so the view under account_state_toggle must be that class or a subclass for
   * the lookup to succeed.
   */
  @NonNull
  public final SwitchCompat accountStateToggle;

  @NonNull
  public final SingleLineTextView accountUsername;

  @NonNull
  public final AppCompatImageView currentAccountTick;

  /**
   * Plain View, so any view class under item_divider is accepted.
   */
  @NonNull
  public final View itemDivider;

  /**
   * Private; bind passes the root and the eleven children in declaration order after resolving
   * each child.
   */
  private ManageAccountsListItemAccountBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView accountAlert, @NonNull CoordinatorLayout accountCoordinator,
      @NonNull SingleLineTextView accountDisplayName, @NonNull SingleLineTextView accountInfo,
      @NonNull LinearLayout accountNames, @NonNull ImageView accountProfileImage,
      @NonNull TextView accountRemove, @NonNull SwitchCompat accountStateToggle,
      @NonNull SingleLineTextView accountUsername,
      @NonNull AppCompatImageView currentAccountTick, @NonNull View itemDivider) {
    this.rootView = rootView;
    this.accountAlert = accountAlert;
    this.accountCoordinator = accountCoordinator;
    this.accountDisplayName = accountDisplayName;
    this.accountInfo = accountInfo;
    this.accountNames = accountNames;
    this.accountProfileImage = accountProfileImage;
    this.accountRemove = accountRemove;
    this.accountStateToggle = accountStateToggle;
    this.accountUsername = accountUsername;
    this.currentAccountTick = currentAccountTick;
    this.itemDivider = itemDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManageAccountsListItemAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManageAccountsListItemAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the row take layout params from it; a
    // true attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.manage_accounts_list_item_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManageAccountsListItemAccountBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id so the error can name it.
    int id;
    // Lookups follow this order. For example, if account_info and item_divider are both missing,
    // id stops at account_info and that name is reported.
    missingId: {
      id = R.id.account_alert;
      // Searches descendants of rootView, not rootView itself, and yields null for a root that is
      // not a ViewGroup; the assignment casts to ImageView, so another class under the id throws
      // ClassCastException.
      ImageView accountAlert = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.account_names;
      // The search goes through all descendants, so children such as the name views are found
      // whether or not they sit inside account_names.
      LinearLayout accountNames = ViewBindings.findChildViewById(rootView, id);
      if (accountNames == null) {
        break missingId;
      }

      id = R.id.account_profile_image;
      ImageView accountProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (accountProfileImage == null) {
        break missingId;
      }

      id = R.id.account_remove;
      TextView accountRemove = ViewBindings.findChildViewById(rootView, id);
      if (accountRemove == null) {
        break missingId;
      }

      id = R.id.account_state_toggle;
      SwitchCompat accountStateToggle = ViewBindings.findChildViewById(rootView, id);
      if (accountStateToggle == null) {
        break missingId;
      }

      id = R.id.account_username;
      SingleLineTextView accountUsername = ViewBindings.findChildViewById(rootView, id);
      if (accountUsername == null) {
        break missingId;
      }

      id = R.id.current_account_tick;
      AppCompatImageView currentAccountTick = ViewBindings.findChildViewById(rootView, id);
      if (currentAccountTick == null) {
        break missingId;
      }

      id = R.id.item_divider;
      View itemDivider = ViewBindings.findChildViewById(rootView, id);
      if (itemDivider == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the row root is not a RelativeLayout.
      return new ManageAccountsListItemAccountBinding((RelativeLayout) rootView, accountAlert,
          accountCoordinator, accountDisplayName, accountInfo, accountNames, accountProfileImage,
          accountRemove, accountStateToggle, accountUsername, currentAccountTick, itemDivider);
    }
    // A null rootView also reaches here, since the first lookup returns null for it; it then
    // throws NullPointerException on getResources rather than with this message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
