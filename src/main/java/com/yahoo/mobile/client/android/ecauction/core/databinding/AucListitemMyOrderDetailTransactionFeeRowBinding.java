/*
 * Binds a fee row list item whose LinearLayout root holds three required TextViews, tvField,
 * tvLabel and tvNotice. Inflating always goes through bind, which finds them in that order and
 * stops at the first one missing.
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

public final class AucListitemMyOrderDetailTransactionFeeRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvField;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvNotice;

  private AucListitemMyOrderDetailTransactionFeeRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvField, @NonNull TextView tvLabel, @NonNull TextView tvNotice) {
    this.rootView = rootView;
    this.tvField = tvField;
    this.tvLabel = tvLabel;
    this.tvNotice = tvNotice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemMyOrderDetailTransactionFeeRowBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemMyOrderDetailTransactionFeeRowBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so it returns the row itself; a true attachToParent then
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.auc_listitem_my_order_detail_transaction_fee_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemMyOrderDetailTransactionFeeRowBinding bind(@NonNull View rootView) {
    int id;
    // Example: with tv_field present and tv_label absent, id is R.id.tv_label at the break,
    // tv_notice is never searched, and the message carries that id's resource name.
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

      id = R.id.tv_notice;
      TextView tvNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvNotice == null) {
        break missingId;
      }

      // All three views were found; the cast to LinearLayout still throws ClassCastException if
      // bind was handed a root of another class.
      return new AucListitemMyOrderDetailTransactionFeeRowBinding((LinearLayout) rootView, tvField,
          tvLabel, tvNotice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
