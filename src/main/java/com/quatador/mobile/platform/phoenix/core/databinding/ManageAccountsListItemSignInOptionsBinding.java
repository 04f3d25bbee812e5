/*
 * Binds a sign-in options list item layout that has a RelativeLayout root and one required text
 * child. Callers get an instance from inflate, which inflates and then binds, or from bind on a
 * view inflated elsewhere. Either way the lookup in bind must succeed, or no binding is returned.
 */
package com.quatador.mobile.platform.phoenix.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatador.mobile.platform.phoenix.core.R;

public final class ManageAccountsListItemSignInOptionsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout accountInfoGroup;

  @NonNull
  public final TextView accountManageAccountsSignInOptions;

  private ManageAccountsListItemSignInOptionsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout accountInfoGroup,
      @NonNull TextView accountManageAccountsSignInOptions) {
    this.rootView = rootView;
    this.accountInfoGroup = accountInfoGroup;
    this.accountManageAccountsSignInOptions = accountManageAccountsSignInOptions;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManageAccountsListItemSignInOptionsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManageAccountsListItemSignInOptionsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.manage_accounts_list_item_sign_in_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManageAccountsListItemSignInOptionsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      RelativeLayout accountInfoGroup = (RelativeLayout) rootView;

      id = R.id.account_manage_accounts_sign_in_options;
      // findChildViewById searches the root's children rather than the root itself. That is why
      // the root-typed field above is taken by cast instead of by lookup.
      TextView accountManageAccountsSignInOptions = ViewBindings.findChildViewById(rootView, id);
      if (accountManageAccountsSignInOptions == null) {
        break missingId;
      }

      return new ManageAccountsListItemSignInOptionsBinding((RelativeLayout) rootView,
          accountInfoGroup, accountManageAccountsSignInOptions);
    }
    // getResourceName turns the numeric ID into its package:type/name form. The exception message
    // therefore names the absent view, ending for example in
    // id/account_manage_accounts_sign_in_options.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
