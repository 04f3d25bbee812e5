/*
 * Binds the general item row layout, a LinearLayout holding a label TextView and a field TextView,
 * to two public fields. inflate creates the layout and hands its root to bind. bind finds
 * tv_field, then tv_label, beneath the root and returns the binding only when both exist;
 * otherwise it throws, naming the missing id.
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

public final class AucListitemMyOrderDetailGeneralItemRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvField;

  @NonNull
  public final TextView tvLabel;

  /**
   * Reached only from bind, once both TextViews have been found non-null.
   */
  private AucListitemMyOrderDetailGeneralItemRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvField, @NonNull TextView tvLabel) {
    this.rootView = rootView;
    this.tvField = tvField;
    this.tvLabel = tvLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemMyOrderDetailGeneralItemRowBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemMyOrderDetailGeneralItemRowBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater uses parent only for layout params; the explicit
    // addView below does the attaching, which needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemMyOrderDetailGeneralItemRowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.tv_field;
      TextView tvField = ViewBindings.findChildViewById(rootView, id);
      if (tvField == null) {
        break missingId;
      }

      id = R.id.tv_label;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      // The cast requires the inflated or passed root to be a LinearLayout; any other root type
      // throws ClassCastException.
      return new AucListitemMyOrderDetailGeneralItemRowBinding((LinearLayout) rootView, tvField,
          tvLabel);
    }
    // If tv_field is present but tv_label is not, id is R.id.tv_label here, so the exception names
    // the second lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
