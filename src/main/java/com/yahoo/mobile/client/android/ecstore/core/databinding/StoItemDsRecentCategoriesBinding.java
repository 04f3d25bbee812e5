/*
 * Binds a linear layout that holds four included recent-category blocks, each wrapped in its own
 * StoIncludeRecentCategoryBinding. bind finds each include by id and binds it before moving to the
 * next, so the nested bindings are built in order from 1 to 4. If an include is absent, bind
 * throws a NullPointerException naming that id. Both inflate overloads create
 * R.layout.sto_item_ds_recent_categories and hand the result to bind.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemDsRecentCategoriesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The four fields share one type. Their order matches recent_category_1 through
   * recent_category_4 as looked up in bind.
   */
  @NonNull
  public final StoIncludeRecentCategoryBinding recentCategory1;

  @NonNull
  public final StoIncludeRecentCategoryBinding recentCategory2;

  @NonNull
  public final StoIncludeRecentCategoryBinding recentCategory3;

  @NonNull
  public final StoIncludeRecentCategoryBinding recentCategory4;

  private StoItemDsRecentCategoriesBinding(@NonNull LinearLayout rootView,
      @NonNull StoIncludeRecentCategoryBinding recentCategory1,
      @NonNull StoIncludeRecentCategoryBinding recentCategory2,
      @NonNull StoIncludeRecentCategoryBinding recentCategory3,
      @NonNull StoIncludeRecentCategoryBinding recentCategory4) {
    this.rootView = rootView;
    this.recentCategory1 = recentCategory1;
    this.recentCategory2 = recentCategory2;
    this.recentCategory3 = recentCategory3;
    this.recentCategory4 = recentCategory4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemDsRecentCategoriesBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so the error after the labelled block can
    // name the include that was not found.
    int id;
    missingId: {
      id = R.id.recent_category_1;
      View recentCategory1 = ViewBindings.findChildViewById(rootView, id);
      if (recentCategory1 == null) {
        break missingId;
      }
      // The nested bind runs as soon as its view is found. If recent_category_3 is missing, the
      // first two nested bindings have already been built and are dropped when the exception is
      // thrown. Any exception from a nested bind passes out unchanged.
      StoIncludeRecentCategoryBinding binding_recentCategory1 = StoIncludeRecentCategoryBinding.bind(recentCategory1);

      id = R.id.recent_category_2;
      View recentCategory2 = ViewBindings.findChildViewById(rootView, id);
      if (recentCategory2 == null) {
        break missingId;
      }
      StoIncludeRecentCategoryBinding binding_recentCategory2 = StoIncludeRecentCategoryBinding.bind(recentCategory2);

      id = R.id.recent_category_3;
      View recentCategory3 = ViewBindings.findChildViewById(rootView, id);
      if (recentCategory3 == null) {
        break missingId;
      }
      StoIncludeRecentCategoryBinding binding_recentCategory3 = StoIncludeRecentCategoryBinding.bind(recentCategory3);

      id = R.id.recent_category_4;
      View recentCategory4 = ViewBindings.findChildViewById(rootView, id);
      if (recentCategory4 == null) {
        break missingId;
      }
      StoIncludeRecentCategoryBinding binding_recentCategory4 = StoIncludeRecentCategoryBinding.bind(recentCategory4);

      // The root is cast to LinearLayout only after all four includes are bound. A root of another
      // class throws ClassCastException here.
      return new StoItemDsRecentCategoriesBinding((LinearLayout) rootView, binding_recentCategory1,
          binding_recentCategory2, binding_recentCategory3, binding_recentCategory4);
    }
    // For example, if recent_category_2 is missing, id is still R.id.recent_category_2, and its
    // full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static StoItemDsRecentCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemDsRecentCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides layout params without attaching. attachToParent true requires a non-null
    // parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.sto_item_ds_recent_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
