/*
 * Gives typed access to the single text view of a list item layout whose root is a LinearLayout.
 * Each inflate overload inflates the layout and passes it to bind, which looks the child up by ID
 * and builds the binding only if it is found.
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

public final class ManageAccountsListItemQrScannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView phoenixTvManageAccountsAdd;

  private ManageAccountsListItemQrScannerBinding(@NonNull LinearLayout rootView,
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
  public static ManageAccountsListItemQrScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManageAccountsListItemQrScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToParent is fixed at false here, the inflater never adds the view itself, so
    // the addView call below is the only attachment. With attachToParent true, a null parent
    // throws.
    View root = inflater.inflate(R.layout.manage_accounts_list_item_qr_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManageAccountsListItemQrScannerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      TextView phoenixTvManageAccountsAdd = ViewBindings.findChildViewById(rootView, R.id.phoenix_tv_manage_accounts_add);
      // The ID is stored only on the failure path, so id is definitely assigned whenever control
      // leaves the labeled block by break.
      if (phoenixTvManageAccountsAdd == null) {
        id = R.id.phoenix_tv_manage_accounts_add;
        break missingId;
      }

      return new ManageAccountsListItemQrScannerBinding((LinearLayout) rootView,
          phoenixTvManageAccountsAdd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
