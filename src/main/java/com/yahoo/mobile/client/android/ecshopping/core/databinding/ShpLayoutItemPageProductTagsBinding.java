/*
 * Binds a tags layout whose root is a LinearLayout holding a FlexboxLayout of tags and a title
 * TextView. inflate and bind both end in bind, which resolves the two children by id and wraps
 * them together with the root in an immutable holder. productitemProductTagsContainer and the root
 * refer to the same LinearLayout.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpLayoutItemPageProductTagsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FlexboxLayout productitemProductTags;

  /**
   * Same object as rootView; it is filled from the root, not found by id.
   */
  @NonNull
  public final LinearLayout productitemProductTagsContainer;

  @NonNull
  public final TextView productitemProductTagsTitle;

  private ShpLayoutItemPageProductTagsBinding(@NonNull LinearLayout rootView,
      @NonNull FlexboxLayout productitemProductTags,
      @NonNull LinearLayout productitemProductTagsContainer,
      @NonNull TextView productitemProductTagsTitle) {
    this.rootView = rootView;
    this.productitemProductTags = productitemProductTags;
    this.productitemProductTagsContainer = productitemProductTagsContainer;
    this.productitemProductTagsTitle = productitemProductTagsTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutItemPageProductTagsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutItemPageProductTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and then calling addView keeps attaching under this method's control;
    // with attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.shp_layout_item_page_product_tags, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutItemPageProductTagsBinding bind(@NonNull View rootView) {
    int id;
    // The tags view is looked up before the title, so when both are missing the exception names
    // productitem_product_tags.
    missingId: {
      id = R.id.productitem_product_tags;
      FlexboxLayout productitemProductTags = ViewBindings.findChildViewById(rootView, id);
      if (productitemProductTags == null) {
        break missingId;
      }

      // No lookup or null check is needed because the root is the container; a root that is not a
      // LinearLayout fails here with ClassCastException.
      LinearLayout productitemProductTagsContainer = (LinearLayout) rootView;

      id = R.id.productitem_product_tags_title;
      TextView productitemProductTagsTitle = ViewBindings.findChildViewById(rootView, id);
      if (productitemProductTagsTitle == null) {
        break missingId;
      }

      return new ShpLayoutItemPageProductTagsBinding((LinearLayout) rootView, productitemProductTags,
          productitemProductTagsContainer, productitemProductTagsTitle);
    }
    // id still holds whichever lookup broke out of the block, and that id is what gets named in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
