/*
 * Binds the category button layout, which is inflated straight into a parent the caller supplies
 * rather than under a root of its own. inflate attaches the layout to that parent and binds the
 * parent itself. As a result, getRoot returns the parent, and both lookups search the whole
 * parent, which may hold other children as well.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

import java.util.Objects;

public final class AucMainCategoryButtonBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate, or whatever view bind was given, and is not cast to a
   * narrower type.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivCategory;

  @NonNull
  public final TextView tvCategory;

  private AucMainCategoryButtonBinding(@NonNull View rootView, @NonNull ImageView ivCategory,
      @NonNull TextView tvCategory) {
    this.rootView = rootView;
    this.ivCategory = ivCategory;
    this.tvCategory = tvCategory;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AucMainCategoryButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here, before any inflation, with a NullPointerException whose message is
    // "parent".
    Objects.requireNonNull(parent, "parent");
    // With a non-null root, this inflate overload attaches the inflated views to parent and
    // returns parent, so the result is not kept and parent is bound instead.
    inflater.inflate(R.layout.auc_main_category_button, parent);
    return bind(parent);
  }

  @NonNull
  public static AucMainCategoryButtonBinding bind(@NonNull View rootView) {
    // id holds the last id looked up, reported by name if that view is missing.
    int id;
    // A missing ivCategory stops binding at the first lookup, and tvCategory is searched only once
    // ivCategory has been found.
    missingId: {
      id = R.id.ivCategory;
      ImageView ivCategory = ViewBindings.findChildViewById(rootView, id);
      if (ivCategory == null) {
        break missingId;
      }

      id = R.id.tvCategory;
      TextView tvCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvCategory == null) {
        break missingId;
      }

      return new AucMainCategoryButtonBinding(rootView, ivCategory, tvCategory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
