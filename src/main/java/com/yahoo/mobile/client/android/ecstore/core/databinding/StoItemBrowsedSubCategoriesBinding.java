/*
 * Wraps the sto_item_browsed_sub_categories layout so callers reach its root LinearLayout, its
 * sub-category layout and its title TextView through typed fields instead of repeated id lookups.
 * Both inflate overloads end in bind, which checks the children and builds the instance. The
 * constructor is private, so every binding has passed those checks.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoBrowsedSubCategoriesLayout;

public final class StoItemBrowsedSubCategoriesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final StoBrowsedSubCategoriesLayout browsedSubCategoriesLayout;

  @NonNull
  public final TextView browsedSubCategoriesTitle;

  private StoItemBrowsedSubCategoriesBinding(@NonNull LinearLayout rootView,
      @NonNull StoBrowsedSubCategoriesLayout browsedSubCategoriesLayout,
      @NonNull TextView browsedSubCategoriesTitle) {
    this.rootView = rootView;
    this.browsedSubCategoriesLayout = browsedSubCategoriesLayout;
    this.browsedSubCategoriesTitle = browsedSubCategoriesTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment, so the root gets no layout
   * parameters from a container.
   */
  @NonNull
  public static StoItemBrowsedSubCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only for layout parameters during inflation. Attaching is done afterwards
   * with addView when attachToParent is true, so that case needs a non-null parent.
   */
  @NonNull
  public static StoItemBrowsedSubCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_item_browsed_sub_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemBrowsedSubCategoriesBinding bind(@NonNull View rootView) {
    // On a missing child view, leaves the block with id set to that view's id.
    int id;
    // Children are checked in declaration order, so when both are absent the message names
    // browsed_sub_categories_layout, the first one checked.
    missingId: {
      id = R.id.browsed_sub_categories_layout;
      StoBrowsedSubCategoriesLayout browsedSubCategoriesLayout = ViewBindings.findChildViewById(rootView, id);
      if (browsedSubCategoriesLayout == null) {
        break missingId;
      }

      id = R.id.browsed_sub_categories_title;
      TextView browsedSubCategoriesTitle = ViewBindings.findChildViewById(rootView, id);
      if (browsedSubCategoriesTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other view type fails here with
      // ClassCastException.
      return new StoItemBrowsedSubCategoriesBinding((LinearLayout) rootView,
          browsedSubCategoriesLayout, browsedSubCategoriesTitle);
    }
    // getResourceName gives the package:type/entry form, so an absent title yields a message
    // ending in ":id/browsed_sub_categories_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
