/*
 * Inflates or binds the auc_listitem_cms_flash_sale_page_item layout and keeps typed references to
 * its ConstraintLayout root and seven child views. Both inflate overloads end in bind, which finds
 * each child by id under the root and stops at the first absent one. Only when every child is
 * found does bind call the private constructor, so every public field of a finished binding is
 * non-null. The fields are final, so callers read them directly and nothing changes after
 * construction.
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
import com.yahoo.mobile.client.android.ecauction.ui.AucRoundedRectProgressBar;
import com.yahoo.mobile.client.android.ecauction.ui.StrikeoutTextView;
import com.yahoo.mobile.client.android.libs.auction.ui.AucCapsuleButton;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;
import com.yahoo.mobile.client.android.libs.mango.Tag;

public final class AucListitemCmsFlashSalePageItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AucCapsuleButton actionButton;

  @NonNull
  public final TextView currentPrice;

  @NonNull
  public final AucRoundedRectProgressBar itemSellProgress;

  @NonNull
  public final StrikeoutTextView originalPrice;

  @NonNull
  public final ECSuperImageView productImage;

  @NonNull
  public final TextView productTitle;

  @NonNull
  public final Tag saleTag;

  private AucListitemCmsFlashSalePageItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AucCapsuleButton actionButton, @NonNull TextView currentPrice,
      @NonNull AucRoundedRectProgressBar itemSellProgress,
      @NonNull StrikeoutTextView originalPrice, @NonNull ECSuperImageView productImage,
      @NonNull TextView productTitle, @NonNull Tag saleTag) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.currentPrice = currentPrice;
    this.itemSellProgress = itemSellProgress;
    this.originalPrice = originalPrice;
    this.productImage = productImage;
    this.productTitle = productTitle;
    this.saleTag = saleTag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemCmsFlashSalePageItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater cannot build layout params for the root, so the root's layout_
    // attributes are not applied until a later parent assigns its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemCmsFlashSalePageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while always asking for no attachment lets the inflater build the root's
    // layout params for that parent. Attaching is then done by hand below, where a null parent
    // with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.auc_listitem_cms_flash_sale_page_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemCmsFlashSalePageItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A missing view breaks out of this labelled block to the error path, so the return at its end
    // runs only when every lookup succeeded. Lookups run in a fixed order: if both current_price
    // and sale_tag are absent, the message names current_price because it is checked first.
    missingId: {
      id = R.id.action_button;
      AucCapsuleButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.current_price;
      TextView currentPrice = ViewBindings.findChildViewById(rootView, id);
      if (currentPrice == null) {
        break missingId;
      }

      id = R.id.item_sell_progress;
      AucRoundedRectProgressBar itemSellProgress = ViewBindings.findChildViewById(rootView, id);
      if (itemSellProgress == null) {
        break missingId;
      }

      id = R.id.original_price;
      StrikeoutTextView originalPrice = ViewBindings.findChildViewById(rootView, id);
      if (originalPrice == null) {
        break missingId;
      }

      id = R.id.product_image;
      ECSuperImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.product_title;
      TextView productTitle = ViewBindings.findChildViewById(rootView, id);
      if (productTitle == null) {
        break missingId;
      }

      id = R.id.sale_tag;
      Tag saleTag = ViewBindings.findChildViewById(rootView, id);
      if (saleTag == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout. It runs after
      // all child checks, so a wrong root that also lacks a child reports the missing id instead.
      return new AucListitemCmsFlashSalePageItemBinding((ConstraintLayout) rootView, actionButton,
          currentPrice, itemSellProgress, originalPrice, productImage, productTitle, saleTag);
    }
    // id still holds the last id tried, which is the one not found, and getResourceName turns it
    // into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
