/*
 * Binds a multiple-choice attribute row: a LinearLayout root holding an ECGridView and a name
 * TextView, both exposed as public fields. inflate creates the views and delegates to bind. bind
 * requires both ids to resolve before constructing the binding, so a binding never exists with a
 * missing view.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.ECGridView;

public final class AucListitemAttributeMultipleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ECGridView attributeGrid;

  @NonNull
  public final TextView attributeName;

  /**
   * Private; bind is the only caller, after confirming both views exist.
   */
  private AucListitemAttributeMultipleBinding(@NonNull LinearLayout rootView,
      @NonNull ECGridView attributeGrid, @NonNull TextView attributeName) {
    this.rootView = rootView;
    this.attributeGrid = attributeGrid;
    this.attributeName = attributeName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemAttributeMultipleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemAttributeMultipleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the LinearLayout root instead of parent,
    // which keeps bind's cast valid.
    View root = inflater.inflate(R.layout.auc_listitem_attribute_multiple, parent, false);
    if (attachToParent) {
      // A null parent here with attachToParent true raises NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemAttributeMultipleBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // The grid is looked up first, so a layout lacking both views reports attribute_grid.
    missingId: {
      id = R.id.attribute_grid;
      ECGridView attributeGrid = ViewBindings.findChildViewById(rootView, id);
      if (attributeGrid == null) {
        break missingId;
      }

      id = R.id.attribute_name;
      TextView attributeName = ViewBindings.findChildViewById(rootView, id);
      if (attributeName == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise this cast throws ClassCastException.
      return new AucListitemAttributeMultipleBinding((LinearLayout) rootView, attributeGrid,
          attributeName);
    }
    // Builds the message from the full resource name of the id that broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
