/*
 * Binds the shp_dialog_bottom_sheet_gwp_bottom_bar layout, a LinearLayout root holding two
 * buttons, to typed fields. inflate builds the tree and hands its root to bind. bind finds
 * add_to_cart and goto_promotion by id and throws if either is absent.
 * ShpDialogBottomSheetGwpInfoBinding.bind also calls bind directly, on the view it finds under its
 * bottom_bar id, so this binding serves as a nested part of that one.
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

public final class ShpDialogBottomSheetGwpBottomBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton addToCart;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final AppCompatButton gotoPromotion;

  private ShpDialogBottomSheetGwpBottomBarBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton addToCart, @NonNull LinearLayout bottomBar,
      @NonNull AppCompatButton gotoPromotion) {
    this.rootView = rootView;
    this.addToCart = addToCart;
    this.bottomBar = bottomBar;
    this.gotoPromotion = gotoPromotion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpDialogBottomSheetGwpBottomBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root has no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpDialogBottomSheetGwpBottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens after inflation, and only
    // when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.shp_dialog_bottom_sheet_gwp_bottom_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpDialogBottomSheetGwpBottomBarBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // The checks run in the order add_to_cart, then goto_promotion. If both are missing, the error
    // names add_to_cart alone.
    missingId: {
      id = R.id.add_to_cart;
      AppCompatButton addToCart = ViewBindings.findChildViewById(rootView, id);
      if (addToCart == null) {
        break missingId;
      }

      // bottomBar is the root view itself, not a child. Any view passed to bind, including the one
      // coming from the gwp info layout, must be a LinearLayout, or this cast throws
      // ClassCastException.
      LinearLayout bottomBar = (LinearLayout) rootView;

      id = R.id.goto_promotion;
      AppCompatButton gotoPromotion = ViewBindings.findChildViewById(rootView, id);
      if (gotoPromotion == null) {
        break missingId;
      }

      return new ShpDialogBottomSheetGwpBottomBarBinding((LinearLayout) rootView, addToCart,
          bottomBar, gotoPromotion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
