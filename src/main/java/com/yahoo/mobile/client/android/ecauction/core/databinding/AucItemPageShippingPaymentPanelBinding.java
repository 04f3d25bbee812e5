/*
 * Binds the auc_item_page_shipping_payment_panel layout to typed fields: six icon images, a
 * FlexboxLayout, three texts and the ConstraintLayout root. The inflate overloads inflate the
 * layout, optionally attach it, and call bind. bind looks up each child by ID in declaration order
 * and throws NullPointerException naming the first ID not found. Unlike the other bindings in this
 * package, the root cast happens partway through the lookups instead of first.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucItemPageShippingPaymentPanelBinding implements ViewBinding {
  /**
   * getRoot returns this view, and layoutShippingPayment refers to the same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * All six icon ImageViews are required. bind looks them up first, in the order they are declared
   * here.
   */
  @NonNull
  public final ImageView iconCash;

  @NonNull
  public final ImageView iconCreditCard;

  @NonNull
  public final ImageView iconFami;

  @NonNull
  public final ImageView iconHilife;

  @NonNull
  public final ImageView iconPost;

  @NonNull
  public final ImageView iconSeven;

  /**
   * This is taken from the root view rather than found by ID, so it is always the same instance as
   * rootView.
   */
  @NonNull
  public final ConstraintLayout layoutShippingPayment;

  @NonNull
  public final TextView productitemPayment;

  /**
   * The FlexboxLayout is looked up like any other child. Its type comes from the unchecked generic
   * result of findChildViewById, so a view of another type under this ID throws ClassCastException
   * at the assignment.
   */
  @NonNull
  public final FlexboxLayout productitemPaymentIconLayout;

  @NonNull
  public final TextView productitemShippingRule;

  @NonNull
  public final TextView tvPaymentIndicator;

  private AucItemPageShippingPaymentPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView iconCash, @NonNull ImageView iconCreditCard, @NonNull ImageView iconFami,
      @NonNull ImageView iconHilife, @NonNull ImageView iconPost, @NonNull ImageView iconSeven,
      @NonNull ConstraintLayout layoutShippingPayment, @NonNull TextView productitemPayment,
      @NonNull FlexboxLayout productitemPaymentIconLayout,
      @NonNull TextView productitemShippingRule, @NonNull TextView tvPaymentIndicator) {
    this.rootView = rootView;
    this.iconCash = iconCash;
    this.iconCreditCard = iconCreditCard;
    this.iconFami = iconFami;
    this.iconHilife = iconHilife;
    this.iconPost = iconPost;
    this.iconSeven = iconSeven;
    this.layoutShippingPayment = layoutShippingPayment;
    this.productitemPayment = productitemPayment;
    this.productitemPaymentIconLayout = productitemPaymentIconLayout;
    this.productitemShippingRule = productitemShippingRule;
    this.tvPaymentIndicator = tvPaymentIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucItemPageShippingPaymentPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucItemPageShippingPaymentPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. If attachToParent is true and parent is null, addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.auc_item_page_shipping_payment_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucItemPageShippingPaymentPanelBinding bind(@NonNull View rootView) {
    // id is set to the current lookup's ID before each lookup runs, so the error path can name the
    // view that was missing.
    int id;
    missingId: {
      id = R.id.icon_cash;
      ImageView iconCash = ViewBindings.findChildViewById(rootView, id);
      if (iconCash == null) {
        break missingId;
      }

      id = R.id.icon_credit_card;
      ImageView iconCreditCard = ViewBindings.findChildViewById(rootView, id);
      if (iconCreditCard == null) {
        break missingId;
      }

      id = R.id.icon_fami;
      ImageView iconFami = ViewBindings.findChildViewById(rootView, id);
      if (iconFami == null) {
        break missingId;
      }

      id = R.id.icon_hilife;
      ImageView iconHilife = ViewBindings.findChildViewById(rootView, id);
      if (iconHilife == null) {
        break missingId;
      }

      id = R.id.icon_post;
      ImageView iconPost = ViewBindings.findChildViewById(rootView, id);
      if (iconPost == null) {
        break missingId;
      }

      id = R.id.icon_seven;
      ImageView iconSeven = ViewBindings.findChildViewById(rootView, id);
      if (iconSeven == null) {
        break missingId;
      }

      // This cast comes after the six icon lookups. So a missing icon is reported as a missing ID
      // even when the root is not a ConstraintLayout. A wrong root type with all icons present
      // fails here with ClassCastException.
      ConstraintLayout layoutShippingPayment = (ConstraintLayout) rootView;

      id = R.id.productitem_payment;
      TextView productitemPayment = ViewBindings.findChildViewById(rootView, id);
      if (productitemPayment == null) {
        break missingId;
      }

      id = R.id.productitem_payment_icon_layout;
      FlexboxLayout productitemPaymentIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (productitemPaymentIconLayout == null) {
        break missingId;
      }

      id = R.id.productitem_shipping_rule;
      TextView productitemShippingRule = ViewBindings.findChildViewById(rootView, id);
      if (productitemShippingRule == null) {
        break missingId;
      }

      id = R.id.tv_payment_indicator;
      TextView tvPaymentIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentIndicator == null) {
        break missingId;
      }

      // Reached only when all ten child lookups succeed. The root is cast once more for the
      // private field.
      return new AucItemPageShippingPaymentPanelBinding((ConstraintLayout) rootView, iconCash,
          iconCreditCard, iconFami, iconHilife, iconPost, iconSeven, layoutShippingPayment,
          productitemPayment, productitemPaymentIconLayout, productitemShippingRule,
          tvPaymentIndicator);
    }
    // Example: if icon_post is missing, the four icons before it resolve and the break leaves id
    // as icon_post. The message then carries its full resource name, and the lookups after it
    // never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
