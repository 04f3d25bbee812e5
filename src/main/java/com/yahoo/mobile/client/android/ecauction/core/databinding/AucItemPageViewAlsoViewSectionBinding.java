/*
 * Binds the view-also-view section layout: a LinearLayout root wrapping one RecyclerView. inflate
 * builds the tree, and bind casts the root and looks up the list by id. bind throws a
 * NullPointerException naming the id when the list is absent.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucItemPageViewAlsoViewSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the root, because bind casts the root instead of searching for it.
   */
  @NonNull
  public final LinearLayout productItemViewAlsoViewContainer;

  @NonNull
  public final RecyclerView rvProductItemViewAlsoView;

  private AucItemPageViewAlsoViewSectionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout productItemViewAlsoViewContainer,
      @NonNull RecyclerView rvProductItemViewAlsoView) {
    this.rootView = rootView;
    this.productItemViewAlsoViewContainer = productItemViewAlsoViewContainer;
    this.rvProductItemViewAlsoView = rvProductItemViewAlsoView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucItemPageViewAlsoViewSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucItemPageViewAlsoViewSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. When attachToParent is true, the root is added by
    // hand and parent must be non-null.
    View root = inflater.inflate(R.layout.auc_item_page_view_also_view_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucItemPageViewAlsoViewSectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout throws a
      // ClassCastException before any missing id could be reported.
      LinearLayout productItemViewAlsoViewContainer = (LinearLayout) rootView;

      id = R.id.rv_product_item_view_also_view;
      RecyclerView rvProductItemViewAlsoView = ViewBindings.findChildViewById(rootView, id);
      if (rvProductItemViewAlsoView == null) {
        break missingId;
      }

      return new AucItemPageViewAlsoViewSectionBinding((LinearLayout) rootView,
          productItemViewAlsoViewContainer, rvProductItemViewAlsoView);
    }
    // Only rv_product_item_view_also_view can lead here, since it is the single lookup in the
    // block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
