/*
 * Wraps the LinearLayout root of the cart checkout layout with typed references to its
 * MaterialButton and its divider view. inflate builds R.layout.sto_cart_checkout, adds it to a
 * parent if asked, and calls bind. bind finds both children by id and either returns a complete
 * binding or throws, naming the missing id.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecstore.core.R;

/**
 * Binding for the cart checkout layout.
 */
public final class StoCartCheckoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton cartCheckoutButton;

  @NonNull
  public final View cartCheckoutDivider;

  private StoCartCheckoutBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton cartCheckoutButton, @NonNull View cartCheckoutDivider) {
    this.rootView = rootView;
    this.cartCheckoutButton = cartCheckoutButton;
    this.cartCheckoutDivider = cartCheckoutDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoCartCheckoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoCartCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater, and the parent only supplies layout params.
    // A true flag with a null parent fails on addView below.
    View root = inflater.inflate(R.layout.sto_cart_checkout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoCartCheckoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be reported.
    int id;
    // The button is looked up first. If both children are absent, the message names
    // cart_checkout_button; if only the divider is absent, it names cart_checkout_divider.
    missingId: {
      id = R.id.cart_checkout_button;
      MaterialButton cartCheckoutButton = ViewBindings.findChildViewById(rootView, id);
      if (cartCheckoutButton == null) {
        break missingId;
      }

      id = R.id.cart_checkout_divider;
      View cartCheckoutDivider = ViewBindings.findChildViewById(rootView, id);
      if (cartCheckoutDivider == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after both lookups pass. A root of another
      // class throws ClassCastException at this point.
      return new StoCartCheckoutBinding((LinearLayout) rootView, cartCheckoutButton,
          cartCheckoutDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
