/*
 * Wraps one inflated list row, holding its LinearLayout root, an ImageButton and two text views,
 * so callers use fields instead of id lookups. Both inflate overloads end in bind, which finds
 * every child once and either returns a complete binding or throws, so a returned binding never
 * has a null field.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucListitemMyOrderDetailGeneralItemRowWithCopyButtonAndAutoSizingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibCopy;

  @NonNull
  public final AppCompatTextView tvField;

  @NonNull
  public final TextView tvLabel;

  private AucListitemMyOrderDetailGeneralItemRowWithCopyButtonAndAutoSizingBinding(
      @NonNull LinearLayout rootView, @NonNull ImageButton ibCopy,
      @NonNull AppCompatTextView tvField, @NonNull TextView tvLabel) {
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
  public static AucListitemMyOrderDetailGeneralItemRowWithCopyButtonAndAutoSizingBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the row gets no layout params from a container
    // until it is added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemMyOrderDetailGeneralItemRowWithCopyButtonAndAutoSizingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, because with true the inflater would return the parent
    // instead of the row; the parent, when given, still supplies layout params.
    View root = inflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row_with_copy_button_and_auto_sizing, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemMyOrderDetailGeneralItemRowWithCopyButtonAndAutoSizingBinding bind(
      @NonNull View rootView) {
    // Holds the id being looked up, so a missing view can be reported by name.
    int id;
    // Lookups run in order and the first missing view breaks out with id still set to it; for
    // example, if ib_copy is found but tv_field is not, the message names tv_field and tv_label is
    // never checked.
    missingId: {
      id = R.id.ib_copy;
      ImageButton ibCopy = ViewBindings.findChildViewById(rootView, id);
      if (ibCopy == null) {
        break missingId;
      }

      id = R.id.tv_field;
      AppCompatTextView tvField = ViewBindings.findChildViewById(rootView, id);
      if (tvField == null) {
        break missingId;
      }

      id = R.id.tv_label;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a LinearLayout.
      return new AucListitemMyOrderDetailGeneralItemRowWithCopyButtonAndAutoSizingBinding((LinearLayout) rootView,
          ibCopy, tvField, tvLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
