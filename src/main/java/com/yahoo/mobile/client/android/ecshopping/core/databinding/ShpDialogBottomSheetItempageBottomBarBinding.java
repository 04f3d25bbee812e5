/*
 * Binds the shp_dialog_bottom_sheet_itempage_bottom_bar layout, a LinearLayout root with four
 * buttons: add_to_cart, buy_now, flash_sale_notify and replenish_notify. inflate turns the layout
 * into views and hands the root to bind. bind looks up each button in turn and builds the holder
 * only if all four exist, whatever their visibility at run time. The root is stored both as the
 * value getRoot returns and as the public bottomBar field.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpDialogBottomSheetItempageBottomBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton addToCart;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final AppCompatButton buyNow;

  @NonNull
  public final AppCompatButton flashSaleNotify;

  @NonNull
  public final AppCompatButton replenishNotify;

  private ShpDialogBottomSheetItempageBottomBarBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton addToCart, @NonNull LinearLayout bottomBar,
      @NonNull AppCompatButton buyNow, @NonNull AppCompatButton flashSaleNotify,
      @NonNull AppCompatButton replenishNotify) {
    this.rootView = rootView;
    this.addToCart = addToCart;
    this.bottomBar = bottomBar;
    this.buyNow = buyNow;
    this.flashSaleNotify = flashSaleNotify;
    this.replenishNotify = replenishNotify;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpDialogBottomSheetItempageBottomBarBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent: the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpDialogBottomSheetItempageBottomBarBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. The parent given here only shapes the root's layout params, and
    // the addView below runs only for attachToParent true, when the parent must not be null.
    View root = inflater.inflate(R.layout.shp_dialog_bottom_sheet_itempage_bottom_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpDialogBottomSheetItempageBottomBarBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Because each lookup assigns id before it searches, a break carries the id of the first
    // missing button, checked in this order: add_to_cart, buy_now, flash_sale_notify,
    // replenish_notify.
    missingId: {
      id = R.id.add_to_cart;
      AppCompatButton addToCart = ViewBindings.findChildViewById(rootView, id);
      if (addToCart == null) {
        break missingId;
      }

      // This is the root itself, not a looked-up child. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      LinearLayout bottomBar = (LinearLayout) rootView;

      id = R.id.buy_now;
      AppCompatButton buyNow = ViewBindings.findChildViewById(rootView, id);
      if (buyNow == null) {
        break missingId;
      }

      id = R.id.flash_sale_notify;
      AppCompatButton flashSaleNotify = ViewBindings.findChildViewById(rootView, id);
      if (flashSaleNotify == null) {
        break missingId;
      }

      id = R.id.replenish_notify;
      AppCompatButton replenishNotify = ViewBindings.findChildViewById(rootView, id);
      if (replenishNotify == null) {
        break missingId;
      }

      return new ShpDialogBottomSheetItempageBottomBarBinding((LinearLayout) rootView, addToCart,
          bottomBar, buyNow, flashSaleNotify, replenishNotify);
    }
    // For example, if only replenish_notify is missing, the first three buttons are found, and id
    // is R.id.replenish_notify when the block is left. The message then carries that resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
