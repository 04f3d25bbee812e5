/*
 * Inflates the item-to-item list item and holds references to a MaterialCardView and a title
 * TextView under a ConstraintLayout root. The two inflate overloads differ only in how they handle
 * parent and attachment. Both finish in bind, which resolves the card view and then the title. It
 * either returns the binding or throws with the missing id's resource name.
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

import com.google.android.material.card.MaterialCardView;
import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpListitemItemToItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView shpListitemItemToItemMncItemCardView;

  @NonNull
  public final TextView shpListitemItemToItemTextTitle;

  /**
   * Private; bind passes the card view first and the title second, matching this parameter order.
   */
  private ShpListitemItemToItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView shpListitemItemToItemMncItemCardView,
      @NonNull TextView shpListitemItemToItemTextTitle) {
    this.rootView = rootView;
    this.shpListitemItemToItemMncItemCardView = shpListitemItemToItemMncItemCardView;
    this.shpListitemItemToItemTextTitle = shpListitemItemToItemTextTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemItemToItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the root's layout_ attributes are not turned into
    // layout params here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemItemToItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_listitem_item_to_item, parent, false);
    // parent must be non-null when attaching, since addView is called directly on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemItemToItemBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the error below names the missing view.
    int id;
    // The labeled block lets each failed lookup exit with one break while id keeps the failing
    // resource id.
    missingId: {
      id = R.id.shp_listitem_item_to_item_mncItem_cardView;
      MaterialCardView shpListitemItemToItemMncItemCardView = ViewBindings.findChildViewById(rootView, id);
      if (shpListitemItemToItemMncItemCardView == null) {
        break missingId;
      }

      id = R.id.shp_listitem_item_to_item_text_title;
      TextView shpListitemItemToItemTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (shpListitemItemToItemTextTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout.
      return new ShpListitemItemToItemBinding((ConstraintLayout) rootView,
          shpListitemItemToItemMncItemCardView, shpListitemItemToItemTextTitle);
    }
    // Example: a found card view but a missing title leaves id at
    // R.id.shp_listitem_item_to_item_text_title, and that name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
