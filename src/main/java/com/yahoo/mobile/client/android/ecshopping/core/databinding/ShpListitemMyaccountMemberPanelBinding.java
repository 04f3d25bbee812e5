/*
 * Maps the member panel list item onto typed fields. Its LinearLayout root holds a GridLayout of
 * option boxes, a divider and a title. Both inflate overloads end in bind. bind resolves the three
 * children by id in a fixed order. It returns the binding only when all exist, and otherwise
 * throws a NullPointerException with the first missing id's resource name. The grid is exposed
 * empty of any logic here; callers fill it through the public field.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.gridlayout.widget.GridLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpListitemMyaccountMemberPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GridLayout accountMemberBoxOptionContainer;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView title;

  private ShpListitemMyaccountMemberPanelBinding(@NonNull LinearLayout rootView,
      @NonNull GridLayout accountMemberBoxOptionContainer, @NonNull View divider,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.accountMemberBoxOptionContainer = accountMemberBoxOptionContainer;
    this.divider = divider;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root is not attached and no container provides its layout
   * parameters.
   */
  @NonNull
  public static ShpListitemMyaccountMemberPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemMyaccountMemberPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached lets the parent shape layout parameters only; the attach is done
    // separately below.
    View root = inflater.inflate(R.layout.shp_listitem_myaccount_member_panel, parent, false);
    // With attachToParent true, parent must not be null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemMyaccountMemberPanelBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.account_member_box_option_container;
      GridLayout accountMemberBoxOptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (accountMemberBoxOptionContainer == null) {
        break missingId;
      }

      id = R.id.divider;
      // The divider is typed as a plain View, so any view with this id passes the check whatever
      // its class.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The title id is also used by other list item layouts; each lookup runs only within this
      // root's descendants.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, after every lookup has
      // succeeded.
      return new ShpListitemMyaccountMemberPanelBinding((LinearLayout) rootView,
          accountMemberBoxOptionContainer, divider, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
