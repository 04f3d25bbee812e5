/*
 * Binds an order row of a chat orders picker, exposing a checkbox, an ImageView, a ThreeViewImage
 * and five TextViews for price, status, subtitle, target and timestamp. The inflate overloads
 * inflate the row layout and pass its root to bind. bind resolves each child by id under that root
 * and only then builds the binding through the private constructor. The first child that cannot be
 * found stops binding with a NullPointerException naming its resource.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.ThreeViewImage;

public final class AucListitemChatOrdersPickerOrderItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind assigns the root itself here rather than finding a child, so
   * this field and getRoot both return the row container.
   */
  @NonNull
  public final ConstraintLayout chatOrdersOrderItem;

  @NonNull
  public final CheckBox checkboxOrdersPicker;

  @NonNull
  public final ImageView ivOrderCvs;

  @NonNull
  public final ThreeViewImage threeViewImage;

  @NonNull
  public final TextView tvOrderPrice;

  @NonNull
  public final TextView tvOrderStatus;

  @NonNull
  public final TextView tvOrderSubtitle;

  @NonNull
  public final TextView tvOrderTarget;

  @NonNull
  public final TextView tvOrderTimestamp;

  private AucListitemChatOrdersPickerOrderItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout chatOrdersOrderItem, @NonNull CheckBox checkboxOrdersPicker,
      @NonNull ImageView ivOrderCvs, @NonNull ThreeViewImage threeViewImage,
      @NonNull TextView tvOrderPrice, @NonNull TextView tvOrderStatus,
      @NonNull TextView tvOrderSubtitle, @NonNull TextView tvOrderTarget,
      @NonNull TextView tvOrderTimestamp) {
    this.rootView = rootView;
    this.chatOrdersOrderItem = chatOrdersOrderItem;
    this.checkboxOrdersPicker = checkboxOrdersPicker;
    this.ivOrderCvs = ivOrderCvs;
    this.threeViewImage = threeViewImage;
    this.tvOrderPrice = tvOrderPrice;
    this.tvOrderStatus = tvOrderStatus;
    this.tvOrderSubtitle = tvOrderSubtitle;
    this.tvOrderTarget = tvOrderTarget;
    this.tvOrderTimestamp = tvOrderTimestamp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemChatOrdersPickerOrderItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemChatOrdersPickerOrderItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and attaches below, so the returned root is always the row;
    // a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.auc_listitem_chat_orders_picker_order_item, parent, false
    );
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemChatOrdersPickerOrderItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Taken from the root by a cast, not a lookup, so it can never be the missing view; a root
      // that is not a ConstraintLayout throws ClassCastException here, before any lookup runs.
      ConstraintLayout chatOrdersOrderItem = (ConstraintLayout) rootView;

      // Lookups run in this fixed order and id is set before each one, so a break reports the
      // first absent view. For example, if both tv_order_status and tv_order_timestamp are
      // missing, the message names tv_order_status.
      id = R.id.checkbox_orders_picker;
      CheckBox checkboxOrdersPicker = ViewBindings.findChildViewById(rootView, id);
      if (checkboxOrdersPicker == null) {
        break missingId;
      }

      id = R.id.iv_order_cvs;
      ImageView ivOrderCvs = ViewBindings.findChildViewById(rootView, id);
      if (ivOrderCvs == null) {
        break missingId;
      }

      id = R.id.three_view_image;
      ThreeViewImage threeViewImage = ViewBindings.findChildViewById(rootView, id);
      if (threeViewImage == null) {
        break missingId;
      }

      id = R.id.tv_order_price;
      TextView tvOrderPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderPrice == null) {
        break missingId;
      }

      id = R.id.tv_order_status;
      TextView tvOrderStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderStatus == null) {
        break missingId;
      }

      id = R.id.tv_order_subtitle;
      TextView tvOrderSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_order_target;
      TextView tvOrderTarget = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderTarget == null) {
        break missingId;
      }

      id = R.id.tv_order_timestamp;
      TextView tvOrderTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderTimestamp == null) {
        break missingId;
      }

      return new AucListitemChatOrdersPickerOrderItemBinding((ConstraintLayout) rootView,
          chatOrdersOrderItem, checkboxOrdersPicker, ivOrderCvs, threeViewImage, tvOrderPrice,
          tvOrderStatus, tvOrderSubtitle, tvOrderTarget, tvOrderTimestamp);
    }
    // Reached only through a break, since the block otherwise returns; converts the id left by the
    // break into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
