/*
 * Binds a marketing activity item: a FrameLayout root holding an ECSuperImageView and three
 * TextViews for product name, product price and store name. Each of the four views is fetched by
 * id. Both inflate overloads route the new view into bind. bind looks up the four children in a
 * fixed order and builds the binding only when all of them are present; otherwise it throws,
 * naming the first id it could not find.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemMarketingActivityItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ECSuperImageView listitemMarketingItemImage;

  @NonNull
  public final TextView marketingItemProductName;

  @NonNull
  public final TextView marketingItemProductPrice;

  @NonNull
  public final TextView marketingItemStoreName;

  private StoItemMarketingActivityItemBinding(@NonNull FrameLayout rootView,
      @NonNull ECSuperImageView listitemMarketingItemImage,
      @NonNull TextView marketingItemProductName, @NonNull TextView marketingItemProductPrice,
      @NonNull TextView marketingItemStoreName) {
    this.rootView = rootView;
    this.listitemMarketingItemImage = listitemMarketingItemImage;
    this.marketingItemProductName = marketingItemProductName;
    this.marketingItemProductPrice = marketingItemProductPrice;
    this.marketingItemStoreName = marketingItemStoreName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemMarketingActivityItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemMarketingActivityItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only, because attachToRoot is false. The addView call
    // attaches the view and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.sto_item_marketing_activity_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemMarketingActivityItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    // Every failed lookup assigns id and then breaks here. This skips the constructor call and
    // falls through to the throw, where id is guaranteed to be set.
    missingId: {
      ECSuperImageView listitemMarketingItemImage = ViewBindings.findChildViewById(rootView, R.id.listitem_marketing_item_image);
      if (listitemMarketingItemImage == null) {
        id = R.id.listitem_marketing_item_image;
        break missingId;
      }

      TextView marketingItemProductName = ViewBindings.findChildViewById(rootView, R.id.marketing_item_product_name);
      if (marketingItemProductName == null) {
        id = R.id.marketing_item_product_name;
        break missingId;
      }

      // The lookup order decides the error. For example, if both the price and the store name are
      // missing, this check fails first: the message names marketing_item_product_price, and the
      // store name is never looked up.
      TextView marketingItemProductPrice = ViewBindings.findChildViewById(rootView, R.id.marketing_item_product_price);
      if (marketingItemProductPrice == null) {
        id = R.id.marketing_item_product_price;
        break missingId;
      }

      TextView marketingItemStoreName = ViewBindings.findChildViewById(rootView, R.id.marketing_item_store_name);
      if (marketingItemStoreName == null) {
        id = R.id.marketing_item_store_name;
        break missingId;
      }

      // The FrameLayout cast happens only once all four children are found. A root of another type
      // throws ClassCastException here, not a missing-view error.
      return new StoItemMarketingActivityItemBinding((FrameLayout) rootView,
          listitemMarketingItemImage, marketingItemProductName, marketingItemProductPrice,
          marketingItemStoreName);
    }
    // getResourceName expands the id into a name such as package:id/marketing_item_store_name. The
    // message then shows the layout entry rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
