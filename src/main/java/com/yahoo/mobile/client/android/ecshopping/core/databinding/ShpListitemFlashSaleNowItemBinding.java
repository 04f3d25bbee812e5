/*
 * Holds typed references to the shp_listitem_flash_sale_now_item layout: a ConstraintLayout root
 * with price, title and out-of-stock hint texts, an ECSuperImageView, a ShpStrikeoutTextView
 * origin price and an ECSuperRoundRectProgressBar. The inflate overloads create the layout and
 * pass the root to bind, which resolves all six children by id before it builds the instance. The
 * first missing child stops it with a NullPointerException naming that id, and a root of another
 * type fails the final cast.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpStrikeoutTextView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperRoundRectProgressBar;

public final class ShpListitemFlashSaleNowItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView flashSalePrice;

  @NonNull
  public final TextView flashSaleTitle;

  @NonNull
  public final ECSuperImageView image;

  @NonNull
  public final ShpStrikeoutTextView originPrice;

  @NonNull
  public final TextView outOfStockHint;

  @NonNull
  public final ECSuperRoundRectProgressBar sellProgress;

  /**
   * Only bind calls this, after every lookup has succeeded, so none of the fields is null.
   */
  private ShpListitemFlashSaleNowItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView flashSalePrice, @NonNull TextView flashSaleTitle,
      @NonNull ECSuperImageView image, @NonNull ShpStrikeoutTextView originPrice,
      @NonNull TextView outOfStockHint, @NonNull ECSuperRoundRectProgressBar sellProgress) {
    this.rootView = rootView;
    this.flashSalePrice = flashSalePrice;
    this.flashSaleTitle = flashSaleTitle;
    this.image = image;
    this.originPrice = originPrice;
    this.outOfStockHint = outOfStockHint;
    this.sellProgress = sellProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemFlashSaleNowItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the view gets no parent layout parameters and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemFlashSaleNowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view. When asked to, addView below does it, so parent must
    // then be non-null.
    View root = inflater.inflate(R.layout.shp_listitem_flash_sale_now_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemFlashSaleNowItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Six lookups run in field order: flash_sale_price, flash_sale_title, image, origin_price,
    // out_of_stock_hint, sell_progress. A break leaves id at the failed lookup, so with
    // out_of_stock_hint and sell_progress both absent the message names out_of_stock_hint.
    missingId: {
      id = R.id.flash_sale_price;
      TextView flashSalePrice = ViewBindings.findChildViewById(rootView, id);
      if (flashSalePrice == null) {
        break missingId;
      }

      id = R.id.flash_sale_title;
      TextView flashSaleTitle = ViewBindings.findChildViewById(rootView, id);
      if (flashSaleTitle == null) {
        break missingId;
      }

      id = R.id.image;
      ECSuperImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.origin_price;
      ShpStrikeoutTextView originPrice = ViewBindings.findChildViewById(rootView, id);
      if (originPrice == null) {
        break missingId;
      }

      id = R.id.out_of_stock_hint;
      TextView outOfStockHint = ViewBindings.findChildViewById(rootView, id);
      if (outOfStockHint == null) {
        break missingId;
      }

      id = R.id.sell_progress;
      ECSuperRoundRectProgressBar sellProgress = ViewBindings.findChildViewById(rootView, id);
      if (sellProgress == null) {
        break missingId;
      }

      return new ShpListitemFlashSaleNowItemBinding((ConstraintLayout) rootView, flashSalePrice,
          flashSaleTitle, image, originPrice, outOfStockHint, sellProgress);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
