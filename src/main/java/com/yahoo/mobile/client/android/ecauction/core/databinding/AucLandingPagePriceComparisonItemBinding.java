/*
 * Wraps one item layout that holds a cover image, a title and three included provider rows, each
 * row wrapped by the same nested binding class. bind finds each child by id, turns each row's view
 * into its own nested binding, and constructs this binding once all the lookups succeed. The
 * inflate overloads supply it with a freshly inflated root. No field reuses the root, so getRoot
 * is the only way to reach it.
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
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucLandingPagePriceComparisonItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ECSuperImageView ivCover;

  /**
   * Three separate instances of one binding class, each bound to the view under its own id, so the
   * rows can be filled independently.
   */
  @NonNull
  public final AucLandingPagePriceComparisonItemProviderRowBinding providerRow1;

  @NonNull
  public final AucLandingPagePriceComparisonItemProviderRowBinding providerRow2;

  @NonNull
  public final AucLandingPagePriceComparisonItemProviderRowBinding providerRow3;

  @NonNull
  public final TextView tvTitle;

  private AucLandingPagePriceComparisonItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ECSuperImageView ivCover,
      @NonNull AucLandingPagePriceComparisonItemProviderRowBinding providerRow1,
      @NonNull AucLandingPagePriceComparisonItemProviderRowBinding providerRow2,
      @NonNull AucLandingPagePriceComparisonItemProviderRowBinding providerRow3,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.providerRow1 = providerRow1;
    this.providerRow2 = providerRow2;
    this.providerRow3 = providerRow3;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLandingPagePriceComparisonItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLandingPagePriceComparisonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false. With attachToParent true, the view is added through addView,
    // which throws on a null parent.
    View root = inflater.inflate(R.layout.auc_landing_page_price_comparison_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLandingPagePriceComparisonItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run cover, row 1, row 2, row 3, title. If row 2 and the title are both absent, the
      // message names only provider_row_2.
      id = R.id.iv_cover;
      ECSuperImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.provider_row_1;
      // The row view is only null-checked here. Its own children are resolved by the nested bind
      // on the next line, and a miss there throws from that bind.
      View providerRow1 = ViewBindings.findChildViewById(rootView, id);
      if (providerRow1 == null) {
        break missingId;
      }
      AucLandingPagePriceComparisonItemProviderRowBinding binding_providerRow1 = AucLandingPagePriceComparisonItemProviderRowBinding.bind(providerRow1);

      id = R.id.provider_row_2;
      View providerRow2 = ViewBindings.findChildViewById(rootView, id);
      if (providerRow2 == null) {
        break missingId;
      }
      AucLandingPagePriceComparisonItemProviderRowBinding binding_providerRow2 = AucLandingPagePriceComparisonItemProviderRowBinding.bind(providerRow2);

      id = R.id.provider_row_3;
      View providerRow3 = ViewBindings.findChildViewById(rootView, id);
      if (providerRow3 == null) {
        break missingId;
      }
      // The same bind is applied to each row view in turn, giving three bindings that share a
      // class but not views.
      AucLandingPagePriceComparisonItemProviderRowBinding binding_providerRow3 = AucLandingPagePriceComparisonItemProviderRowBinding.bind(providerRow3);

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup. A root that is not a ConstraintLayout
      // therefore surfaces as a ClassCastException only when all children were found.
      return new AucLandingPagePriceComparisonItemBinding((ConstraintLayout) rootView, ivCover,
          binding_providerRow1, binding_providerRow2, binding_providerRow3, tvTitle);
    }
    // Reached only by a break, with id naming the child that returned null. Nested row failures
    // throw earlier from their own bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
