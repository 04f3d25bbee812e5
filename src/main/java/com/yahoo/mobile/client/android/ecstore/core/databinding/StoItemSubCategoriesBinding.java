/*
 * Wraps the sto_item_sub_categories layout, whose root view is itself the StoSubCategoriesLayout,
 * so bind makes no child lookups. Both fields end up holding the same object, cast from the view
 * that bind receives. The inflate overloads create that view and hand it to bind.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoSubCategoriesLayout;

public final class StoItemSubCategoriesBinding implements ViewBinding {
  @NonNull
  private final StoSubCategoriesLayout rootView;

  @NonNull
  public final StoSubCategoriesLayout subCategoriesLayout;

  private StoItemSubCategoriesBinding(@NonNull StoSubCategoriesLayout rootView,
      @NonNull StoSubCategoriesLayout subCategoriesLayout) {
    this.rootView = rootView;
    this.subCategoriesLayout = subCategoriesLayout;
  }

  @Override
  @NonNull
  public StoSubCategoriesLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemSubCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemSubCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_item_sub_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemSubCategoriesBinding bind(@NonNull View rootView) {
    // This explicit null check stands in for the lookup failures other bindings rely on, since
    // this bind never calls findChildViewById.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the view being exposed, so subCategoriesLayout and getRoot return the same
    // instance. A root of another type throws ClassCastException here.
    StoSubCategoriesLayout subCategoriesLayout = (StoSubCategoriesLayout) rootView;

    return new StoItemSubCategoriesBinding((StoSubCategoriesLayout) rootView, subCategoriesLayout);
  }
}
