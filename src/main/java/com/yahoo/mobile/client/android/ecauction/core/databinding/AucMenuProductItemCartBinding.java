/*
 * Binds a cart menu item made of a shopping-cart icon and a badge view, under a RelativeLayout
 * root. inflate creates the views from the layout and optionally attaches them. bind finds the
 * icon and the badge by id before building the binding. A missing one throws a
 * NullPointerException naming its id, so the fields are never null on a returned binding.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperBadgeView;

public final class AucMenuProductItemCartBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView productItemBtnShoppingCart;

  /**
   * The lookup result is cast to ECSuperBadgeView on assignment, so a child under this id of
   * another type fails with ClassCastException.
   */
  @NonNull
  public final ECSuperBadgeView tvProductFooterBadge;

  private AucMenuProductItemCartBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView productItemBtnShoppingCart,
      @NonNull ECSuperBadgeView tvProductFooterBadge) {
    this.rootView = rootView;
    this.productItemBtnShoppingCart = productItemBtnShoppingCart;
    this.tvProductFooterBadge = tvProductFooterBadge;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucMenuProductItemCartBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and the root's XML layout params are not
    // resolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucMenuProductItemCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // An attachToParent of true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.auc_menu_product_item_cart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucMenuProductItemCartBinding bind(@NonNull View rootView) {
    // id holds the last id looked up, reported by name if that view is missing.
    int id;
    // If product_item_btn_shopping_cart is missing, the badge is never searched, and the message
    // names the cart button id.
    missingId: {
      id = R.id.product_item_btn_shopping_cart;
      ImageView productItemBtnShoppingCart = ViewBindings.findChildViewById(rootView, id);
      if (productItemBtnShoppingCart == null) {
        break missingId;
      }

      id = R.id.tv_product_footer_badge;
      ECSuperBadgeView tvProductFooterBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvProductFooterBadge == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new AucMenuProductItemCartBinding((RelativeLayout) rootView, productItemBtnShoppingCart,
          tvProductFooterBadge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
