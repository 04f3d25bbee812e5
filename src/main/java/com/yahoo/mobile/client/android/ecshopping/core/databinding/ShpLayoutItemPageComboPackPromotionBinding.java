/*
 * Binds the shp_layout_item_page_combo_pack_promotion layout, a LinearLayout root with a header
 * section and an item container, to typed fields. The header is an included layout: bind finds its
 * root by id and wraps it in ShpListitemHeaderWithBubbleBinding, then finds the items container.
 * The binding is constructed only after both steps succeed. A missing view makes bind throw with
 * its resource name. inflate creates the tree and routes through the same bind.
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

public final class ShpLayoutItemPageComboPackPromotionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding over the included header layout, built from the view found by
   * combo_pack_promotion_header.
   */
  @NonNull
  public final ShpListitemHeaderWithBubbleBinding comboPackPromotionHeader;

  @NonNull
  public final LinearLayout comboPackPromotionItems;

  private ShpLayoutItemPageComboPackPromotionBinding(@NonNull LinearLayout rootView,
      @NonNull ShpListitemHeaderWithBubbleBinding comboPackPromotionHeader,
      @NonNull LinearLayout comboPackPromotionItems) {
    this.rootView = rootView;
    this.comboPackPromotionHeader = comboPackPromotionHeader;
    this.comboPackPromotionItems = comboPackPromotionItems;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutItemPageComboPackPromotionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutItemPageComboPackPromotionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives this layout's root; any attaching happens in the branch
    // below.
    View root = inflater.inflate(R.layout.shp_layout_item_page_combo_pack_promotion, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutItemPageComboPackPromotionBinding bind(@NonNull View rootView) {
    // Tracks the id of each lookup so a missing view can be named in the exception.
    int id;
    // Header is checked first, so when both views are absent the header's id is the one reported.
    missingId: {
      id = R.id.combo_pack_promotion_header;
      View comboPackPromotionHeader = ViewBindings.findChildViewById(rootView, id);
      if (comboPackPromotionHeader == null) {
        break missingId;
      }
      // The header view is wrapped in its own binding before the next lookup, so that wrapping
      // runs before the items container is checked.
      ShpListitemHeaderWithBubbleBinding bindcomboPackPromotionHeader = ShpListitemHeaderWithBubbleBinding.bind(comboPackPromotionHeader);

      id = R.id.combo_pack_promotion_items;
      LinearLayout comboPackPromotionItems = ViewBindings.findChildViewById(rootView, id);
      if (comboPackPromotionItems == null) {
        break missingId;
      }

      return new ShpLayoutItemPageComboPackPromotionBinding((LinearLayout) rootView,
          bindcomboPackPromotionHeader, comboPackPromotionItems);
    }
    // For example, a missing container produces a message ending in id/combo_pack_promotion_items.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
