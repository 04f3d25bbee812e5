/*
 * Binds the similar-product layout, a LinearLayout root holding a header and a list box, into
 * typed fields. inflate hands the inflated root to bind. bind treats the root itself as the
 * container, then finds the header, wrapped in its own binding, and the list box by ID. A missing
 * child ends bind with an exception naming it.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpLayoutItemPageSimilarProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView, since bind passes the root for both.
   */
  @NonNull
  public final LinearLayout productitemSimilarContainer;

  @NonNull
  public final ShpListitemHeaderWithBubbleBinding productitemSimilarHeader;

  @NonNull
  public final LinearLayout productitemSimilarListbox;

  private ShpLayoutItemPageSimilarProductBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout productitemSimilarContainer,
      @NonNull ShpListitemHeaderWithBubbleBinding productitemSimilarHeader,
      @NonNull LinearLayout productitemSimilarListbox) {
    this.rootView = rootView;
    this.productitemSimilarContainer = productitemSimilarContainer;
    this.productitemSimilarHeader = productitemSimilarHeader;
    this.productitemSimilarListbox = productitemSimilarListbox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutItemPageSimilarProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutItemPageSimilarProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only used to build layout params and attaching happens below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.shp_layout_item_page_similar_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutItemPageSimilarProductBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is the container, so it needs no lookup and no id is set for it; a root of
      // another type throws ClassCastException here, not the missing-ID error.
      LinearLayout productitemSimilarContainer = (LinearLayout) rootView;

      id = R.id.productitem_similar_header;
      View productitemSimilarHeader = ViewBindings.findChildViewById(rootView, id);
      if (productitemSimilarHeader == null) {
        break missingId;
      }
      // A view missing inside the header layout throws from this nested bind before the list box
      // is checked.
      ShpListitemHeaderWithBubbleBinding binding_productitemSimilarHeader = ShpListitemHeaderWithBubbleBinding.bind(productitemSimilarHeader);

      id = R.id.productitem_similar_listbox;
      LinearLayout productitemSimilarListbox = ViewBindings.findChildViewById(rootView, id);
      if (productitemSimilarListbox == null) {
        break missingId;
      }

      return new ShpLayoutItemPageSimilarProductBinding((LinearLayout) rootView,
          productitemSimilarContainer, binding_productitemSimilarHeader,
          productitemSimilarListbox);
    }
    // id still holds the last ID tried, the one not found; if only the list box is missing, the
    // message names productitem_similar_listbox.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
