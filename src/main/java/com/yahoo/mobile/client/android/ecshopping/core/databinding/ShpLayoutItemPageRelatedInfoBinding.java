/*
 * Assembles a related-info section from several included sub-layouts plus a spec LinearLayout, all
 * under a LinearLayout root that also serves as the container field. For five children, bind finds
 * the included view by id and hands it to that sub-layout's own bind, so the result is a tree of
 * holders rather than plain views. A missing included view is reported here with its own id, while
 * a missing view inside an included layout is reported by the nested bind with the inner id.
 * Checks run in a fixed order, and the first failure ends the whole bind.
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

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpLayoutItemPageRelatedInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested holder, not a View; its own fields give typed access to the children of the included
   * addon layout.
   */
  @NonNull
  public final ShpLayoutItemPageAddonBinding itemPageAddon;

  @NonNull
  public final ShpListitemProductitemDescriptionMultiProductsBinding itemPageMultiProductDetail;

  @NonNull
  public final ShpLayoutItemPageProductBrandBinding itemPageProductBrand;

  @NonNull
  public final ShpListitemProductitemDescriptionBinding itemPageProductDetail;

  @NonNull
  public final ShpLayoutItemPageProductIdBinding itemPageProductId;

  @NonNull
  public final LinearLayout itemPageSpec;

  @NonNull
  public final LinearLayout productitemRelatedInfoContainer;

  private ShpLayoutItemPageRelatedInfoBinding(@NonNull LinearLayout rootView,
      @NonNull ShpLayoutItemPageAddonBinding itemPageAddon,
      @NonNull ShpListitemProductitemDescriptionMultiProductsBinding itemPageMultiProductDetail,
      @NonNull ShpLayoutItemPageProductBrandBinding itemPageProductBrand,
      @NonNull ShpListitemProductitemDescriptionBinding itemPageProductDetail,
      @NonNull ShpLayoutItemPageProductIdBinding itemPageProductId,
      @NonNull LinearLayout itemPageSpec,
      @NonNull LinearLayout productitemRelatedInfoContainer) {
    this.rootView = rootView;
    this.itemPageAddon = itemPageAddon;
    this.itemPageMultiProductDetail = itemPageMultiProductDetail;
    this.itemPageProductBrand = itemPageProductBrand;
    this.itemPageProductDetail = itemPageProductDetail;
    this.itemPageProductId = itemPageProductId;
    this.itemPageSpec = itemPageSpec;
    this.productitemRelatedInfoContainer = productitemRelatedInfoContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutItemPageRelatedInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutItemPageRelatedInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Binding happens after any attaching, so a failed bind can leave the view already added to
    // parent.
    View root = inflater.inflate(R.layout.shp_layout_item_page_related_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutItemPageRelatedInfoBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is addon, multi-product detail, brand, product detail, product id, then spec;
    // only the first missing one is reported.
    missingId: {
      id = R.id.item_page_addon;
      View itemPageAddon = ViewBindings.findChildViewById(rootView, id);
      if (itemPageAddon == null) {
        break missingId;
      }
      // The nested bind runs at once, before the later lookups here, so a missing view inside the
      // addon layout throws from that bind even when later ids in this layout are also missing.
      ShpLayoutItemPageAddonBinding binding_itemPageAddon = ShpLayoutItemPageAddonBinding.bind(itemPageAddon);

      id = R.id.item_page_multi_product_detail;
      View itemPageMultiProductDetail = ViewBindings.findChildViewById(rootView, id);
      if (itemPageMultiProductDetail == null) {
        break missingId;
      }
      ShpListitemProductitemDescriptionMultiProductsBinding binding_itemPageMultiProductDetail = ShpListitemProductitemDescriptionMultiProductsBinding.bind(itemPageMultiProductDetail);

      id = R.id.item_page_product_brand;
      View itemPageProductBrand = ViewBindings.findChildViewById(rootView, id);
      if (itemPageProductBrand == null) {
        break missingId;
      }
      ShpLayoutItemPageProductBrandBinding binding_itemPageProductBrand = ShpLayoutItemPageProductBrandBinding.bind(itemPageProductBrand);

      id = R.id.item_page_product_detail;
      View itemPageProductDetail = ViewBindings.findChildViewById(rootView, id);
      if (itemPageProductDetail == null) {
        break missingId;
      }
      ShpListitemProductitemDescriptionBinding binding_itemPageProductDetail = ShpListitemProductitemDescriptionBinding.bind(itemPageProductDetail);

      id = R.id.item_page_product_id;
      View itemPageProductId = ViewBindings.findChildViewById(rootView, id);
      if (itemPageProductId == null) {
        break missingId;
      }
      // ShpLayoutItemPageProductIdBinding.bind casts this view to ConstraintLayout and needs both
      // of its text views; otherwise it throws with an inner id such as item_page_product_id_text.
      ShpLayoutItemPageProductIdBinding binding_itemPageProductId = ShpLayoutItemPageProductIdBinding.bind(itemPageProductId);

      id = R.id.item_page_spec;
      // The spec section is kept as a plain LinearLayout with no nested holder, so its children
      // must be reached through the view itself.
      LinearLayout itemPageSpec = ViewBindings.findChildViewById(rootView, id);
      if (itemPageSpec == null) {
        break missingId;
      }

      // The root is used as the container; a root that is not a LinearLayout fails this cast.
      LinearLayout productitemRelatedInfoContainer = (LinearLayout) rootView;

      return new ShpLayoutItemPageRelatedInfoBinding((LinearLayout) rootView, binding_itemPageAddon,
          binding_itemPageMultiProductDetail, binding_itemPageProductBrand,
          binding_itemPageProductDetail, binding_itemPageProductId, itemPageSpec,
          productitemRelatedInfoContainer);
    }
    // This message covers only the ids checked directly in this method; failures inside the nested
    // binds carry their own ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
