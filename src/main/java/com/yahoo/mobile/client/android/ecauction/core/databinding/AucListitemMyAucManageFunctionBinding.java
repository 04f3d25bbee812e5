/*
 * Holds typed references to the ConstraintLayout root and eight child views of the
 * auc_listitem_my_auc_manage_function layout, so callers reach them through fields instead of
 * repeated id lookups. Both inflate overloads create the view tree and hand its root to bind. bind
 * finds each child by id in a fixed order and calls the constructor only when all eight exist;
 * otherwise it throws a NullPointerException naming the first missing id. As a result, no instance
 * ever holds a null field.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucListitemMyAucManageFunctionBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the return type to ConstraintLayout
   * instead of plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a bare View, so only View methods apply unless a caller casts it.
   */
  @NonNull
  public final View dividerMyAuctionManageFunctionTop;

  @NonNull
  public final ImageView ivMyAuctionManageFunctionIcon;

  @NonNull
  public final TextView tvMyAuctionManageFunctionActivateLive;

  @NonNull
  public final TextView tvMyAuctionManageFunctionCount;

  @NonNull
  public final TextView tvMyAuctionManageFunctionLongLastingPromoDesc;

  @NonNull
  public final TextView tvMyAuctionManageFunctionName;

  @NonNull
  public final TextView tvMyAuctionManageFunctionNotification;

  @NonNull
  public final LinearLayout vgMyAuctionManageFunction;

  /**
   * Private, so bind is the only way to build an instance, and it passes only views it has already
   * checked for null.
   */
  private AucListitemMyAucManageFunctionBinding(@NonNull ConstraintLayout rootView,
      @NonNull View dividerMyAuctionManageFunctionTop,
      @NonNull ImageView ivMyAuctionManageFunctionIcon,
      @NonNull TextView tvMyAuctionManageFunctionActivateLive,
      @NonNull TextView tvMyAuctionManageFunctionCount,
      @NonNull TextView tvMyAuctionManageFunctionLongLastingPromoDesc,
      @NonNull TextView tvMyAuctionManageFunctionName,
      @NonNull TextView tvMyAuctionManageFunctionNotification,
      @NonNull LinearLayout vgMyAuctionManageFunction) {
    this.rootView = rootView;
    this.dividerMyAuctionManageFunctionTop = dividerMyAuctionManageFunctionTop;
    this.ivMyAuctionManageFunctionIcon = ivMyAuctionManageFunctionIcon;
    this.tvMyAuctionManageFunctionActivateLive = tvMyAuctionManageFunctionActivateLive;
    this.tvMyAuctionManageFunctionCount = tvMyAuctionManageFunctionCount;
    this.tvMyAuctionManageFunctionLongLastingPromoDesc = tvMyAuctionManageFunctionLongLastingPromoDesc;
    this.tvMyAuctionManageFunctionName = tvMyAuctionManageFunctionName;
    this.tvMyAuctionManageFunctionNotification = tvMyAuctionManageFunctionNotification;
    this.vgMyAuctionManageFunction = vgMyAuctionManageFunction;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemMyAucManageFunctionBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false creates the root without parent layout parameters and leaves it
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemMyAucManageFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout parameters resolve against it. With
    // attachToRoot false the call returns this layout's own root rather than the parent, which is
    // the view bind must receive.
    View root = inflater.inflate(R.layout.auc_listitem_my_auc_manage_function, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemMyAucManageFunctionBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up id, so a missing child view can be reported by name.
    int id;
    // Each lookup stores its id before searching, and a null result jumps out of this block to the
    // error path. For example, if the divider is found but the icon is not, id still holds
    // iv_my_auction_manage_function_icon when the block exits.
    missingId: {
      id = R.id.divider_my_auction_manage_function_top;
      View dividerMyAuctionManageFunctionTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerMyAuctionManageFunctionTop == null) {
        break missingId;
      }

      id = R.id.iv_my_auction_manage_function_icon;
      ImageView ivMyAuctionManageFunctionIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMyAuctionManageFunctionIcon == null) {
        break missingId;
      }

      id = R.id.tv_my_auction_manage_function_activate_live;
      TextView tvMyAuctionManageFunctionActivateLive = ViewBindings.findChildViewById(rootView, id);
      if (tvMyAuctionManageFunctionActivateLive == null) {
        break missingId;
      }

      id = R.id.tv_my_auction_manage_function_count;
      TextView tvMyAuctionManageFunctionCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMyAuctionManageFunctionCount == null) {
        break missingId;
      }

      id = R.id.tv_my_auction_manage_function_long_lasting_promo_desc;
      TextView tvMyAuctionManageFunctionLongLastingPromoDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvMyAuctionManageFunctionLongLastingPromoDesc == null) {
        break missingId;
      }

      id = R.id.tv_my_auction_manage_function_name;
      TextView tvMyAuctionManageFunctionName = ViewBindings.findChildViewById(rootView, id);
      if (tvMyAuctionManageFunctionName == null) {
        break missingId;
      }

      id = R.id.tv_my_auction_manage_function_notification;
      TextView tvMyAuctionManageFunctionNotification = ViewBindings.findChildViewById(rootView, id);
      if (tvMyAuctionManageFunctionNotification == null) {
        break missingId;
      }

      id = R.id.vg_my_auction_manage_function;
      LinearLayout vgMyAuctionManageFunction = ViewBindings.findChildViewById(rootView, id);
      if (vgMyAuctionManageFunction == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new AucListitemMyAucManageFunctionBinding((ConstraintLayout) rootView,
          dividerMyAuctionManageFunctionTop, ivMyAuctionManageFunctionIcon,
          tvMyAuctionManageFunctionActivateLive, tvMyAuctionManageFunctionCount,
          tvMyAuctionManageFunctionLongLastingPromoDesc, tvMyAuctionManageFunctionName,
          tvMyAuctionManageFunctionNotification, vgMyAuctionManageFunction);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // a readable id instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
