/*
 * Binds the flagship list item: a FrameLayout root and one RecyclerView found under recycler_view.
 * Every path to an instance goes through bind and its null check. Both fields are therefore
 * non-null and final once built.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.ecshopping.core.R;

/**
 * Handles for shp_listitem_flagship_gallery_flagship_list.
 */
public final class ShpListitemFlagshipGalleryFlagshipListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private ShpListitemFlagshipGalleryFlagshipListBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent, so the root stays detached.
   */
  @NonNull
  public static ShpListitemFlagshipGalleryFlagshipListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is told not to attach, and the root is added by hand only when attachToParent is
   * true. A null parent then throws NullPointerException.
   */
  @NonNull
  public static ShpListitemFlagshipGalleryFlagshipListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_listitem_flagship_gallery_flagship_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A view of the wrong class under recycler_view fails at the assignment, and a root that is not
   * a FrameLayout fails at the cast.
   */
  @NonNull
  public static ShpListitemFlagshipGalleryFlagshipListBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ShpListitemFlagshipGalleryFlagshipListBinding((FrameLayout) rootView, recyclerView);
    }
    // Reports recycler_view, the only id this method looks up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
