/*
 * Binds an item layout whose root is a StoL3CategoryPagerLayout, with no child lookups. Both
 * inflate overloads create the view and hand it to bind. bind rejects null and casts the root,
 * storing the same view as both the root and l3CategoryPagerLayout.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoL3CategoryPagerLayout;

public final class StoItemL3CategoryPagerBinding implements ViewBinding {
  @NonNull
  private final StoL3CategoryPagerLayout rootView;

  @NonNull
  public final StoL3CategoryPagerLayout l3CategoryPagerLayout;

  private StoItemL3CategoryPagerBinding(@NonNull StoL3CategoryPagerLayout rootView,
      @NonNull StoL3CategoryPagerLayout l3CategoryPagerLayout) {
    this.rootView = rootView;
    this.l3CategoryPagerLayout = l3CategoryPagerLayout;
  }

  @Override
  @NonNull
  public StoL3CategoryPagerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemL3CategoryPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemL3CategoryPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the inflater uses the parent only for layout parameters. The
    // explicit addView below does the attaching, and that call needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.sto_item_l3_category_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemL3CategoryPagerBinding bind(@NonNull View rootView) {
    // Fails fast with the parameter name, so a null view never reaches the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view is itself the bound layout.
    StoL3CategoryPagerLayout l3CategoryPagerLayout = (StoL3CategoryPagerLayout) rootView;

    // Both constructor arguments are the one root view. Passing a view of another class throws
    // ClassCastException at the cast instead of producing a binding.
    return new StoItemL3CategoryPagerBinding((StoL3CategoryPagerLayout) rootView,
        l3CategoryPagerLayout);
  }
}
