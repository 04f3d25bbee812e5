/*
 * Binds the shp_fragment_flagship_product_list layout, which has a LinearLayout root holding one
 * FrameLayout, fragmentContainerSearch, found by id. inflate inflates the layout detached, adds it
 * to parent on request, then passes the root to bind.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpFragmentFlagshipProductListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainerSearch;

  private ShpFragmentFlagshipProductListBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout fragmentContainerSearch) {
    this.rootView = rootView;
    this.fragmentContainerSearch = fragmentContainerSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentFlagshipProductListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the layout_
    // attributes on the layout's root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentFlagshipProductListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_fragment_flagship_product_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentFlagshipProductListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fragment_container_search;
      // This is the only lookup. If fragment_container_search is absent, the block is left and the
      // error below names that id.
      FrameLayout fragmentContainerSearch = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerSearch == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, so any other root type fails with
      // ClassCastException.
      return new ShpFragmentFlagshipProductListBinding((LinearLayout) rootView,
          fragmentContainerSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
