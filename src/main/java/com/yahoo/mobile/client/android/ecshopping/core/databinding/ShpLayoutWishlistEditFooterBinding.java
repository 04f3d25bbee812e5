/*
 * Binds a LinearLayout footer containing cancel and delete MaterialButtons, exposed as final
 * fields alongside the root. The inflate overloads inflate the layout and pass it to bind, which
 * resolves both buttons in order. A missing button raises a NullPointerException naming its id;
 * wishlistEditFooter is the root itself and needs no lookup.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpLayoutWishlistEditFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton wishlistCancelButton;

  @NonNull
  public final MaterialButton wishlistDeleteButton;

  /**
   * Refers to the same object as rootView, set by bind without a search, so it cannot be null.
   */
  @NonNull
  public final LinearLayout wishlistEditFooter;

  private ShpLayoutWishlistEditFooterBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton wishlistCancelButton, @NonNull MaterialButton wishlistDeleteButton,
      @NonNull LinearLayout wishlistEditFooter) {
    this.rootView = rootView;
    this.wishlistCancelButton = wishlistCancelButton;
    this.wishlistDeleteButton = wishlistDeleteButton;
    this.wishlistEditFooter = wishlistEditFooter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutWishlistEditFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutWishlistEditFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the parent for layout params only; adding to it happens afterwards, and requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.shp_layout_wishlist_edit_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutWishlistEditFooterBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Two lookups, cancel before delete; for example, with only wishlist_delete_button absent, id
    // holds R.id.wishlist_delete_button at the break and the message names it.
    missingId: {
      id = R.id.wishlist_cancel_button;
      MaterialButton wishlistCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (wishlistCancelButton == null) {
        break missingId;
      }

      id = R.id.wishlist_delete_button;
      MaterialButton wishlistDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (wishlistDeleteButton == null) {
        break missingId;
      }

      // Uses the root directly, because findChildViewById searches only below rootView and would
      // not return the root.
      LinearLayout wishlistEditFooter = (LinearLayout) rootView;

      // Both casts throw ClassCastException when the root is not a LinearLayout.
      return new ShpLayoutWishlistEditFooterBinding((LinearLayout) rootView, wishlistCancelButton,
          wishlistDeleteButton, wishlistEditFooter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
