/*
 * Binds a layout whose views are inflated straight into a parent the caller supplies. The
 * binding's root is therefore that parent, not a view of this layout. Only a two-argument inflate
 * exists, and it requires a parent. bind searches that parent for a ConstraintLayout Barrier, the
 * gallery container, an included cross-promotion layout, and three store name and rate views. The
 * included layout is wrapped in its own binding rather than exposed as a raw view.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoProductGalleryOverScrollContainer;

public final class StoProductGalleryLayoutBinding implements ViewBinding {
  /**
   * This holds whatever view bind was given. After inflate it is the caller's parent, because the
   * layout's views are added directly into it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Barrier productGalleryBottomBarrier;

  @NonNull
  public final StoProductGalleryOverScrollContainer productGalleryWrapper;

  /**
   * This is a nested binding over the included view rather than the view itself. Its own fields
   * reach that layout's children.
   */
  @NonNull
  public final StoItemProductCrossPromotionSingleBinding productitemCrossPromotion;

  @NonNull
  public final TextView productitemStoreName;

  @NonNull
  public final LinearLayout productitemStoreNameContainer;

  @NonNull
  public final TextView productitemStoreRate;

  private StoProductGalleryLayoutBinding(@NonNull View rootView,
      @NonNull Barrier productGalleryBottomBarrier,
      @NonNull StoProductGalleryOverScrollContainer productGalleryWrapper,
      @NonNull StoItemProductCrossPromotionSingleBinding productitemCrossPromotion,
      @NonNull TextView productitemStoreName,
      @NonNull LinearLayout productitemStoreNameContainer, @NonNull TextView productitemStoreRate) {
    this.rootView = rootView;
    this.productGalleryBottomBarrier = productGalleryBottomBarrier;
    this.productGalleryWrapper = productGalleryWrapper;
    this.productitemCrossPromotion = productitemCrossPromotion;
    this.productitemStoreName = productitemStoreName;
    this.productitemStoreNameContainer = productitemStoreNameContainer;
    this.productitemStoreRate = productitemStoreRate;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StoProductGalleryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check raises a NullPointerException named after parent, because the @NonNull
    // annotation is not enforced at runtime.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent whenever parent is non-null. The views land
    // inside parent, so its return value is ignored and bind searches parent directly.
    inflater.inflate(R.layout.sto_product_gallery_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static StoProductGalleryLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.product_gallery_bottom_barrier;
      Barrier productGalleryBottomBarrier = ViewBindings.findChildViewById(rootView, id);
      if (productGalleryBottomBarrier == null) {
        break missingId;
      }

      id = R.id.product_gallery_wrapper;
      // The gallery container is found only after the barrier. If both are missing, the error
      // names product_gallery_bottom_barrier.
      StoProductGalleryOverScrollContainer productGalleryWrapper = ViewBindings.findChildViewById(rootView, id);
      if (productGalleryWrapper == null) {
        break missingId;
      }

      id = R.id.productitem_cross_promotion;
      View productitemCrossPromotion = ViewBindings.findChildViewById(rootView, id);
      if (productitemCrossPromotion == null) {
        break missingId;
      }
      // The included layout is bound by its own bind, which can throw its own missing-view
      // exception. That exception passes straight out of this method rather than through the block
      // below.
      StoItemProductCrossPromotionSingleBinding binding_productitemCrossPromotion = StoItemProductCrossPromotionSingleBinding.bind(productitemCrossPromotion);

      id = R.id.productitem_store_name;
      TextView productitemStoreName = ViewBindings.findChildViewById(rootView, id);
      if (productitemStoreName == null) {
        break missingId;
      }

      id = R.id.productitem_store_name_container;
      LinearLayout productitemStoreNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (productitemStoreNameContainer == null) {
        break missingId;
      }

      id = R.id.productitem_store_rate;
      TextView productitemStoreRate = ViewBindings.findChildViewById(rootView, id);
      if (productitemStoreRate == null) {
        break missingId;
      }

      // rootView is stored uncast, so any View type is accepted as the root.
      return new StoProductGalleryLayoutBinding(rootView, productGalleryBottomBarrier,
          productGalleryWrapper, binding_productitemCrossPromotion, productitemStoreName,
          productitemStoreNameContainer, productitemStoreRate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
