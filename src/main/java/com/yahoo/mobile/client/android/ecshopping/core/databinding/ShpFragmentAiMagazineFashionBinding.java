/*
 * Binds the fashion variant of the AI magazine fragment layout, whose frame root contains one
 * recycler view. bind looks that child up by ID, reuses the root as the coordinatorLayout field
 * and builds the binding, or throws naming the missing ID.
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

public final class ShpFragmentAiMagazineFashionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShpRecyclerView aiMagazineRecyclerView;

  /**
   * Despite the name this holds a FrameLayout, and it is the root view itself, set by cast in
   * bind.
   */
  @NonNull
  public final FrameLayout coordinatorLayout;

  private ShpFragmentAiMagazineFashionBinding(@NonNull FrameLayout rootView,
      @NonNull ShpRecyclerView aiMagazineRecyclerView, @NonNull FrameLayout coordinatorLayout) {
    this.rootView = rootView;
    this.aiMagazineRecyclerView = aiMagazineRecyclerView;
    this.coordinatorLayout = coordinatorLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentAiMagazineFashionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentAiMagazineFashionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the frame root as the view returned for bind; when attachToParent
    // is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.shp_fragment_ai_magazine_fashion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentAiMagazineFashionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ai_magazine_recycler_view;
      ShpRecyclerView aiMagazineRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (aiMagazineRecyclerView == null) {
        break missingId;
      }

      // Needs no null check, since the root came from the caller; a root that is not a FrameLayout
      // fails this cast.
      FrameLayout coordinatorLayout = (FrameLayout) rootView;

      return new ShpFragmentAiMagazineFashionBinding((FrameLayout) rootView, aiMagazineRecyclerView,
          coordinatorLayout);
    }
    // Only reachable when the recycler view lookup returned null, so the name is always that of
    // ai_magazine_recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
