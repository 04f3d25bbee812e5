/*
 * Gives typed access to the categories item layout, whose root is a DsCategoriesLayout with no
 * other named children. The inflate overloads build the view tree and then call bind. bind checks
 * the root for null and casts it, so it can also wrap an existing view.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.DsCategoriesLayout;

public final class StoItemDsCategoriesBinding implements ViewBinding {
  @NonNull
  private final DsCategoriesLayout rootView;

  private StoItemDsCategoriesBinding(@NonNull DsCategoriesLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  @Override
  public DsCategoriesLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemDsCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and attachToParent false, so nothing gets
    // added to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemDsCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_item_ds_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemDsCategoriesBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The returned binding keeps this cast root, and getRoot later returns that same instance.
    return new StoItemDsCategoriesBinding((DsCategoriesLayout) rootView);
  }
}
