/*
 * Maps the control-panel list item onto a typed field. Its FrameLayout root wraps a single
 * GridLayout container. The inflate overloads delegate to bind, which finds that container by id
 * and returns the binding. If the container is missing, bind throws a NullPointerException naming
 * the id. Nothing here adds cells to the grid; callers reach it through the public field.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.gridlayout.widget.GridLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpListitemMyaccountControlPanelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final GridLayout myaccountControlPanelContainer;

  private ShpListitemMyaccountControlPanelBinding(@NonNull FrameLayout rootView,
      @NonNull GridLayout myaccountControlPanelContainer) {
    this.rootView = rootView;
    this.myaccountControlPanelContainer = myaccountControlPanelContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so nothing is attached and the root's layout parameters come from no
   * container.
   */
  @NonNull
  public static ShpListitemMyaccountControlPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemMyaccountControlPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation lets the parent shape layout parameters; attachToParent true with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.shp_listitem_myaccount_control_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemMyaccountControlPanelBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.myaccount_control_panel_container;
      // There is only one lookup, so any error from this method names this id.
      GridLayout myaccountControlPanelContainer = ViewBindings.findChildViewById(rootView, id);
      if (myaccountControlPanelContainer == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a FrameLayout, even though the grid
      // was found.
      return new ShpListitemMyaccountControlPanelBinding((FrameLayout) rootView,
          myaccountControlPanelContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
