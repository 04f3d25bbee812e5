/*
 * Binds the sto_item_product_related_info layout: a LinearLayout root holding five
 * MaterialButtons, a LinearLayout under the store_qna ID, a contact-seller TextView, a container
 * LinearLayout and one included sub-layout. bind finds the eight direct views and the include's
 * root in a fixed order. The include is not kept as a View; it is passed to
 * StoItemButtonTransparentWithBubbleBinding.bind, and the resulting nested binding is stored in
 * productitemLayoutItemQna. Any lookup that returns null stops bind and raises a
 * NullPointerException carrying that view's resource name.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemProductRelatedInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton productitemBtDescription;

  @NonNull
  public final MaterialButton productitemBtPayType;

  @NonNull
  public final MaterialButton productitemBtShareProduct;

  @NonNull
  public final MaterialButton productitemBtShoppingGuide;

  /**
   * Declared as a LinearLayout, unlike the MaterialButton fields around it, so MaterialButton
   * methods are not available on it.
   */
  @NonNull
  public final LinearLayout productitemBtStoreQna;

  @NonNull
  public final TextView productitemContactSeller;

  /**
   * Holds a binding object rather than a view. bind builds it from the view found under
   * productitem_layout_item_qna.
   */
  @NonNull
  public final StoItemButtonTransparentWithBubbleBinding productitemLayoutItemQna;

  @NonNull
  public final LinearLayout productitemRelatedInfoContainer;

  @NonNull
  public final MaterialButton voucherBtInstruction;

  private StoItemProductRelatedInfoBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton productitemBtDescription,
      @NonNull MaterialButton productitemBtPayType,
      @NonNull MaterialButton productitemBtShareProduct,
      @NonNull MaterialButton productitemBtShoppingGuide,
      @NonNull LinearLayout productitemBtStoreQna, @NonNull TextView productitemContactSeller,
      @NonNull StoItemButtonTransparentWithBubbleBinding productitemLayoutItemQna,
      @NonNull LinearLayout productitemRelatedInfoContainer,
      @NonNull MaterialButton voucherBtInstruction) {
    this.rootView = rootView;
    this.productitemBtDescription = productitemBtDescription;
    this.productitemBtPayType = productitemBtPayType;
    this.productitemBtShareProduct = productitemBtShareProduct;
    this.productitemBtShoppingGuide = productitemBtShoppingGuide;
    this.productitemBtStoreQna = productitemBtStoreQna;
    this.productitemContactSeller = productitemContactSeller;
    this.productitemLayoutItemQna = productitemLayoutItemQna;
    this.productitemRelatedInfoContainer = productitemRelatedInfoContainer;
    this.voucherBtInstruction = voucherBtInstruction;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemProductRelatedInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemProductRelatedInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied after inflating, so inflate returns the layout root that bind
    // expects. parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.sto_item_product_related_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemProductRelatedInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.productitem_bt_description;
      MaterialButton productitemBtDescription = ViewBindings.findChildViewById(rootView, id);
      if (productitemBtDescription == null) {
        break missingId;
      }

      id = R.id.productitem_bt_pay_type;
      MaterialButton productitemBtPayType = ViewBindings.findChildViewById(rootView, id);
      if (productitemBtPayType == null) {
        break missingId;
      }

      id = R.id.productitem_bt_share_product;
      MaterialButton productitemBtShareProduct = ViewBindings.findChildViewById(rootView, id);
      if (productitemBtShareProduct == null) {
        break missingId;
      }

      id = R.id.productitem_bt_shopping_guide;
      MaterialButton productitemBtShoppingGuide = ViewBindings.findChildViewById(rootView, id);
      if (productitemBtShoppingGuide == null) {
        break missingId;
      }

      id = R.id.productitem_bt_store_qna;
      LinearLayout productitemBtStoreQna = ViewBindings.findChildViewById(rootView, id);
      if (productitemBtStoreQna == null) {
        break missingId;
      }

      id = R.id.productitem_contact_seller;
      TextView productitemContactSeller = ViewBindings.findChildViewById(rootView, id);
      if (productitemContactSeller == null) {
        break missingId;
      }

      id = R.id.productitem_layout_item_qna;
      // Looked up as a plain View because only the nested binding's bind uses it. The null check
      // here runs before that call, so a missing include is reported under this ID.
      View productitemLayoutItemQna = ViewBindings.findChildViewById(rootView, id);
      if (productitemLayoutItemQna == null) {
        break missingId;
      }
      // From here on the include is represented only by this nested binding. id is reassigned at
      // the next step, so a later failure reports its own ID, not the include's.
      StoItemButtonTransparentWithBubbleBinding binding_productitemLayoutItemQna = StoItemButtonTransparentWithBubbleBinding.bind(productitemLayoutItemQna);

      id = R.id.productitem_related_info_container;
      LinearLayout productitemRelatedInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (productitemRelatedInfoContainer == null) {
        break missingId;
      }

      id = R.id.voucher_bt_instruction;
      MaterialButton voucherBtInstruction = ViewBindings.findChildViewById(rootView, id);
      if (voucherBtInstruction == null) {
        break missingId;
      }

      // Passes the nested binding, not the raw View, in the include's position. The argument order
      // must match the constructor exactly: several arguments share the MaterialButton type, so a
      // swap would still compile and bind the wrong buttons.
      return new StoItemProductRelatedInfoBinding((LinearLayout) rootView,
          productitemBtDescription, productitemBtPayType, productitemBtShareProduct,
          productitemBtShoppingGuide, productitemBtStoreQna, productitemContactSeller,
          binding_productitemLayoutItemQna, productitemRelatedInfoContainer, voucherBtInstruction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
