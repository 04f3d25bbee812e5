/*
 * Binds the shp_layout_item_page_brief layout: two direct children plus three included
 * sub-layouts, each wrapped in its own binding type. bind finds each child by id in order. For an
 * included section it first checks that the include's root exists, then passes that view to the
 * sub-binding's bind, so the outer binding holds typed access to the nested views. Construction
 * happens only after every lookup and nested bind succeeds; the first failure throws. inflate
 * creates the tree and funnels into the same bind.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpLayoutItemPageBriefBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView itemPagePredictionPointHint;

  @NonNull
  public final RecyclerView itemPageSpecThumbnailRecycler;

  /**
   * Nested binding built from the view found under item_page_store_info, not a plain view.
   */
  @NonNull
  public final ShpLayoutItemPageStoreInfoBinding itemPageStoreInfo;

  @NonNull
  public final ShpLayoutItemPageBriefNameBinding name;

  @NonNull
  public final ShpLayoutItemPageBriefPriceBinding productitemPriceRow;

  private ShpLayoutItemPageBriefBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView itemPagePredictionPointHint,
      @NonNull RecyclerView itemPageSpecThumbnailRecycler,
      @NonNull ShpLayoutItemPageStoreInfoBinding itemPageStoreInfo,
      @NonNull ShpLayoutItemPageBriefNameBinding name,
      @NonNull ShpLayoutItemPageBriefPriceBinding productitemPriceRow) {
    this.rootView = rootView;
    this.itemPagePredictionPointHint = itemPagePredictionPointHint;
    this.itemPageSpecThumbnailRecycler = itemPageSpecThumbnailRecycler;
    this.itemPageStoreInfo = itemPageStoreInfo;
    this.name = name;
    this.productitemPriceRow = productitemPriceRow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutItemPageBriefBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutItemPageBriefBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Root is inflated unattached so the returned view is this layout's root; attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.shp_layout_item_page_brief, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutItemPageBriefBinding bind(@NonNull View rootView) {
    // Tracks the id of each lookup so a missing view can be named in the exception.
    int id;
    // id is reassigned before each lookup, so a break leaves it pointing at the view that could
    // not be found.
    missingId: {
      id = R.id.item_page_prediction_point_hint;
      TextView itemPagePredictionPointHint = ViewBindings.findChildViewById(rootView, id);
      if (itemPagePredictionPointHint == null) {
        break missingId;
      }

      id = R.id.item_page_spec_thumbnail_recycler;
      RecyclerView itemPageSpecThumbnailRecycler = ViewBindings.findChildViewById(rootView, id);
      if (itemPageSpecThumbnailRecycler == null) {
        break missingId;
      }

      id = R.id.item_page_store_info;
      View itemPageStoreInfo = ViewBindings.findChildViewById(rootView, id);
      // This check covers only the include's root view; the views inside it are resolved by the
      // sub-binding's bind on the next line.
      if (itemPageStoreInfo == null) {
        break missingId;
      }
      ShpLayoutItemPageStoreInfoBinding binditemPageStoreInfo = ShpLayoutItemPageStoreInfoBinding.bind(itemPageStoreInfo);

      id = R.id.name;
      View name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }
      // ShpLayoutItemPageBriefNameBinding.bind throws its own exception if one of its inner views
      // is missing. In that case the error names the inner id, such as productitem_special_tag,
      // rather than id/name.
      ShpLayoutItemPageBriefNameBinding bindname = ShpLayoutItemPageBriefNameBinding.bind(name);

      id = R.id.productitem_price_row;
      View productitemPriceRow = ViewBindings.findChildViewById(rootView, id);
      if (productitemPriceRow == null) {
        break missingId;
      }
      // ShpLayoutItemPageBriefPriceBinding.bind likewise throws for a missing inner price view
      // before this outer constructor runs.
      ShpLayoutItemPageBriefPriceBinding bindproductitemPriceRow = ShpLayoutItemPageBriefPriceBinding.bind(productitemPriceRow);

      return new ShpLayoutItemPageBriefBinding((ConstraintLayout) rootView,
          itemPagePredictionPointHint, itemPageSpecThumbnailRecycler, binditemPageStoreInfo,
          bindname, bindproductitemPriceRow);
    }
    // Reached only through a break, so id is always the outer lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
