/*
 * Binds the info header card: a title, a detail text, a market price, a delivery text, a divider,
 * an inner header layout and an embedded promotion row, all reached through the card that is the
 * root. inflate creates the layout, attaching it only when asked, and bind then finds each child
 * by id in turn and builds the binding through the private constructor. The promotion row is not
 * kept as a plain view; it is handed to ShpListitemProductitemCouponActivityBinding.bind and
 * stored as that nested binding. A missing child throws a NullPointerException that names its
 * resource.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpNsmInfoHeaderBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView currentMarketPrice;

  @NonNull
  public final TextView deliveryText;

  @NonNull
  public final TextView detail;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout nsmHeader;

  @NonNull
  public final CardView nsmInfoBanner;

  /**
   * A nested binding for the included promotion row. Its fields give access to that row's own
   * views.
   */
  @NonNull
  public final ShpListitemProductitemCouponActivityBinding relatePromotion;

  @NonNull
  public final TextView title;

  private ShpNsmInfoHeaderBinding(@NonNull CardView rootView,
      @NonNull TextView currentMarketPrice, @NonNull TextView deliveryText,
      @NonNull TextView detail, @NonNull View divider, @NonNull LinearLayout nsmHeader,
      @NonNull CardView nsmInfoBanner,
      @NonNull ShpListitemProductitemCouponActivityBinding relatePromotion,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.currentMarketPrice = currentMarketPrice;
    this.deliveryText = deliveryText;
    this.detail = detail;
    this.divider = divider;
    this.nsmHeader = nsmHeader;
    this.nsmInfoBanner = nsmInfoBanner;
    this.relatePromotion = relatePromotion;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpNsmInfoHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpNsmInfoHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout parameters taken from the
    // parent. When attachToParent is true, parent must not be null, because addView is called on
    // it.
    View root = inflater.inflate(R.layout.shp_nsm_info_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpNsmInfoHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.current_market_price;
      TextView currentMarketPrice = ViewBindings.findChildViewById(rootView, id);
      if (currentMarketPrice == null) {
        break missingId;
      }

      id = R.id.delivery_text;
      TextView deliveryText = ViewBindings.findChildViewById(rootView, id);
      if (deliveryText == null) {
        break missingId;
      }

      id = R.id.detail;
      TextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.nsm_header;
      LinearLayout nsmHeader = ViewBindings.findChildViewById(rootView, id);
      if (nsmHeader == null) {
        break missingId;
      }

      // The banner field is the root card itself, so nsmInfoBanner and getRoot() are the same
      // object. This cast runs before the remaining lookups, so a root of another type fails with
      // a ClassCastException before relate_promotion is checked.
      CardView nsmInfoBanner = (CardView) rootView;

      id = R.id.relate_promotion;
      View relatePromotion = ViewBindings.findChildViewById(rootView, id);
      if (relatePromotion == null) {
        break missingId;
      }
      // The found view is passed to the nested binding's bind, so whatever that method requires of
      // the row applies here too. Any exception it throws leaves this method before title is
      // looked up.
      ShpListitemProductitemCouponActivityBinding binding_relatePromotion = ShpListitemProductitemCouponActivityBinding.bind(relatePromotion);

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ShpNsmInfoHeaderBinding((CardView) rootView, currentMarketPrice, deliveryText,
          detail, divider, nsmHeader, nsmInfoBanner, binding_relatePromotion, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
