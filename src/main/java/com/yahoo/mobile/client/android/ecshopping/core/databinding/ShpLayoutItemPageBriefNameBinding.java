/*
 * Binds the shp_layout_item_page_brief_name layout, a ConstraintLayout holding a product-name
 * text, a special-tag text and a Compose host, to typed fields. bind resolves the three children
 * by id in that order and builds the binding only when all are found. Otherwise it throws with the
 * first missing id's resource name. inflate creates the tree and delegates to bind.
 * ShpLayoutItemPageBriefBinding also reaches bind directly, with a view it found inside its own
 * layout.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpLayoutItemPageBriefNameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView productitemProductName;

  @NonNull
  public final TextView productitemSpecialTag;

  @NonNull
  public final ComposeView productitemYahooTag;

  private ShpLayoutItemPageBriefNameBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView productitemProductName, @NonNull TextView productitemSpecialTag,
      @NonNull ComposeView productitemYahooTag) {
    this.rootView = rootView;
    this.productitemProductName = productitemProductName;
    this.productitemSpecialTag = productitemSpecialTag;
    this.productitemYahooTag = productitemYahooTag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutItemPageBriefNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutItemPageBriefNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root proper layout params without adding
    // it; the explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.shp_layout_item_page_brief_name, parent, false);
    // A null parent combined with a true attachToParent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutItemPageBriefNameBinding bind(@NonNull View rootView) {
    // Tracks the id of each lookup so a missing view can be named in the exception.
    int id;
    // Lookups stop at the first null: a missing product name is reported even if the tag views are
    // also absent.
    missingId: {
      id = R.id.productitem_product_name;
      TextView productitemProductName = ViewBindings.findChildViewById(rootView, id);
      if (productitemProductName == null) {
        break missingId;
      }

      id = R.id.productitem_special_tag;
      TextView productitemSpecialTag = ViewBindings.findChildViewById(rootView, id);
      if (productitemSpecialTag == null) {
        break missingId;
      }

      id = R.id.productitem_yahoo_tag;
      ComposeView productitemYahooTag = ViewBindings.findChildViewById(rootView, id);
      if (productitemYahooTag == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind is handed a view that is not a
      // ConstraintLayout.
      return new ShpLayoutItemPageBriefNameBinding((ConstraintLayout) rootView,
          productitemProductName, productitemSpecialTag, productitemYahooTag);
    }
    // For example, a missing Compose host produces a message ending in id/productitem_yahoo_tag.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
