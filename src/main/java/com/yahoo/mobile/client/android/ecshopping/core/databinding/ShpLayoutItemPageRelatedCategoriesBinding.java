/*
 * Binds a related-categories layout: a LinearLayout root that contains a nested LinearLayout with
 * id item_page_related_categories. bind makes a single lookup, and the
 * productitemCategoryPathsContainer field is the root itself. Both inflate overloads end in bind.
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

public final class ShpLayoutItemPageRelatedCategoriesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemPageRelatedCategories;

  @NonNull
  public final LinearLayout productitemCategoryPathsContainer;

  private ShpLayoutItemPageRelatedCategoriesBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemPageRelatedCategories,
      @NonNull LinearLayout productitemCategoryPathsContainer) {
    this.rootView = rootView;
    this.itemPageRelatedCategories = itemPageRelatedCategories;
    this.productitemCategoryPathsContainer = productitemCategoryPathsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutItemPageRelatedCategoriesBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutItemPageRelatedCategoriesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the view by hand when asked; attachToParent true with
    // a null parent cannot succeed.
    View root = inflater.inflate(R.layout.shp_layout_item_page_related_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutItemPageRelatedCategoriesBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, item_page_related_categories is the only id this exception can ever
    // name.
    missingId: {
      id = R.id.item_page_related_categories;
      LinearLayout itemPageRelatedCategories = ViewBindings.findChildViewById(rootView, id);
      if (itemPageRelatedCategories == null) {
        break missingId;
      }

      // Reusing the root as the container means a root of the wrong type fails with
      // ClassCastException rather than the missing-view message.
      LinearLayout productitemCategoryPathsContainer = (LinearLayout) rootView;

      return new ShpLayoutItemPageRelatedCategoriesBinding((LinearLayout) rootView,
          itemPageRelatedCategories, productitemCategoryPathsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
