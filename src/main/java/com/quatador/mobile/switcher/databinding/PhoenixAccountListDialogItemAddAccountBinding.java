/*
 * Binds the add-account list item layout, a LinearLayout root with one ImageView, to typed fields.
 * Either inflate overload calls bind, which requires that image view to exist before the private
 * constructor runs.
 */
package com.quatador.mobile.switcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatador.mobile.switcher.R;

public final class PhoenixAccountListDialogItemAddAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView phoenixAddAccount;

  private PhoenixAccountListDialogItemAddAccountBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView phoenixAddAccount) {
    this.rootView = rootView;
    this.phoenixAddAccount = phoenixAddAccount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoenixAccountListDialogItemAddAccountBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoenixAccountListDialogItemAddAccountBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as the item root, which bind expects;
    // the parent, when given, only supplies layout parameters.
    View root = inflater.inflate(R.layout.phoenix_account_list_dialog_item_add_account, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoenixAccountListDialogItemAddAccountBinding bind(@NonNull View rootView) {
    // Looks up each child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.phoenix_add_account;
      ImageView phoenixAddAccount = ViewBindings.findChildViewById(rootView, id);
      if (phoenixAddAccount == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other type throws ClassCastException.
      return new PhoenixAccountListDialogItemAddAccountBinding((LinearLayout) rootView,
          phoenixAddAccount);
    }
    // The image is the only required child, so its ID is the only one this message can name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
