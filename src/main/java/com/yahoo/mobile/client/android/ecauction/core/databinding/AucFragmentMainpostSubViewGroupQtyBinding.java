/*
 * Binds the quantity section layout to its input field, title label and a second text view.
 * inflate builds the tree from R.layout.auc_fragment_mainpost_sub_view_group_qty and hands the
 * root to bind. bind looks up all three children by id and constructs the binding only when none
 * is absent; the first absent one is reported by resource name in a NullPointerException.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.AsteriskLabelTextView;

public final class AucFragmentMainpostSubViewGroupQtyBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to LinearLayout when the binding is built and returned by
   * getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etQtyInput;

  @NonNull
  public final AsteriskLabelTextView tvQuantityTitle;

  @NonNull
  public final TextView tvSpecQuantity;

  private AucFragmentMainpostSubViewGroupQtyBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etQtyInput, @NonNull AsteriskLabelTextView tvQuantityTitle,
      @NonNull TextView tvSpecQuantity) {
    this.rootView = rootView;
    this.etQtyInput = etQtyInput;
    this.tvQuantityTitle = tvQuantityTitle;
    this.tvSpecQuantity = tvSpecQuantity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupQtyBinding bind(@NonNull View rootView) {
    // Look up each required child; leave the block on the first missing one.
    int id;
    missingId: {
      // The lookup order et_qty_input, tv_quantity_title, tv_spec_quantity decides which id is
      // reported; with et_qty_input present and tv_quantity_title absent, id is
      // R.id.tv_quantity_title at the break.
      id = R.id.et_qty_input;
      EditText etQtyInput = ViewBindings.findChildViewById(rootView, id);
      if (etQtyInput == null) {
        break missingId;
      }

      id = R.id.tv_quantity_title;
      AsteriskLabelTextView tvQuantityTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantityTitle == null) {
        break missingId;
      }

      id = R.id.tv_spec_quantity;
      TextView tvSpecQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvSpecQuantity == null) {
        break missingId;
      }

      // The root cast comes only after all three lookups, so a root of the wrong type fails here
      // with a ClassCastException.
      return new AucFragmentMainpostSubViewGroupQtyBinding((LinearLayout) rootView, etQtyInput,
          tvQuantityTitle, tvSpecQuantity);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupQtyBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupQtyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; addView runs only when attachToParent is true, which then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.auc_fragment_mainpost_sub_view_group_qty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
