/*
 * Ties the product item base layout to typed fields: a ConstraintLayout root wrapping a
 * FrameLayout container, a product footer, a seller footer and a divider view. Both inflate
 * overloads end in bind. bind takes the container field straight from the root and finds the other
 * four by id, throwing with the first missing id's resource name if any is absent. As a result the
 * root view can be reached twice, through getRoot and through containerFragmentProductItemBase.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.ProductFooterView;
import com.yahoo.mobile.client.android.ecauction.ui.ProductSellerFooterView;

public final class AucFragmentProductItemBaseBinding implements ViewBinding {
  /**
   * Reached only through getRoot, typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView: bind assigns the root itself here instead of looking up a child.
   */
  @NonNull
  public final ConstraintLayout containerFragmentProductItemBase;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ProductFooterView layoutProductItemFooter;

  @NonNull
  public final ProductSellerFooterView layoutProductItemSellerFooter;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View viewFooterDivider;

  /**
   * Private; bind is the only caller and passes rootView for both of the first two arguments.
   */
  private AucFragmentProductItemBaseBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout containerFragmentProductItemBase,
      @NonNull FrameLayout fragmentContainer,
      @NonNull ProductFooterView layoutProductItemFooter,
      @NonNull ProductSellerFooterView layoutProductItemSellerFooter,
      @NonNull View viewFooterDivider) {
    this.rootView = rootView;
    this.containerFragmentProductItemBase = containerFragmentProductItemBase;
    this.fragmentContainer = fragmentContainer;
    this.layoutProductItemFooter = layoutProductItemFooter;
    this.layoutProductItemSellerFooter = layoutProductItemSellerFooter;
    this.viewFooterDivider = viewFooterDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentProductItemBaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentProductItemBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when one is given; attaching happens only through addView
    // below, which needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.auc_fragment_product_item_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentProductItemBaseBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its id.
    int id;
    missingId: {
      // No lookup is made here, because findChildViewById searches only below rootView and never
      // matches rootView itself. A root that is not a ConstraintLayout throws ClassCastException
      // at this line, before any child is checked.
      ConstraintLayout containerFragmentProductItemBase = (ConstraintLayout) rootView;

      // From here on the order fixes which id the error names: a missing fragment_container is
      // reported ahead of a view_footer_divider that is also missing.
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.layout_product_item_footer;
      ProductFooterView layoutProductItemFooter = ViewBindings.findChildViewById(rootView, id);
      if (layoutProductItemFooter == null) {
        break missingId;
      }

      id = R.id.layout_product_item_seller_footer;
      ProductSellerFooterView layoutProductItemSellerFooter = ViewBindings.findChildViewById(rootView, id);
      if (layoutProductItemSellerFooter == null) {
        break missingId;
      }

      id = R.id.view_footer_divider;
      View viewFooterDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewFooterDivider == null) {
        break missingId;
      }

      // This repeats the cast on the same object, so the root field and
      // containerFragmentProductItemBase hold one reference.
      return new AucFragmentProductItemBaseBinding((ConstraintLayout) rootView,
          containerFragmentProductItemBase, fragmentContainer, layoutProductItemFooter,
          layoutProductItemSellerFooter, viewFooterDivider);
    }
    // The message carries the resource name of the id that failed last, which is the first missing
    // one in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
