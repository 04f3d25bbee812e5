/*
 * Binds the shp_layout_item_page_item_to_item layout, a ConstraintLayout holding a divider, a hot
 * indicator, a title and a ShpRecyclerView, to typed fields. Either inflate overload builds the
 * tree and passes the root to bind. bind looks up the four children by id and casts the root for
 * the main-view field. The first missing child ends bind with a NullPointerException naming it, so
 * callers get either a fully filled binding or none.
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
import com.yahoo.mobile.client.android.ecshopping.ui.ShpRecyclerView;

public final class ShpLayoutItemPageItemToItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so the layout can use any view class for the divider.
   */
  @NonNull
  public final View shpLayoutItemPageItemToItemDivider;

  @NonNull
  public final TextView shpLayoutItemPageItemToItemHotIndicator;

  /**
   * Not a child: this is the root itself, the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout shpLayoutItemPageItemToItemMainView;

  @NonNull
  public final ShpRecyclerView shpLayoutItemPageItemToItemRecyclerView;

  @NonNull
  public final TextView shpLayoutItemPageItemToItemTitle;

  private ShpLayoutItemPageItemToItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull View shpLayoutItemPageItemToItemDivider,
      @NonNull TextView shpLayoutItemPageItemToItemHotIndicator,
      @NonNull ConstraintLayout shpLayoutItemPageItemToItemMainView,
      @NonNull ShpRecyclerView shpLayoutItemPageItemToItemRecyclerView,
      @NonNull TextView shpLayoutItemPageItemToItemTitle) {
    this.rootView = rootView;
    this.shpLayoutItemPageItemToItemDivider = shpLayoutItemPageItemToItemDivider;
    this.shpLayoutItemPageItemToItemHotIndicator = shpLayoutItemPageItemToItemHotIndicator;
    this.shpLayoutItemPageItemToItemMainView = shpLayoutItemPageItemToItemMainView;
    this.shpLayoutItemPageItemToItemRecyclerView = shpLayoutItemPageItemToItemRecyclerView;
    this.shpLayoutItemPageItemToItemTitle = shpLayoutItemPageItemToItemTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutItemPageItemToItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent, not attached; the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutItemPageItemToItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; with attachToParent true a null parent makes
    // addView throw.
    View root = inflater.inflate(R.layout.shp_layout_item_page_item_to_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutItemPageItemToItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // id tracks the view being looked up, so the error after a break names the one that failed;
      // e.g. divider and hot indicator found but recyclerView missing leaves id at the
      // recyclerView id.
      id = R.id.shp_layout_item_page_item_to_item_divider;
      View shpLayoutItemPageItemToItemDivider = ViewBindings.findChildViewById(rootView, id);
      if (shpLayoutItemPageItemToItemDivider == null) {
        break missingId;
      }

      id = R.id.shp_layout_item_page_item_to_item_hot_indicator;
      TextView shpLayoutItemPageItemToItemHotIndicator = ViewBindings.findChildViewById(rootView, id);
      if (shpLayoutItemPageItemToItemHotIndicator == null) {
        break missingId;
      }

      // The root is cast here, between lookups, so a root that is not a ConstraintLayout fails
      // with ClassCastException once the divider and hot indicator were found, before the recycler
      // view is checked.
      ConstraintLayout shpLayoutItemPageItemToItemMainView = (ConstraintLayout) rootView;

      id = R.id.shp_layout_item_page_item_to_item_recyclerView;
      ShpRecyclerView shpLayoutItemPageItemToItemRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (shpLayoutItemPageItemToItemRecyclerView == null) {
        break missingId;
      }

      id = R.id.shp_layout_item_page_item_to_item_title;
      TextView shpLayoutItemPageItemToItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (shpLayoutItemPageItemToItemTitle == null) {
        break missingId;
      }

      // The root is passed twice: as rootView and as shpLayoutItemPageItemToItemMainView.
      return new ShpLayoutItemPageItemToItemBinding((ConstraintLayout) rootView,
          shpLayoutItemPageItemToItemDivider, shpLayoutItemPageItemToItemHotIndicator,
          shpLayoutItemPageItemToItemMainView, shpLayoutItemPageItemToItemRecyclerView,
          shpLayoutItemPageItemToItemTitle);
    }
    // getResourceName gives the readable name of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
