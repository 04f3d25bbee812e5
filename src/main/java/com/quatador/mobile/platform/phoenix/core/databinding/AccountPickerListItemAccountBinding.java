/*
 * Holds typed references to the views of one account_picker_list_item_account row. inflate builds
 * the row, optionally under a parent, and passes its root to bind. bind resolves five required
 * children in a fixed order and throws naming the first missing id. Only after all of them resolve
 * does it build the binding, so none of its fields is null; the root must be a RelativeLayout.
 */
package com.quatador.mobile.platform.phoenix.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatador.mobile.platform.phoenix.core.R;
import com.quatador.mobile.platform.phoenix.core.SingleLineTextView;

public final class AccountPickerListItemAccountBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CoordinatorLayout accountCoordinator;

  @NonNull
  public final SingleLineTextView accountDisplayName;

  /**
   * Declared as plain View, so any view class under account_picker_bottom_divider satisfies the
   * lookup.
   */
  @NonNull
  public final View accountPickerBottomDivider;

  @NonNull
  public final ImageView accountProfileImage;

  @NonNull
  public final SingleLineTextView accountUsername;

  /**
   * Private; bind is the only caller and passes views it has already checked for null.
   */
  private AccountPickerListItemAccountBinding(@NonNull RelativeLayout rootView,
      @NonNull CoordinatorLayout accountCoordinator,
      @NonNull SingleLineTextView accountDisplayName,
      @NonNull View accountPickerBottomDivider, @NonNull ImageView accountProfileImage,
      @NonNull SingleLineTextView accountUsername) {
    this.rootView = rootView;
    this.accountCoordinator = accountCoordinator;
    this.accountDisplayName = accountDisplayName;
    this.accountPickerBottomDivider = accountPickerBottomDivider;
    this.accountProfileImage = accountProfileImage;
    this.accountUsername = accountUsername;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountPickerListItemAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountPickerListItemAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here; attaching happens through addView
    // below, which throws NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.account_picker_list_item_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountPickerListItemAccountBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.account_coordinator;
      // Searches below rootView, not rootView itself, and returns null when rootView is not a
      // ViewGroup; a view of a class other than CoordinatorLayout under this id throws
      // ClassCastException on assignment.
      CoordinatorLayout accountCoordinator = ViewBindings.findChildViewById(rootView, id);
      if (accountCoordinator == null) {
        break missingId;
      }

      id = R.id.account_display_name;
      SingleLineTextView accountDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (accountDisplayName == null) {
        break missingId;
      }

      id = R.id.account_picker_bottom_divider;
      View accountPickerBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (accountPickerBottomDivider == null) {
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

      // The cast throws ClassCastException if the row's root is not a RelativeLayout.
      return new AccountPickerListItemAccountBinding((RelativeLayout) rootView,
          accountCoordinator, accountDisplayName, accountPickerBottomDivider, accountProfileImage,
          accountUsername);
    }
    // id still holds the lookup that failed, for example account_username if the first four were
    // found, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
