/*
 * Binds the auc_listitem_order_action_success_postcod_notice layout, a LinearLayout root with
 * three TextViews: two detail lines and a title. Either inflate method leads to bind, which finds
 * the TextViews by id. bind then builds the binding through the private constructor, or throws
 * NullPointerException naming the first absent view.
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

public final class AucListitemOrderActionSuccessPostcodNoticeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields follow the alphabetical order of their ids, and bind looks up the two detail TextViews
   * before the title in the same order.
   */
  @NonNull
  public final TextView tvOrderActionPostcodNoticeDetailFirst;

  @NonNull
  public final TextView tvOrderActionPostcodNoticeDetailSecond;

  @NonNull
  public final TextView tvOrderActionPostcodNoticeTitle;

  private AucListitemOrderActionSuccessPostcodNoticeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvOrderActionPostcodNoticeDetailFirst,
      @NonNull TextView tvOrderActionPostcodNoticeDetailSecond,
      @NonNull TextView tvOrderActionPostcodNoticeTitle) {
    this.rootView = rootView;
    this.tvOrderActionPostcodNoticeDetailFirst = tvOrderActionPostcodNoticeDetailFirst;
    this.tvOrderActionPostcodNoticeDetailSecond = tvOrderActionPostcodNoticeDetailSecond;
    this.tvOrderActionPostcodNoticeTitle = tvOrderActionPostcodNoticeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemOrderActionSuccessPostcodNoticeBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given LayoutParams from its layout_
    // attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemOrderActionSuccessPostcodNoticeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the result the layout root for bind; attachToParent true with a
    // null parent fails at the addView call.
    View root = inflater.inflate(R.layout.auc_listitem_order_action_success_postcod_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemOrderActionSuccessPostcodNoticeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      // Lookups go detail first, detail second, title. For example, if only the title is missing,
      // the first two succeed, id ends as tv_order_action_postcod_notice_title, and the message
      // ends with that entry name.
      id = R.id.tv_order_action_postcod_notice_detail_first;
      TextView tvOrderActionPostcodNoticeDetailFirst = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderActionPostcodNoticeDetailFirst == null) {
        break missingId;
      }

      id = R.id.tv_order_action_postcod_notice_detail_second;
      TextView tvOrderActionPostcodNoticeDetailSecond = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderActionPostcodNoticeDetailSecond == null) {
        break missingId;
      }

      id = R.id.tv_order_action_postcod_notice_title;
      TextView tvOrderActionPostcodNoticeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderActionPostcodNoticeTitle == null) {
        break missingId;
      }

      // Constructor arguments follow the lookup order; the root cast requires a LinearLayout.
      return new AucListitemOrderActionSuccessPostcodNoticeBinding((LinearLayout) rootView,
          tvOrderActionPostcodNoticeDetailFirst, tvOrderActionPostcodNoticeDetailSecond,
          tvOrderActionPostcodNoticeTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
