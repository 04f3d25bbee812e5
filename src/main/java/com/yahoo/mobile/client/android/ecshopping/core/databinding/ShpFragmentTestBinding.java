/*
 * Binds shp_fragment_test: a FrameLayout root, also exposed as testContainer, holding a
 * ShpRecyclerView found by id. Both inflate overloads end in bind, which throws a
 * NullPointerException naming itemlist_view when that child is absent.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpRecyclerView;

public final class ShpFragmentTestBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShpRecyclerView itemlistView;

  /**
   * Same object as the private rootView, since bind assigns the root itself to this field.
   */
  @NonNull
  public final FrameLayout testContainer;

  private ShpFragmentTestBinding(@NonNull FrameLayout rootView,
      @NonNull ShpRecyclerView itemlistView, @NonNull FrameLayout testContainer) {
    this.rootView = rootView;
    this.itemlistView = itemlistView;
    this.testContainer = testContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView below rather than by the inflater, so the returned root stays
    // the inflated FrameLayout. A true attachToParent with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.shp_fragment_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentTestBinding bind(@NonNull View rootView) {
    int id = R.id.itemlist_view;
    ShpRecyclerView itemlistView = ViewBindings.findChildViewById(rootView, id);
    // With a single required view, the check throws in place, without the labeled block used by
    // the bindings that check several views.
    if (itemlistView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    FrameLayout testContainer = (FrameLayout) rootView;

    return new ShpFragmentTestBinding((FrameLayout) rootView, itemlistView, testContainer);
  }
}
