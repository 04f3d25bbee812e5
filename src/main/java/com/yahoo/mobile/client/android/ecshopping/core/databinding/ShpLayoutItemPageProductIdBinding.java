/*
 * Holds the two AppCompatTextView children of a product-id layout with a ConstraintLayout root,
 * reached either by inflating the layout or by binding an existing root. The related-info holder
 * in this package calls bind on its item_page_product_id view, so that included view must meet
 * these same requirements.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpLayoutItemPageProductIdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView itemPageProductIdText;

  @NonNull
  public final AppCompatTextView itemPageProductIdTitle;

  private ShpLayoutItemPageProductIdBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView itemPageProductIdText,
      @NonNull AppCompatTextView itemPageProductIdTitle) {
    this.rootView = rootView;
    this.itemPageProductIdText = itemPageProductIdText;
    this.itemPageProductIdTitle = itemPageProductIdTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutItemPageProductIdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutItemPageProductIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout parameters; attaching is done separately
    // with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.shp_layout_item_page_product_id, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutItemPageProductIdBinding bind(@NonNull View rootView) {
    int id;
    // The title is checked only after the text view is found; if both are missing, the reported id
    // is item_page_product_id_text.
    missingId: {
      id = R.id.item_page_product_id_text;
      AppCompatTextView itemPageProductIdText = ViewBindings.findChildViewById(rootView, id);
      if (itemPageProductIdText == null) {
        break missingId;
      }

      id = R.id.item_page_product_id_title;
      AppCompatTextView itemPageProductIdTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemPageProductIdTitle == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a root of the wrong type raises
      // ClassCastException instead of the missing-view message.
      return new ShpLayoutItemPageProductIdBinding((ConstraintLayout) rootView, itemPageProductIdText,
          itemPageProductIdTitle);
    }
    // The id left from the failed step becomes a readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
