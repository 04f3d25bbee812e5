/*
 * Binds the auc_listitem_order_action_footer layout: a LinearLayout root holding a detail TextView
 * and a title TextView. Both inflate methods end in bind, which finds each child by id and throws
 * if one is absent. The private constructor is called only from bind, so every instance holds
 * non-null views.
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

public final class AucListitemOrderActionFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvOrderActionFooterDetail;

  @NonNull
  public final TextView tvOrderActionFooterTitle;

  private AucListitemOrderActionFooterBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvOrderActionFooterDetail, @NonNull TextView tvOrderActionFooterTitle) {
    this.rootView = rootView;
    this.tvOrderActionFooterDetail = tvOrderActionFooterDetail;
    this.tvOrderActionFooterTitle = tvOrderActionFooterTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemOrderActionFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemOrderActionFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's root instead of parent, and bind needs that
    // root; parent still supplies LayoutParams. Attaching happens below, where a null parent with
    // attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.auc_listitem_order_action_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemOrderActionFooterBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are absent the message names the first
      // one, the detail view.
      id = R.id.tv_order_action_footer_detail;
      TextView tvOrderActionFooterDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderActionFooterDetail == null) {
        break missingId;
      }

      id = R.id.tv_order_action_footer_title;
      TextView tvOrderActionFooterTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderActionFooterTitle == null) {
        break missingId;
      }

      return new AucListitemOrderActionFooterBinding((LinearLayout) rootView,
          tvOrderActionFooterDetail, tvOrderActionFooterTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
