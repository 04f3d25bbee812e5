/*
 * Binds a variant of the item row that adds a copy ImageButton to the label and field TextViews of
 * a LinearLayout row. Either inflate overload produces the view tree and passes it to bind. bind
 * checks ib_copy, tv_field and tv_label in that order and stops at the first absent one with a
 * NullPointerException carrying its resource name. A successful bind yields a binding whose root
 * and three view fields stay fixed for its lifetime.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucListitemMyOrderDetailGeneralItemRowWithCopyButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under the root by the id ib_copy; bind rejects a layout without it, so this field is
   * never null.
   */
  @NonNull
  public final ImageButton ibCopy;

  @NonNull
  public final TextView tvField;

  @NonNull
  public final TextView tvLabel;

  private AucListitemMyOrderDetailGeneralItemRowWithCopyButtonBinding(
      @NonNull LinearLayout rootView, @NonNull ImageButton ibCopy, @NonNull TextView tvField,
      @NonNull TextView tvLabel) {
    this.rootView = rootView;
    this.ibCopy = ibCopy;
    this.tvField = tvField;
    this.tvLabel = tvLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemMyOrderDetailGeneralItemRowWithCopyButtonBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: the returned root stays unattached and has no
    // layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemMyOrderDetailGeneralItemRowWithCopyButtonBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater only so the root's layout attributes resolve against it;
    // attaching is left to addView.
    View root = inflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row_with_copy_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemMyOrderDetailGeneralItemRowWithCopyButtonBinding bind(
      @NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ib_copy;
      ImageButton ibCopy = ViewBindings.findChildViewById(rootView, id);
      if (ibCopy == null) {
        break missingId;
      }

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

      // Reached only when all three lookups succeed; the LinearLayout cast throws
      // ClassCastException for a root of any other type.
      return new AucListitemMyOrderDetailGeneralItemRowWithCopyButtonBinding(
          (LinearLayout) rootView, ibCopy, tvField, tvLabel);
    }
    // For example, if ib_copy and tv_field are found but tv_label is absent, id equals
    // R.id.tv_label and the message reports that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
