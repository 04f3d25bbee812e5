/*
 * Binds a layout rooted at a CardView to five children (one ImageView, three TextViews and one
 * UriImageView), kept as final fields set once at construction. Inflating always goes through
 * bind, which resolves each child by ID in a fixed order and stops at the first one absent. No
 * other state is held, so one binding stays tied to the single view tree it was built from.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucRecommendProductItemRefactorBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivItemProductSponsor;

  @NonNull
  public final TextView pagerItemProductPrice;

  @NonNull
  public final TextView pagerItemProductTitle;

  @NonNull
  public final UriImageView pagerItemRecommendImg;

  @NonNull
  public final TextView tvItemProductSponsor;

  private AucRecommendProductItemRefactorBinding(@NonNull CardView rootView,
      @NonNull ImageView ivItemProductSponsor, @NonNull TextView pagerItemProductPrice,
      @NonNull TextView pagerItemProductTitle, @NonNull UriImageView pagerItemRecommendImg,
      @NonNull TextView tvItemProductSponsor) {
    this.rootView = rootView;
    this.ivItemProductSponsor = ivItemProductSponsor;
    this.pagerItemProductPrice = pagerItemProductPrice;
    this.pagerItemProductTitle = pagerItemProductTitle;
    this.pagerItemRecommendImg = pagerItemRecommendImg;
    this.tvItemProductSponsor = tvItemProductSponsor;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucRecommendProductItemRefactorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucRecommendProductItemRefactorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false returns the inflated card itself and lets the parent shape
    // its layout params; a caller that asks to attach must supply a non-null parent for the
    // addView below.
    View root = inflater.inflate(R.layout.auc_recommend_product_item_refactor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucRecommendProductItemRefactorBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup overwrites id before testing it, so break leaves the failing ID in id; lookups
    // stop at the first miss, so with title and image both absent only the title ID is reported,
    // since title is checked first.
    missingId: {
      id = R.id.iv_item_product_sponsor;
      ImageView ivItemProductSponsor = rootView.findViewById(id);
      if (ivItemProductSponsor == null) {
        break missingId;
      }

      id = R.id.pager_item_product_price;
      TextView pagerItemProductPrice = rootView.findViewById(id);
      if (pagerItemProductPrice == null) {
        break missingId;
      }

      id = R.id.pager_item_product_title;
      TextView pagerItemProductTitle = rootView.findViewById(id);
      if (pagerItemProductTitle == null) {
        break missingId;
      }

      id = R.id.pager_item_recommend_img;
      UriImageView pagerItemRecommendImg = rootView.findViewById(id);
      if (pagerItemRecommendImg == null) {
        break missingId;
      }

      id = R.id.tv_item_product_sponsor;
      TextView tvItemProductSponsor = rootView.findViewById(id);
      if (tvItemProductSponsor == null) {
        break missingId;
      }

      // Casting to CardView throws ClassCastException if the bound view has another type, even
      // when all five children are present.
      return new AucRecommendProductItemRefactorBinding((CardView) rootView, ivItemProductSponsor,
          pagerItemProductPrice, pagerItemProductTitle, pagerItemRecommendImg, tvItemProductSponsor);
    }
    // getResourceName turns the numeric ID into its full resource name, so the error points at the
    // layout entry rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
