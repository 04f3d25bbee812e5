/*
 * Wraps the price-comparison provider row layout so callers reach its four child views as typed
 * fields instead of looking them up by id. Both inflate overloads end in bind. bind resolves each
 * required view under the root and builds the instance through the private constructor, so every
 * instance holds non-null views. A layout missing any of the ids makes bind throw instead of
 * returning a partial object, and the root must be a ConstraintLayout because bind casts it.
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
import com.yahoo.mobile.client.android.monocle.pricecomparison.view.MNCLowestPriceTag;

public final class AucLandingPagePriceComparisonItemProviderRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MNCLowestPriceTag tagLowestPrice;

  @NonNull
  public final TextView tvNumberBadge;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so bind is the only way to create an instance, and bind passes only views it has
   * already checked for null.
   */
  private AucLandingPagePriceComparisonItemProviderRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull MNCLowestPriceTag tagLowestPrice, @NonNull TextView tvNumberBadge,
      @NonNull TextView tvPrice, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tagLowestPrice = tagLowestPrice;
    this.tvNumberBadge = tvNumberBadge;
    this.tvPrice = tvPrice;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLandingPagePriceComparisonItemProviderRowBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLandingPagePriceComparisonItemProviderRowBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but false lets the inflater size the root from the parent's layout params
    // while still returning the layout's own root rather than parent; attaching is then done by
    // hand below.
    View root = inflater.inflate(R.layout.auc_landing_page_price_comparison_item_provider_row, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since it is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLandingPagePriceComparisonItemProviderRowBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Each lookup sets id before searching, so a break leaves id holding the view that was not
    // found; reaching the return means all four were found.
    missingId: {
      id = R.id.tag_lowest_price;
      MNCLowestPriceTag tagLowestPrice = ViewBindings.findChildViewById(rootView, id);
      if (tagLowestPrice == null) {
        break missingId;
      }

      id = R.id.tv_number_badge;
      TextView tvNumberBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvNumberBadge == null) {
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

      // Throws ClassCastException if rootView is not a ConstraintLayout, for example when bind is
      // handed the root of another layout.
      return new AucLandingPagePriceComparisonItemProviderRowBinding((ConstraintLayout) rootView,
          tagLowestPrice, tvNumberBadge, tvPrice, tvTitle);
    }
    // getResourceName gives the full package:type/entry name, so a missing tv_price yields a
    // message ending in id/tv_price; the NullPointerException propagates to the caller.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
