/*
 * Binds the product payment layout, a ScrollView holding an included card-promo layout plus
 * payment and shipping containers. bind checks for the included view first and wraps it in its own
 * binding, then finds the two LinearLayouts; the first missing id ends the lookup and is reported
 * by resource name. inflate builds the layout and binds its root.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoFragmentEcproductitemPaymentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * A nested binding for the included card-promo layout rather than the view itself.
   */
  @NonNull
  public final StoIncludeCardPromoBinding cardPromoContainer;

  @NonNull
  public final LinearLayout productPaymentContainer;

  @NonNull
  public final LinearLayout productShippingContainer;

  private StoFragmentEcproductitemPaymentBinding(@NonNull ScrollView rootView,
      @NonNull StoIncludeCardPromoBinding cardPromoContainer,
      @NonNull LinearLayout productPaymentContainer,
      @NonNull LinearLayout productShippingContainer) {
    this.rootView = rootView;
    this.cardPromoContainer = cardPromoContainer;
    this.productPaymentContainer = productPaymentContainer;
    this.productShippingContainer = productShippingContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentEcproductitemPaymentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can be reported by name.
    int id;
    missingId: {
      id = R.id.card_promo_container;
      View cardPromoContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardPromoContainer == null) {
        break missingId;
      }
      // The nested binding is built before the remaining lookups, so it runs even when a later
      // container turns out to be missing and bind then throws.
      StoIncludeCardPromoBinding binding_cardPromoContainer = StoIncludeCardPromoBinding.bind(cardPromoContainer);

      id = R.id.product_payment_container;
      LinearLayout productPaymentContainer = ViewBindings.findChildViewById(rootView, id);
      if (productPaymentContainer == null) {
        break missingId;
      }

      id = R.id.product_shipping_container;
      LinearLayout productShippingContainer = ViewBindings.findChildViewById(rootView, id);
      if (productShippingContainer == null) {
        break missingId;
      }

      return new StoFragmentEcproductitemPaymentBinding((ScrollView) rootView,
          binding_cardPromoContainer, productPaymentContainer, productShippingContainer);
    }
    // Shared failure path for all three lookups; e.g. a layout without product_shipping_container
    // reports that name after the first two succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static StoFragmentEcproductitemPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentEcproductitemPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; bind needs the inflated ScrollView itself, which
    // inflate would not return if it attached to parent.
    View root = inflater.inflate(R.layout.sto_fragment_ecproductitem_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
