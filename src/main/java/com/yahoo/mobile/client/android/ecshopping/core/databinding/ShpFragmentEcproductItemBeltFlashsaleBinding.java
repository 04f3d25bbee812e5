/*
 * Binds the flash-sale belt layout of a product item. inflate adds the layout's views directly
 * into a caller-supplied parent and then passes that parent to bind. bind looks up six required
 * children and keeps them in final fields. Because bind receives the parent itself, getRoot
 * returns that parent and not a separate top-level view. bind either returns a binding with every
 * child found or throws a NullPointerException naming the first missing id, so a caller never gets
 * a partly filled binding.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCountDownClock;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpStrikeoutTextView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperRoundRectProgressBar;

public final class ShpFragmentEcproductItemBeltFlashsaleBinding implements ViewBinding {
  /**
   * After inflate this is the parent that the layout's views were added into, since bind is called
   * with that parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ShpCountDownClock productitemFlashsaleCountdown;

  @NonNull
  public final TextView productitemFlashsaleDuration;

  @NonNull
  public final ECSuperRoundRectProgressBar productitemFlashsaleProgressbar;

  @NonNull
  public final TextView productitemFlashsaleTimingHint;

  @NonNull
  public final TextView productitemFsCurrentPrice;

  @NonNull
  public final ShpStrikeoutTextView productitemFsMarketPrice;

  /**
   * Private, so instances come only from bind, which has already checked that each argument is
   * non-null.
   */
  private ShpFragmentEcproductItemBeltFlashsaleBinding(@NonNull View rootView,
      @NonNull ShpCountDownClock productitemFlashsaleCountdown,
      @NonNull TextView productitemFlashsaleDuration,
      @NonNull ECSuperRoundRectProgressBar productitemFlashsaleProgressbar,
      @NonNull TextView productitemFlashsaleTimingHint, @NonNull TextView productitemFsCurrentPrice,
      @NonNull ShpStrikeoutTextView productitemFsMarketPrice) {
    this.rootView = rootView;
    this.productitemFlashsaleCountdown = productitemFlashsaleCountdown;
    this.productitemFlashsaleDuration = productitemFlashsaleDuration;
    this.productitemFlashsaleProgressbar = productitemFlashsaleProgressbar;
    this.productitemFlashsaleTimingHint = productitemFlashsaleTimingHint;
    this.productitemFsCurrentPrice = productitemFsCurrentPrice;
    this.productitemFsMarketPrice = productitemFsMarketPrice;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflation always attaches the layout to parent, and no attachToParent choice is offered, so
   * parent is required. The annotation alone does not stop a null, so the explicit check throws
   * NullPointerException("parent") before inflating.
   */
  @NonNull
  public static ShpFragmentEcproductItemBeltFlashsaleBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Passing a parent with no attach flag adds the inflated views to parent. The return value is
    // not kept because bind works from parent.
    inflater.inflate(R.layout.shp_fragment_ecproduct_item_belt_flashsale, parent);
    // Binding parent means the lookups search parent's children, and the resulting getRoot returns
    // parent.
    return bind(parent);
  }

  @NonNull
  public static ShpFragmentEcproductItemBeltFlashsaleBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, id holds its resource id.
    int id;
    // Labeled block: the success path returns from inside it, so reaching the code after the block
    // always means a lookup failed.
    missingId: {
      id = R.id.productitem_flashsale_countdown;
      // findChildViewById searches the views below rootView and returns null when none has the id.
      // The cast assumes the layout gives this id a ShpCountDownClock.
      ShpCountDownClock productitemFlashsaleCountdown = (ShpCountDownClock) ViewBindings.findChildViewById(rootView, id);
      if (productitemFlashsaleCountdown == null) {
        break missingId;
      }

      id = R.id.productitem_flashsale_duration;
      TextView productitemFlashsaleDuration = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (productitemFlashsaleDuration == null) {
        break missingId;
      }

      id = R.id.productitem_flashsale_progressbar;
      ECSuperRoundRectProgressBar productitemFlashsaleProgressbar = (ECSuperRoundRectProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (productitemFlashsaleProgressbar == null) {
        break missingId;
      }

      id = R.id.productitem_flashsale_timing_hint;
      TextView productitemFlashsaleTimingHint = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (productitemFlashsaleTimingHint == null) {
        break missingId;
      }

      id = R.id.productitem_fs_current_price;
      TextView productitemFsCurrentPrice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (productitemFsCurrentPrice == null) {
        break missingId;
      }

      id = R.id.productitem_fs_market_price;
      ShpStrikeoutTextView productitemFsMarketPrice = (ShpStrikeoutTextView) ViewBindings.findChildViewById(rootView, id);
      if (productitemFsMarketPrice == null) {
        break missingId;
      }

      return new ShpFragmentEcproductItemBeltFlashsaleBinding(rootView,
          productitemFlashsaleCountdown, productitemFlashsaleDuration,
          productitemFlashsaleProgressbar, productitemFlashsaleTimingHint,
          productitemFsCurrentPrice, productitemFsMarketPrice);
    }
    // getResourceName turns the int id into a package:type/entry name. For example, a missing
    // duration view gives a message ending in id/productitem_flashsale_duration.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
