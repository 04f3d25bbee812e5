/*
 * Binds a card list item whose CardView root holds a product picture, like button and count,
 * title, price, type tag, a store row with logo and name, a restricted-item mask, a belt row and a
 * divider. Both inflate overloads route through bind, which finds the twelve required children in
 * a fixed order, throws on the first missing one, and only then builds the binding. As a result
 * every public field is non-null and fixed for the life of the binding.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.auction.ui.ScaleAnimSelectorImageView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;
import com.yahoo.mobile.client.android.libs.mango.Tag;

/**
 * 賣家新品 list item View Binding
 */
public final class AucListitemNewArrivalsFromFavoriteSellersBinding implements ViewBinding {
  /**
   * Unlike the order-detail items, this root is a CardView, and getRoot returns it with that type.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout beltRow;

  @NonNull
  public final ScaleAnimSelectorImageView btnLike;

  /**
   * Declared as plain View, so a view of any class at this id passes the cast in bind.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ECSuperImageView ivProductPic;

  @NonNull
  public final ImageView restrictedItemMask;

  @NonNull
  public final ECSuperImageView storeLogoIv;

  @NonNull
  public final TextView storeName;

  @NonNull
  public final LinearLayout storeRow;

  @NonNull
  public final Tag tagType;

  @NonNull
  public final TextView tvLikeCount;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvTitle;

  private AucListitemNewArrivalsFromFavoriteSellersBinding(@NonNull CardView rootView,
      @NonNull LinearLayout beltRow, @NonNull ScaleAnimSelectorImageView btnLike,
      @NonNull View divider, @NonNull ECSuperImageView ivProductPic,
      @NonNull ImageView restrictedItemMask, @NonNull ECSuperImageView storeLogoIv,
      @NonNull TextView storeName, @NonNull LinearLayout storeRow, @NonNull Tag tagType,
      @NonNull TextView tvLikeCount, @NonNull TextView tvPrice, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.beltRow = beltRow;
    this.btnLike = btnLike;
    this.divider = divider;
    this.ivProductPic = ivProductPic;
    this.restrictedItemMask = restrictedItemMask;
    this.storeLogoIv = storeLogoIv;
    this.storeName = storeName;
    this.storeRow = storeRow;
    this.tagType = tagType;
    this.tvLikeCount = tvLikeCount;
    this.tvPrice = tvPrice;
    this.tvTitle = tvTitle;
  }

  /**
   * The covariant return type gives callers CardView methods, such as the radius or elevation
   * setters, without casting.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Passing no parent means the card's layout_ attributes are not turned into LayoutParams,
   * whereas the three-argument overload with a parent gets params from it.
   */
  @NonNull
  public static AucListitemNewArrivalsFromFavoriteSellersBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemNewArrivalsFromFavoriteSellersBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the returned view as the card itself, which bind needs; with
    // attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.auc_listitem_new_arrivals_from_favorite_sellers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemNewArrivalsFromFavoriteSellersBinding bind(@NonNull View rootView) {
    int id;
    // Example: if tag_type is missing, the eight views before it are found, id is R.id.tag_type at
    // the break, and tv_like_count, tv_price and tv_title are never looked up.
    missingId: {
      id = R.id.belt_row;
      LinearLayout beltRow = ViewBindings.findChildViewById(rootView, id);
      if (beltRow == null) {
        break missingId;
      }

      id = R.id.btn_like;
      ScaleAnimSelectorImageView btnLike = ViewBindings.findChildViewById(rootView, id);
      if (btnLike == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_product_pic;
      ECSuperImageView ivProductPic = ViewBindings.findChildViewById(rootView, id);
      if (ivProductPic == null) {
        break missingId;
      }

      id = R.id.restricted_item_mask;
      ImageView restrictedItemMask = ViewBindings.findChildViewById(rootView, id);
      if (restrictedItemMask == null) {
        break missingId;
      }

      id = R.id.store_logo_iv;
      ECSuperImageView storeLogoIv = ViewBindings.findChildViewById(rootView, id);
      if (storeLogoIv == null) {
        break missingId;
      }

      id = R.id.store_name;
      TextView storeName = ViewBindings.findChildViewById(rootView, id);
      if (storeName == null) {
        break missingId;
      }

      id = R.id.store_row;
      LinearLayout storeRow = ViewBindings.findChildViewById(rootView, id);
      if (storeRow == null) {
        break missingId;
      }

      id = R.id.tag_type;
      Tag tagType = ViewBindings.findChildViewById(rootView, id);
      if (tagType == null) {
        break missingId;
      }

      id = R.id.tv_like_count;
      TextView tvLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeCount == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only with all twelve children found; casting rootView to CardView throws
      // ClassCastException if bind was handed a view of another class.
      return new AucListitemNewArrivalsFromFavoriteSellersBinding((CardView) rootView, beltRow,
          btnLike, divider, ivProductPic, restrictedItemMask, storeLogoIv, storeName, storeRow,
          tagType, tvLikeCount, tvPrice, tvTitle);
    }
    // id still holds the lookup that failed, and getResourceName gives its name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
