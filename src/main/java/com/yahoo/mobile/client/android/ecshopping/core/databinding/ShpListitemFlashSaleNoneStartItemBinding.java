/*
 * Holds typed references to the shp_listitem_flash_sale_none_start_item layout: a ConstraintLayout
 * root with a flashSalePrice text, an ECSuperImageView image and a ShpStrikeoutTextView
 * originPrice. inflate builds the layout and passes its root to bind. bind looks up the three
 * children by id, in order, and returns the binding only when all of them exist. Otherwise it
 * throws a NullPointerException naming the first missing id.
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

public final class ShpListitemFlashSaleNoneStartItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView flashSalePrice;

  @NonNull
  public final ECSuperImageView image;

  @NonNull
  public final ShpStrikeoutTextView originPrice;

  /**
   * The constructor is private, so instances come only from bind, which passes only lookups that
   * returned non-null.
   */
  private ShpListitemFlashSaleNoneStartItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView flashSalePrice, @NonNull ECSuperImageView image,
      @NonNull ShpStrikeoutTextView originPrice) {
    this.rootView = rootView;
    this.flashSalePrice = flashSalePrice;
    this.image = image;
    this.originPrice = originPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemFlashSaleNoneStartItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemFlashSaleNoneStartItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout parameters here. The optional addView below does the attaching and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.shp_listitem_flash_sale_none_start_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemFlashSaleNoneStartItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the id of the lookup being tried, so a break leaves it pointing at the
    // missing view. For example, if only origin_price is absent, the first two lookups succeed and
    // the message names origin_price.
    missingId: {
      id = R.id.flash_sale_price;
      TextView flashSalePrice = ViewBindings.findChildViewById(rootView, id);
      if (flashSalePrice == null) {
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

      // The cast requires a ConstraintLayout root, or it throws ClassCastException.
      return new ShpListitemFlashSaleNoneStartItemBinding((ConstraintLayout) rootView,
          flashSalePrice, image, originPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
