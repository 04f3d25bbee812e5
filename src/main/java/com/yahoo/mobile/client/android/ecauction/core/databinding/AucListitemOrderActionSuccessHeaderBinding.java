/*
 * Binds the auc_listitem_order_action_success_header layout, a LinearLayout root holding a status
 * TextView and a substatus TextView. Each inflate method inflates the layout and passes its root
 * to bind. bind finds the two TextViews by id in order and throws NullPointerException with the
 * resource name of the first missing one; only when both are found does it call the private
 * constructor.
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

/**
 * Holds only view references; it keeps no state of its own and sets no text.
 */
public final class AucListitemOrderActionSuccessHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvOrderActionSuccessHeaderStatus;

  @NonNull
  public final TextView tvOrderActionSuccessHeaderSubstatus;

  private AucListitemOrderActionSuccessHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvOrderActionSuccessHeaderStatus,
      @NonNull TextView tvOrderActionSuccessHeaderSubstatus) {
    this.rootView = rootView;
    this.tvOrderActionSuccessHeaderStatus = tvOrderActionSuccessHeaderStatus;
    this.tvOrderActionSuccessHeaderSubstatus = tvOrderActionSuccessHeaderSubstatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemOrderActionSuccessHeaderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used for LayoutParams only; attachToParent true needs a non-null parent, since
   * addView is called on it directly.
   */
  @NonNull
  public static AucListitemOrderActionSuccessHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind expects, not parent.
    View root = inflater.inflate(R.layout.auc_listitem_order_action_success_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemOrderActionSuccessHeaderBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.tv_order_action_success_header_status;
      // findChildViewById returns null rather than throwing when the id is absent, and the null
      // check turns that into a break.
      TextView tvOrderActionSuccessHeaderStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderActionSuccessHeaderStatus == null) {
        break missingId;
      }

      id = R.id.tv_order_action_success_header_substatus;
      TextView tvOrderActionSuccessHeaderSubstatus = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderActionSuccessHeaderSubstatus == null) {
        break missingId;
      }

      return new AucListitemOrderActionSuccessHeaderBinding((LinearLayout) rootView,
          tvOrderActionSuccessHeaderStatus, tvOrderActionSuccessHeaderSubstatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
