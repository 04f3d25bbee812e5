/*
 * Holds typed references to every view of the listing preview card, including the nested loading
 * placeholder, which gets its own binding object. Both inflate paths end in bind. It looks up the
 * children in a fixed order, builds the nested binding as soon as its container is found, and
 * throws naming the first child it cannot find. The binding holds no view logic; callers set the
 * image, texts, tag and buttons through the public fields.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;
import com.yahoo.mobile.client.android.libs.mango.Tag;

/**
 * Binding for auc_listitem_preview_listing: a listing card with image, title, type tag, price and its two buttons, plus loading placeholders.
 */
public final class AucListitemPreviewListingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CapsuleButton btnPreviewListingGoItemPage;

  @NonNull
  public final CapsuleButton btnPreviewListingShoppingCart;

  @NonNull
  public final ECSuperImageView ivPreviewListingImage;

  /**
   * This is not a view but the binding of the included loading layout. Its views are reached
   * through this object, and its outer view through its getRoot().
   */
  @NonNull
  public final AucLoadingDefaultBinding loadingPreviewListing;

  @NonNull
  public final Tag tagPreviewListingType;

  @NonNull
  public final TextView tvPreviewListingLoadingTitle1;

  @NonNull
  public final TextView tvPreviewListingLoadingTitle2;

  @NonNull
  public final TextView tvPreviewListingPrice;

  @NonNull
  public final TextView tvPreviewListingTitle;

  private AucListitemPreviewListingBinding(@NonNull ConstraintLayout rootView,
      @NonNull CapsuleButton btnPreviewListingGoItemPage,
      @NonNull CapsuleButton btnPreviewListingShoppingCart,
      @NonNull ECSuperImageView ivPreviewListingImage,
      @NonNull AucLoadingDefaultBinding loadingPreviewListing,
      @NonNull Tag tagPreviewListingType,
      @NonNull TextView tvPreviewListingLoadingTitle1,
      @NonNull TextView tvPreviewListingLoadingTitle2,
      @NonNull TextView tvPreviewListingPrice,
      @NonNull TextView tvPreviewListingTitle) {
    this.rootView = rootView;
    this.btnPreviewListingGoItemPage = btnPreviewListingGoItemPage;
    this.btnPreviewListingShoppingCart = btnPreviewListingShoppingCart;
    this.ivPreviewListingImage = ivPreviewListingImage;
    this.loadingPreviewListing = loadingPreviewListing;
    this.tagPreviewListingType = tagPreviewListingType;
    this.tvPreviewListingLoadingTitle1 = tvPreviewListingLoadingTitle1;
    this.tvPreviewListingLoadingTitle2 = tvPreviewListingLoadingTitle2;
    this.tvPreviewListingPrice = tvPreviewListingPrice;
    this.tvPreviewListingTitle = tvPreviewListingTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemPreviewListingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the returned root is detached and has no
    // layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemPreviewListingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so parent only supplies layout params. The optional
    // addView below does the attaching, which means attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.auc_listitem_preview_listing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemPreviewListingBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each search, so whenever a lookup returns null and breaks out, id
    // holds exactly that view's resource id for the error below. Lookups run in declaration order,
    // and only the first missing view is ever reported.
    missingId: {
      id = R.id.btn_preview_listing_go_item_page;
      CapsuleButton btnPreviewListingGoItemPage = ViewBindings.findChildViewById(rootView, id);
      if (btnPreviewListingGoItemPage == null) {
        break missingId;
      }

      id = R.id.btn_preview_listing_shopping_cart;
      CapsuleButton btnPreviewListingShoppingCart = ViewBindings.findChildViewById(rootView, id);
      if (btnPreviewListingShoppingCart == null) {
        break missingId;
      }

      id = R.id.iv_preview_listing_image;
      ECSuperImageView ivPreviewListingImage = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewListingImage == null) {
        break missingId;
      }

      id = R.id.loading_preview_listing;
      // Fetched as a plain View because the id marks the root of the included layout; its typed
      // children come from the nested bind call that follows.
      View loadingPreviewListing = ViewBindings.findChildViewById(rootView, id);
      if (loadingPreviewListing == null) {
        break missingId;
      }
      // The nested binding is built before the later lookups. Any exception thrown inside that
      // call propagates as is: it skips the missing-id message below, and the remaining children
      // are never checked.
      AucLoadingDefaultBinding binding_loadingPreviewListing = AucLoadingDefaultBinding.bind(loadingPreviewListing);

      id = R.id.tag_preview_listing_type;
      Tag tagPreviewListingType = ViewBindings.findChildViewById(rootView, id);
      if (tagPreviewListingType == null) {
        break missingId;
      }

      id = R.id.tv_preview_listing_loading_title1;
      TextView tvPreviewListingLoadingTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewListingLoadingTitle1 == null) {
        break missingId;
      }

      id = R.id.tv_preview_listing_loading_title2;
      TextView tvPreviewListingLoadingTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewListingLoadingTitle2 == null) {
        break missingId;
      }

      id = R.id.tv_preview_listing_price;
      TextView tvPreviewListingPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewListingPrice == null) {
        break missingId;
      }

      id = R.id.tv_preview_listing_title;
      TextView tvPreviewListingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewListingTitle == null) {
        break missingId;
      }

      // Every lookup has succeeded at this point. The cast requires the layout's root to be a
      // ConstraintLayout, and the arguments follow the constructor's parameter order.
      return new AucListitemPreviewListingBinding((ConstraintLayout) rootView, btnPreviewListingGoItemPage, btnPreviewListingShoppingCart, ivPreviewListingImage, binding_loadingPreviewListing, tagPreviewListingType, tvPreviewListingLoadingTitle1, tvPreviewListingLoadingTitle2, tvPreviewListingPrice, tvPreviewListingTitle);
    }
    // This line is reached only through a break. getResourceName turns the int id into its
    // package-qualified name, for example the tv_preview_listing_price entry when that text view
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
