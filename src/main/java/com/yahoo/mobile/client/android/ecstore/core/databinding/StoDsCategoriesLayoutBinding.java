/*
 * Binds the categories layout: a LinearLayout root with an all-categories MaterialButton and a
 * RecyclerView. Either inflate overload produces the root and hands it to bind. bind requires both
 * views and checks the button before the list, so when both are absent the exception names the
 * button's id.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoDsCategoriesLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnAllCategories;

  @NonNull
  public final RecyclerView rvDsCategories;

  private StoDsCategoriesLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnAllCategories, @NonNull RecyclerView rvDsCategories) {
    this.rootView = rootView;
    this.btnAllCategories = btnAllCategories;
    this.rvDsCategories = rvDsCategories;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoDsCategoriesLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoDsCategoriesLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; attachment is the explicit addView below, which throws
    // if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.sto_ds_categories_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoDsCategoriesLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_all_categories;
      MaterialButton btnAllCategories = ViewBindings.findChildViewById(rootView, id);
      if (btnAllCategories == null) {
        break missingId;
      }

      id = R.id.rv_ds_categories;
      RecyclerView rvDsCategories = ViewBindings.findChildViewById(rootView, id);
      if (rvDsCategories == null) {
        break missingId;
      }

      // The root must be a LinearLayout, and it is cast only once both children have been found.
      return new StoDsCategoriesLayoutBinding((LinearLayout) rootView, btnAllCategories,
          rvDsCategories);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
