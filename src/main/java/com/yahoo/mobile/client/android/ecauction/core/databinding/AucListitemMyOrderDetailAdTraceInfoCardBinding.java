/*
 * Wraps the inflated ad trace info card so callers reach its tag container and description text
 * through typed fields instead of repeated lookups. Each inflate path ends in bind, which resolves
 * both children once and throws if either is absent.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.yahoo.mobile.client.android.ecauction.core.R;

/**
 * Binding for auc_listitem_my_order_detail_ad_trace_info_card: the ad trace type tags and their description.
 */
public final class AucListitemMyOrderDetailAdTraceInfoCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FlexboxLayout flAdTraceType;

  @NonNull
  public final TextView tvAdTraceDesc;

  private AucListitemMyOrderDetailAdTraceInfoCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull FlexboxLayout flAdTraceType,
      @NonNull TextView tvAdTraceDesc) {
    this.rootView = rootView;
    this.flAdTraceType = flAdTraceType;
    this.tvAdTraceDesc = tvAdTraceDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemMyOrderDetailAdTraceInfoCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_* attributes cannot be turned into layout params, and
    // the view stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemMyOrderDetailAdTraceInfoCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params. Attaching
    // happens separately below, and passing attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.auc_listitem_my_order_detail_ad_trace_info_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemMyOrderDetailAdTraceInfoCardBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its resource id in id before searching, so a break leaves id naming the
    // first missing view. For example, if fl_ad_trace_type is found but tv_ad_trace_desc is not,
    // the message names tv_ad_trace_desc.
    missingId: {
      id = R.id.fl_ad_trace_type;
      FlexboxLayout flAdTraceType = ViewBindings.findChildViewById(rootView, id);
      if (flAdTraceType == null) {
        break missingId;
      }

      id = R.id.tv_ad_trace_desc;
      TextView tvAdTraceDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvAdTraceDesc == null) {
        break missingId;
      }

      // The layout's root must be a ConstraintLayout; any other root type throws
      // ClassCastException here rather than reaching the missing-id message.
      return new AucListitemMyOrderDetailAdTraceInfoCardBinding((ConstraintLayout) rootView, flAdTraceType, tvAdTraceDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
