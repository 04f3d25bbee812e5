/*
 * Binds the similar-products layout, a LinearLayout holding a header group of image, title, price
 * and caption views and a recycler list, to typed final fields. inflate builds the view tree and,
 * if asked, adds it to a parent. Both inflate overloads and direct callers go through bind, which
 * looks up six required children in a fixed order. bind throws a NullPointerException naming the
 * first missing child, so a returned binding has every field non-null.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpRecyclerView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpFragmentEcproductitemSimilarsBinding implements ViewBinding {
  /**
   * This is the view passed to bind, kept as a LinearLayout so getRoot returns that type without a
   * cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout productSimilarsHeader;

  @NonNull
  public final TextView productSimilarsHeaderCaption;

  @NonNull
  public final ECSuperImageView productSimilarsHeaderImage;

  @NonNull
  public final TextView productSimilarsHeaderPrice;

  @NonNull
  public final TextView productSimilarsHeaderTitle;

  @NonNull
  public final ShpRecyclerView productSimilarsList;

  private ShpFragmentEcproductitemSimilarsBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout productSimilarsHeader,
      @NonNull TextView productSimilarsHeaderCaption,
      @NonNull ECSuperImageView productSimilarsHeaderImage,
      @NonNull TextView productSimilarsHeaderPrice, @NonNull TextView productSimilarsHeaderTitle,
      @NonNull ShpRecyclerView productSimilarsList) {
    this.rootView = rootView;
    this.productSimilarsHeader = productSimilarsHeader;
    this.productSimilarsHeaderCaption = productSimilarsHeaderCaption;
    this.productSimilarsHeaderImage = productSimilarsHeaderImage;
    this.productSimilarsHeaderPrice = productSimilarsHeaderPrice;
    this.productSimilarsHeaderTitle = productSimilarsHeaderTitle;
    this.productSimilarsList = productSimilarsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, leaving placement of getRoot to the caller.
   */
  @NonNull
  public static ShpFragmentEcproductitemSimilarsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentEcproductitemSimilarsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the inflater returns the layout's root rather than parent.
    // A non-null parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.shp_fragment_ecproductitem_similars, parent, false);
    // The root is added by hand so that root, and not parent, is what gets bound. Passing true
    // requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentEcproductitemSimilarsBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, id holds its resource id.
    int id;
    missingId: {
      id = R.id.product_similars_header;
      // Returns null when no view below rootView has the id. The cast assumes the layout gives
      // this id a RelativeLayout.
      RelativeLayout productSimilarsHeader = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (productSimilarsHeader == null) {
        break missingId;
      }

      id = R.id.product_similars_header_caption;
      TextView productSimilarsHeaderCaption = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (productSimilarsHeaderCaption == null) {
        break missingId;
      }

      id = R.id.product_similars_header_image;
      ECSuperImageView productSimilarsHeaderImage = (ECSuperImageView) ViewBindings.findChildViewById(rootView, id);
      if (productSimilarsHeaderImage == null) {
        break missingId;
      }

      id = R.id.product_similars_header_price;
      TextView productSimilarsHeaderPrice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (productSimilarsHeaderPrice == null) {
        break missingId;
      }

      id = R.id.product_similars_header_title;
      TextView productSimilarsHeaderTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (productSimilarsHeaderTitle == null) {
        break missingId;
      }

      id = R.id.product_similars_list;
      ShpRecyclerView productSimilarsList = (ShpRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (productSimilarsList == null) {
        break missingId;
      }

      // The root must be a LinearLayout. Any other root type throws ClassCastException here, even
      // when every child was found.
      return new ShpFragmentEcproductitemSimilarsBinding((LinearLayout) rootView,
          productSimilarsHeader, productSimilarsHeaderCaption, productSimilarsHeaderImage,
          productSimilarsHeaderPrice, productSimilarsHeaderTitle, productSimilarsList);
    }
    // For example, an absent list gives a message ending in id/product_similars_list, built from
    // getResourceName's package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
