/*
 * Binds a header layout made of a ConstraintLayout root that holds a category strip, a divider, a
 * browse-all label, a title and a title background image. inflate produces the view tree and hands
 * it to bind, which resolves the five children by id in a fixed order. The binding is built only
 * when all five are present. The first missing id is turned into its resource name and reported in
 * a NullPointerException, so a layout edit that drops or renames one of these ids fails on the
 * first bind.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.URLImageView;

public final class ShpListitemDealsCategoryHeaderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

@NonNull
public final LinearLayout categories;

@NonNull
public final View divider;

@NonNull
public final TextView headerBrowseAll;

@NonNull
public final TextView title;

@NonNull
public final URLImageView titleBackground;

private ShpListitemDealsCategoryHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout categories, @NonNull View divider, @NonNull TextView headerBrowseAll,
      @NonNull TextView title, @NonNull URLImageView titleBackground) {
this.rootView = rootView;
this.categories = categories;
this.divider = divider;
this.headerBrowseAll = headerBrowseAll;
this.title = title;
this.titleBackground = titleBackground;
}

@Override
@NonNull
public ConstraintLayout getRoot() {
    return rootView;
  }

@NonNull
public static ShpListitemDealsCategoryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static ShpListitemDealsCategoryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so layout parameters come from parent; when attachToParent is
    // true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.shp_listitem_deals_category_header, parent, false);
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static ShpListitemDealsCategoryHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
  int id;
  // Lookups run in the order categories, divider, header_browse_all, title, title_background; a
  // break leaves id set to the child that was not found, so if both title and divider are missing,
  // the error names divider.
  missingId: {
    id = R.id.categories;
    // The result is assigned to the declared type, so a view of a different class under this id
    // surfaces as a ClassCastException rather than the missing-view error.
    LinearLayout categories = ViewBindings.findChildViewById(rootView, id);
    if (categories == null) {
        break missingId;
      }

    id = R.id.divider;
    View divider = ViewBindings.findChildViewById(rootView, id);
    if (divider == null) {
        break missingId;
      }

    id = R.id.header_browse_all;
    TextView headerBrowseAll = ViewBindings.findChildViewById(rootView, id);
    if (headerBrowseAll == null) {
        break missingId;
      }

    id = R.id.title;
    TextView title = ViewBindings.findChildViewById(rootView, id);
    if (title == null) {
        break missingId;
      }

    id = R.id.title_background;
    URLImageView titleBackground = ViewBindings.findChildViewById(rootView, id);
    if (titleBackground == null) {
        break missingId;
      }

    // Only reached when all five lookups succeed; the root must be a ConstraintLayout for this
    // cast to pass.
    return new ShpListitemDealsCategoryHeaderBinding((ConstraintLayout) rootView, categories,
        divider, headerBrowseAll, title, titleBackground);
  }
// The message carries the resource name, not the raw integer, so it can be matched to the layout
// file.
String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
