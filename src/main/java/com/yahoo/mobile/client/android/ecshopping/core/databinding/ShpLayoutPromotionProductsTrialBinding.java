/*
 * Binds a ConstraintLayout panel with two text views (billing and status) and two MaterialButtons
 * (checkout and edit), giving callers direct final references. The inflate overloads inflate the
 * layout and hand it to bind, which looks up the four children in order and stops at the first
 * missing one with a NullPointerException. trialView is the root itself, so binding it cannot
 * fail.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpLayoutPromotionProductsTrialBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView trialBilling;

  @NonNull
  public final MaterialButton trialCheckoutButton;

  @NonNull
  public final MaterialButton trialEditBtn;

  @NonNull
  public final TextView trialStatus;

  /**
   * The same object as rootView, assigned by bind without a lookup, so it is never null and shares
   * the root's type.
   */
  @NonNull
  public final ConstraintLayout trialView;

  private ShpLayoutPromotionProductsTrialBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView trialBilling, @NonNull MaterialButton trialCheckoutButton,
      @NonNull MaterialButton trialEditBtn, @NonNull TextView trialStatus,
      @NonNull ConstraintLayout trialView) {
    this.rootView = rootView;
    this.trialBilling = trialBilling;
    this.trialCheckoutButton = trialCheckoutButton;
    this.trialEditBtn = trialEditBtn;
    this.trialStatus = trialStatus;
    this.trialView = trialView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutPromotionProductsTrialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutPromotionProductsTrialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; when attachToParent is true the view is added
    // afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.shp_layout_promotion_products_trial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutPromotionProductsTrialBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Order is trial_billing, trial_checkout_button, trial_edit_btn, trial_status; for example,
    // with trial_edit_btn absent the message names trial_edit_btn and trial_status is not checked.
    missingId: {
      id = R.id.trial_billing;
      TextView trialBilling = ViewBindings.findChildViewById(rootView, id);
      if (trialBilling == null) {
        break missingId;
      }

      id = R.id.trial_checkout_button;
      MaterialButton trialCheckoutButton = ViewBindings.findChildViewById(rootView, id);
      if (trialCheckoutButton == null) {
        break missingId;
      }

      id = R.id.trial_edit_btn;
      MaterialButton trialEditBtn = ViewBindings.findChildViewById(rootView, id);
      if (trialEditBtn == null) {
        break missingId;
      }

      id = R.id.trial_status;
      TextView trialStatus = ViewBindings.findChildViewById(rootView, id);
      if (trialStatus == null) {
        break missingId;
      }

      // Taken from the root rather than searched, because findChildViewById skips rootView itself
      // and looks only among its descendants.
      ConstraintLayout trialView = (ConstraintLayout) rootView;

      // Both casts of rootView throw ClassCastException when the root is not a ConstraintLayout.
      return new ShpLayoutPromotionProductsTrialBinding((ConstraintLayout) rootView, trialBilling,
          trialCheckoutButton, trialEditBtn, trialStatus, trialView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
