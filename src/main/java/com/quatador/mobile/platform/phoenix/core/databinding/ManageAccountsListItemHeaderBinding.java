/*
 * Holds typed references to the views of a list header layout, built either by inflating that
 * layout or by binding a view that was already inflated. Both inflate overloads end in bind, which
 * looks up the required child by ID and throws if it is absent, so an instance exists only once
 * every field is resolved.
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

public final class ManageAccountsListItemHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout accountInfoGroup;

  @NonNull
  public final TextView accountManageAccountsHeader;

  private ManageAccountsListItemHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout accountInfoGroup, @NonNull TextView accountManageAccountsHeader) {
    this.rootView = rootView;
    this.accountInfoGroup = accountInfoGroup;
    this.accountManageAccountsHeader = accountManageAccountsHeader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManageAccountsListItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManageAccountsListItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can work out layout parameters, and attaching is
    // done separately below. When attachToParent is true the parent must be non-null, or addView
    // throws.
    View root = inflater.inflate(R.layout.manage_accounts_list_item_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManageAccountsListItemHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root itself fills this field, so accountInfoGroup and getRoot() return the same
      // object. A root that is not a RelativeLayout fails here with ClassCastException.
      RelativeLayout accountInfoGroup = (RelativeLayout) rootView;

      id = R.id.account_manage_accounts_header;
      TextView accountManageAccountsHeader = ViewBindings.findChildViewById(rootView, id);
      if (accountManageAccountsHeader == null) {
        break missingId;
      }

      return new ManageAccountsListItemHeaderBinding((RelativeLayout) rootView, accountInfoGroup,
          accountManageAccountsHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
