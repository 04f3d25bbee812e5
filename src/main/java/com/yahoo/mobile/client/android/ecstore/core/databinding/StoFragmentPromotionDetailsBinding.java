/*
 * Binds the views of the sto_fragment_promotion_details layout to typed fields so callers need no
 * lookups of their own. The layout can be inflated through inflate, which passes the new root to
 * bind, or bind can be called on a root that is already inflated. bind finds each required child
 * by ID in a fixed order and wraps the four cart containers in their own nested bindings. It
 * builds the object only when every lookup succeeds, and otherwise throws a NullPointerException
 * naming the first missing ID. The instance holds only final view references and keeps no other
 * state.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoHeartBeatingView;

public final class StoFragmentPromotionDetailsBinding implements ViewBinding {
  /**
   * This is the layout's top-level view. bind casts whatever root it is given to FrameLayout, so
   * the layout's root element must be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView addToCartEffectView;

  /**
   * This field holds the ViewStub as found. Whatever the stub inflates later is not reached
   * through this field, because the field is final and points at the stub.
   */
  @NonNull
  public final ViewStub addingToCartProgress;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnFilter;

  @NonNull
  public final ImageView btnSharePromotion;

  /**
   * This is a nested binding built by StoCartCheckoutBinding.bind on the cart_checkout_container
   * view. Its children are reached through it, not through this class, and the other three cart
   * fields work the same way.
   */
  @NonNull
  public final StoCartCheckoutBinding cartCheckoutContainer;

  @NonNull
  public final StoCartHeaderBinding cartHeaderContainer;

  @NonNull
  public final StoCartItemListBinding cartItemListContainer;

  @NonNull
  public final StoCartPreviewBinding cartPreviewContainer;

  @NonNull
  public final FrameLayout detailsActionbar;

  @NonNull
  public final StoHeartBeatingView loadingView;

  @NonNull
  public final RecyclerView promotionProductList;

  /**
   * Only bind calls this constructor, and only after every lookup has returned non-null, so no
   * field is ever null.
   */
  private StoFragmentPromotionDetailsBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView addToCartEffectView, @NonNull ViewStub addingToCartProgress,
      @NonNull ImageView btnBack, @NonNull ImageView btnFilter,
      @NonNull ImageView btnSharePromotion, @NonNull StoCartCheckoutBinding cartCheckoutContainer,
      @NonNull StoCartHeaderBinding cartHeaderContainer,
      @NonNull StoCartItemListBinding cartItemListContainer,
      @NonNull StoCartPreviewBinding cartPreviewContainer,
      @NonNull FrameLayout detailsActionbar, @NonNull StoHeartBeatingView loadingView,
      @NonNull RecyclerView promotionProductList) {
    this.rootView = rootView;
    this.addToCartEffectView = addToCartEffectView;
    this.addingToCartProgress = addingToCartProgress;
    this.btnBack = btnBack;
    this.btnFilter = btnFilter;
    this.btnSharePromotion = btnSharePromotion;
    this.cartCheckoutContainer = cartCheckoutContainer;
    this.cartHeaderContainer = cartHeaderContainer;
    this.cartItemListContainer = cartItemListContainer;
    this.cartPreviewContainer = cartPreviewContainer;
    this.detailsActionbar = detailsActionbar;
    this.loadingView = loadingView;
    this.promotionProductList = promotionProductList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentPromotionDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the root gets no layout params from a parent and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentPromotionDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false and added by hand afterwards. This way the
    // call returns the layout root itself rather than the parent, and bind needs that root.
    View root = inflater.inflate(R.layout.sto_fragment_promotion_details, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentPromotionDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // The lookups run in a fixed order and the first null breaks out. Later views are then never
    // searched, and no partial binding is returned.
    missingId: {
      id = R.id.add_to_cart_effect_view;
      ImageView addToCartEffectView = ViewBindings.findChildViewById(rootView, id);
      if (addToCartEffectView == null) {
        break missingId;
      }

      id = R.id.adding_to_cart_progress;
      ViewStub addingToCartProgress = ViewBindings.findChildViewById(rootView, id);
      if (addingToCartProgress == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_filter;
      ImageView btnFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnFilter == null) {
        break missingId;
      }

      id = R.id.btn_share_promotion;
      ImageView btnSharePromotion = ViewBindings.findChildViewById(rootView, id);
      if (btnSharePromotion == null) {
        break missingId;
      }

      id = R.id.cart_checkout_container;
      View cartCheckoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (cartCheckoutContainer == null) {
        break missingId;
      }
      // The nested bind runs at once, so a view missing inside the checkout container throws from
      // there before any later ID in this method is checked.
      StoCartCheckoutBinding binding_cartCheckoutContainer = StoCartCheckoutBinding.bind(cartCheckoutContainer);

      id = R.id.cart_header_container;
      View cartHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (cartHeaderContainer == null) {
        break missingId;
      }
      StoCartHeaderBinding binding_cartHeaderContainer = StoCartHeaderBinding.bind(cartHeaderContainer);

      id = R.id.cart_item_list_container;
      View cartItemListContainer = ViewBindings.findChildViewById(rootView, id);
      if (cartItemListContainer == null) {
        break missingId;
      }
      StoCartItemListBinding binding_cartItemListContainer = StoCartItemListBinding.bind(cartItemListContainer);

      id = R.id.cart_preview_container;
      View cartPreviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (cartPreviewContainer == null) {
        break missingId;
      }
      StoCartPreviewBinding binding_cartPreviewContainer = StoCartPreviewBinding.bind(cartPreviewContainer);

      id = R.id.details_actionbar;
      FrameLayout detailsActionbar = ViewBindings.findChildViewById(rootView, id);
      if (detailsActionbar == null) {
        break missingId;
      }

      id = R.id.loading_view;
      StoHeartBeatingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.promotion_product_list;
      RecyclerView promotionProductList = ViewBindings.findChildViewById(rootView, id);
      if (promotionProductList == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout, and that check
      // happens only after all lookups have passed.
      return new StoFragmentPromotionDetailsBinding((FrameLayout) rootView, addToCartEffectView,
          addingToCartProgress, btnBack, btnFilter, btnSharePromotion, binding_cartCheckoutContainer,
          binding_cartHeaderContainer, binding_cartItemListContainer, binding_cartPreviewContainer,
          detailsActionbar, loadingView, promotionProductList);
    }
    // This line is reached only through a break. getResourceName turns the numeric id into a
    // readable package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
