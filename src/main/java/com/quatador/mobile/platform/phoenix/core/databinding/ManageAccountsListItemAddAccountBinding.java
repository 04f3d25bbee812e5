/*
 * Holds the typed reference to the single add-account label in the
 * manage_accounts_list_item_add_account row. inflate builds the row and passes its root to bind,
 * which finds phoenix_tv_manage_accounts_add under it or throws naming that id.
 */
package com.quatador.mobile.platform.phoenix.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatador.mobile.platform.phoenix.core.R;

public final class ManageAccountsListItemAddAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView phoenixTvManageAccountsAdd;

  private ManageAccountsListItemAddAccountBinding(@NonNull LinearLayout rootView,
      @NonNull TextView phoenixTvManageAccountsAdd) {
    this.rootView = rootView;
    this.phoenixTvManageAccountsAdd = phoenixTvManageAccountsAdd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManageAccountsListItemAddAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManageAccountsListItemAddAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; a true attachToParent with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.manage_accounts_list_item_add_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManageAccountsListItemAddAccountBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id so the error can name it.
    int id;
    missingId: {
      // Only one lookup runs, so the missing-view message always names this id.
      id = R.id.phoenix_tv_manage_accounts_add;
      // Searched among rootView's descendants, not rootView itself, so the label cannot be the
      // root; a view of another class here throws ClassCastException.
      TextView phoenixTvManageAccountsAdd = ViewBindings.findChildViewById(rootView, id);
      if (phoenixTvManageAccountsAdd == null) {
        break missingId;
      }

      // The cast requires the row root to be a LinearLayout.
      return new ManageAccountsListItemAddAccountBinding((LinearLayout) rootView,
          phoenixTvManageAccountsAdd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
