/*
 * Holds typed references to the activity_manage_accounts layout: the accounts list, the toolbar
 * and the title. inflate builds the view tree and passes the root to bind. bind resolves the three
 * children in order and throws naming the first missing id, so the private constructor only ever
 * receives non-null views. getRoot returns the LinearLayout root.
 */
package com.quatador.mobile.platform.phoenix.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatador.mobile.platform.phoenix.core.R;

public final class ActivityManageAccountsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView phoenixManageAccountsList;

  @NonNull
  public final Toolbar phoenixToolbar;

  @NonNull
  public final TextView title;

  private ActivityManageAccountsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView phoenixManageAccountsList, @NonNull Toolbar phoenixToolbar,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.phoenixManageAccountsList = phoenixManageAccountsList;
    this.phoenixToolbar = phoenixToolbar;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityManageAccountsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityManageAccountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; with attachToParent true, addView attaches the root,
    // and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_manage_accounts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityManageAccountsBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id so the error can name it.
    int id;
    // Order matters for the message: if the list and the toolbar are both missing, the list's id
    // is the one reported.
    missingId: {
      id = R.id.phoenix_manage_accounts_list;
      // The search covers descendants of rootView but not rootView itself; a different view class
      // under the id throws ClassCastException on assignment.
      RecyclerView phoenixManageAccountsList = ViewBindings.findChildViewById(rootView, id);
      if (phoenixManageAccountsList == null) {
        break missingId;
      }

      id = R.id.phoenix_toolbar;
      Toolbar phoenixToolbar = ViewBindings.findChildViewById(rootView, id);
      if (phoenixToolbar == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, or a ClassCastException is thrown.
      return new ActivityManageAccountsBinding((LinearLayout) rootView, phoenixManageAccountsList,
          phoenixToolbar, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
