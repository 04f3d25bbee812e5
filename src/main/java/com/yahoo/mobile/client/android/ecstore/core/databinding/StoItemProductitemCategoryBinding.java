/*
 * Binds the category item layout, which holds a single button. inflate builds the tree under a
 * FrameLayout root, and bind finds the related_category MaterialButton beneath it, returning a
 * binding or throwing if the button is absent. The binding keeps the root for getRoot and exposes
 * the button as a public field.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemProductitemCategoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton relatedCategory;

  private StoItemProductitemCategoryBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton relatedCategory) {
    this.rootView = rootView;
    this.relatedCategory = relatedCategory;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemProductitemCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemProductitemCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root rather than parent. Attaching is
    // done by addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.sto_item_productitem_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemProductitemCategoryBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.related_category;
      MaterialButton relatedCategory = ViewBindings.findChildViewById(rootView, id);
      if (relatedCategory == null) {
        break missingId;
      }

      return new StoItemProductitemCategoryBinding((FrameLayout) rootView, relatedCategory);
    }
    // Only reached when the button lookup failed, so id is still R.id.related_category and the
    // message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
