/*
 * Binds the seventeen views of the auc_spec_chooser_view layout to typed fields. Unlike the other
 * bindings here, inflate puts the layout's content directly into a caller-supplied parent and then
 * binds that parent. The parent therefore becomes the binding's root, and there is no overload
 * that omits it. bind looks up each view in a fixed order and stops at the first one that is
 * absent, turning it into a NullPointerException that names its id. The instance is built only
 * when every view has been found.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.AucCapsuleNumberPicker;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

public final class AucSpecChooserViewBinding implements ViewBinding {
  /**
   * Whatever view bind received. After inflate this is the caller's parent, not a view created
   * from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AucCapsuleNumberPicker amountPicker;

  @NonNull
  public final TextView amountTitle;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final TextView buyMorePromotionDescription;

  @NonNull
  public final CapsuleButton cbSpecChooserConfirm;

  @NonNull
  public final ImageView ivFullscreen;

  @NonNull
  public final NestedScrollView mainSection;

  @NonNull
  public final TextView minPurchaseQtyHint;

  @NonNull
  public final TextView primarySpecTitle;

  @NonNull
  public final FlexboxLayout primarySpecValueContainer;

  @NonNull
  public final ECSuperImageView productImage;

  @NonNull
  public final TextView productImageMask;

  @NonNull
  public final ConstraintLayout productPreview;

  @NonNull
  public final TextView productPrice;

  @NonNull
  public final TextView productTitle;

  @NonNull
  public final TextView secondarySpecTitle;

  @NonNull
  public final FlexboxLayout secondarySpecValueContainer;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private AucSpecChooserViewBinding(@NonNull View rootView,
      @NonNull AucCapsuleNumberPicker amountPicker, @NonNull TextView amountTitle,
      @NonNull View bottomDivider, @NonNull TextView buyMorePromotionDescription,
      @NonNull CapsuleButton cbSpecChooserConfirm, @NonNull ImageView ivFullscreen,
      @NonNull NestedScrollView mainSection, @NonNull TextView minPurchaseQtyHint,
      @NonNull TextView primarySpecTitle,
      @NonNull FlexboxLayout primarySpecValueContainer, @NonNull ECSuperImageView productImage,
      @NonNull TextView productImageMask, @NonNull ConstraintLayout productPreview,
      @NonNull TextView productPrice, @NonNull TextView productTitle,
      @NonNull TextView secondarySpecTitle,
      @NonNull FlexboxLayout secondarySpecValueContainer) {
    this.rootView = rootView;
    this.amountPicker = amountPicker;
    this.amountTitle = amountTitle;
    this.bottomDivider = bottomDivider;
    this.buyMorePromotionDescription = buyMorePromotionDescription;
    this.cbSpecChooserConfirm = cbSpecChooserConfirm;
    this.ivFullscreen = ivFullscreen;
    this.mainSection = mainSection;
    this.minPurchaseQtyHint = minPurchaseQtyHint;
    this.primarySpecTitle = primarySpecTitle;
    this.primarySpecValueContainer = primarySpecValueContainer;
    this.productImage = productImage;
    this.productImageMask = productImageMask;
    this.productPreview = productPreview;
    this.productPrice = productPrice;
    this.productTitle = productTitle;
    this.secondarySpecTitle = secondarySpecTitle;
    this.secondarySpecValueContainer = secondarySpecValueContainer;
  }

  /**
   * After inflate(inflater, container), this returns container itself.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AucSpecChooserViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation does not block null at runtime. This check fails fast with the
    // message "parent" before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null parent attaches the content to parent, so the
    // layout's views become its descendants. The returned view is not used.
    inflater.inflate(R.layout.auc_spec_chooser_view, parent);
    // Binding parent works because every lookup searches beneath the view it is given, and parent
    // now holds the inflated content.
    return bind(parent);
  }

  @NonNull
  public static AucSpecChooserViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    // rootView is never cast, so any View is accepted. A view that is not a ViewGroup has no
    // children to search and fails on the first lookup, reporting amount_picker.
    missingId: {
      // Lookups run in the order the fields are declared, and the first null ends the search. If
      // amount_title and product_price were both missing, only amount_title would be reported.
      id = R.id.amount_picker;
      // The lookup is generic, so a view with this id but of an incompatible class fails with
      // ClassCastException at this assignment, not with the missing-id exception.
      AucCapsuleNumberPicker amountPicker = ViewBindings.findChildViewById(rootView, id);
      if (amountPicker == null) {
        break missingId;
      }

      id = R.id.amount_title;
      TextView amountTitle = ViewBindings.findChildViewById(rootView, id);
      if (amountTitle == null) {
        break missingId;
      }

      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.buy_more_promotion_description;
      TextView buyMorePromotionDescription = ViewBindings.findChildViewById(rootView, id);
      if (buyMorePromotionDescription == null) {
        break missingId;
      }

      id = R.id.cb_spec_chooser_confirm;
      CapsuleButton cbSpecChooserConfirm = ViewBindings.findChildViewById(rootView, id);
      if (cbSpecChooserConfirm == null) {
        break missingId;
      }

      id = R.id.iv_fullscreen;
      ImageView ivFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (ivFullscreen == null) {
        break missingId;
      }

      id = R.id.main_section;
      NestedScrollView mainSection = ViewBindings.findChildViewById(rootView, id);
      if (mainSection == null) {
        break missingId;
      }

      id = R.id.min_purchase_qty_hint;
      TextView minPurchaseQtyHint = ViewBindings.findChildViewById(rootView, id);
      if (minPurchaseQtyHint == null) {
        break missingId;
      }

      id = R.id.primary_spec_title;
      TextView primarySpecTitle = ViewBindings.findChildViewById(rootView, id);
      if (primarySpecTitle == null) {
        break missingId;
      }

      id = R.id.primary_spec_value_container;
      FlexboxLayout primarySpecValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (primarySpecValueContainer == null) {
        break missingId;
      }

      id = R.id.product_image;
      ECSuperImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.product_image_mask;
      TextView productImageMask = ViewBindings.findChildViewById(rootView, id);
      if (productImageMask == null) {
        break missingId;
      }

      id = R.id.product_preview;
      ConstraintLayout productPreview = ViewBindings.findChildViewById(rootView, id);
      if (productPreview == null) {
        break missingId;
      }

      id = R.id.product_price;
      TextView productPrice = ViewBindings.findChildViewById(rootView, id);
      if (productPrice == null) {
        break missingId;
      }

      id = R.id.product_title;
      TextView productTitle = ViewBindings.findChildViewById(rootView, id);
      if (productTitle == null) {
        break missingId;
      }

      id = R.id.secondary_spec_title;
      TextView secondarySpecTitle = ViewBindings.findChildViewById(rootView, id);
      if (secondarySpecTitle == null) {
        break missingId;
      }

      id = R.id.secondary_spec_value_container;
      FlexboxLayout secondarySpecValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondarySpecValueContainer == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly. Adding a view means adding a
      // field, a parameter, a lookup block and an argument in matching positions.
      return new AucSpecChooserViewBinding(rootView, amountPicker, amountTitle, bottomDivider,
          buyMorePromotionDescription, cbSpecChooserConfirm, ivFullscreen, mainSection,
          minPurchaseQtyHint, primarySpecTitle, primarySpecValueContainer, productImage,
          productImageMask, productPreview, productPrice, productTitle, secondarySpecTitle,
          secondarySpecValueContainer);
    }
    // Only a break reaches here, and id then holds the resource id of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
