/*
 * Binds the shp_layout_item_page_brief_price layout to typed fields for the current price, a
 * strike-out market price, and three hint texts separated by a plain divider view. bind looks up
 * all six children by id in a fixed order and passes them, with the root cast to ConstraintLayout,
 * to the private constructor. If any lookup returns null, construction is skipped and a
 * NullPointerException names that view's resource. inflate builds the layout and delegates to
 * bind. ShpLayoutItemPageBriefBinding calls bind on the view it finds for its price row.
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

public final class ShpLayoutItemPageBriefPriceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView productitemCurrentPrice;

  @NonNull
  public final ShpStrikeoutTextView productitemMarketPrice;

  @NonNull
  public final TextView productitemPriceHint;

  /**
   * Typed as plain View because bind asks findChildViewById for a View, so no more specific widget
   * type is required.
   */
  @NonNull
  public final View productitemPriceHintDivider;

  @NonNull
  public final TextView productitemPriceHintQuoteHint;

  @NonNull
  public final TextView productitemPriceSecondaryHint;

  private ShpLayoutItemPageBriefPriceBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView productitemCurrentPrice,
      @NonNull ShpStrikeoutTextView productitemMarketPrice,
      @NonNull TextView productitemPriceHint, @NonNull View productitemPriceHintDivider,
      @NonNull TextView productitemPriceHintQuoteHint,
      @NonNull TextView productitemPriceSecondaryHint) {
    this.rootView = rootView;
    this.productitemCurrentPrice = productitemCurrentPrice;
    this.productitemMarketPrice = productitemMarketPrice;
    this.productitemPriceHint = productitemPriceHint;
    this.productitemPriceHintDivider = productitemPriceHintDivider;
    this.productitemPriceHintQuoteHint = productitemPriceHintQuoteHint;
    this.productitemPriceSecondaryHint = productitemPriceSecondaryHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutItemPageBriefPriceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutItemPageBriefPriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; this keeps the returned root as this layout's own view while still
    // using parent for layout params.
    View root = inflater.inflate(R.layout.shp_layout_item_page_brief_price, parent, false);
    // parent must be non-null here; the single-argument inflate sends null with false, so it skips
    // this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutItemPageBriefPriceBinding bind(@NonNull View rootView) {
    // Tracks the id of each lookup so a missing view can be named in the exception.
    int id;
    // The six lookups run in order, and the labelled break leaves at the first null with id set to
    // that lookup's id, so only one missing view is ever reported.
    missingId: {
      id = R.id.productitem_current_price;
      TextView productitemCurrentPrice = ViewBindings.findChildViewById(rootView, id);
      if (productitemCurrentPrice == null) {
        break missingId;
      }

      id = R.id.productitem_market_price;
      ShpStrikeoutTextView productitemMarketPrice = ViewBindings.findChildViewById(rootView, id);
      if (productitemMarketPrice == null) {
        break missingId;
      }

      id = R.id.productitem_price_hint;
      TextView productitemPriceHint = ViewBindings.findChildViewById(rootView, id);
      if (productitemPriceHint == null) {
        break missingId;
      }

      id = R.id.productitem_price_hint_divider;
      View productitemPriceHintDivider = ViewBindings.findChildViewById(rootView, id);
      if (productitemPriceHintDivider == null) {
        // The divider is required like the texts; its absence fails the whole bind, even though it
        // displays nothing itself.
        break missingId;
      }

      id = R.id.productitem_price_hint_quote_hint;
      TextView productitemPriceHintQuoteHint = ViewBindings.findChildViewById(rootView, id);
      if (productitemPriceHintQuoteHint == null) {
        break missingId;
      }

      id = R.id.productitem_price_secondary_hint;
      TextView productitemPriceSecondaryHint = ViewBindings.findChildViewById(rootView, id);
      if (productitemPriceSecondaryHint == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null. The root cast fails with
      // ClassCastException if the root is not a ConstraintLayout.
      return new ShpLayoutItemPageBriefPriceBinding((ConstraintLayout) rootView,
          productitemCurrentPrice, productitemMarketPrice, productitemPriceHint,
          productitemPriceHintDivider, productitemPriceHintQuoteHint,
          productitemPriceSecondaryHint);
    }
    // Resolves the failing id to its full name. For example, a missing secondary hint gives a
    // message ending in id/productitem_price_secondary_hint.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
