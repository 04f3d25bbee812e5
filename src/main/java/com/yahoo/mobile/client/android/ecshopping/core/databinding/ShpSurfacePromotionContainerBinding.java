/*
 * Binds the surface promotion container layout to typed fields: a FrameLayout root holding a
 * ViewPager2. Callers inflate it with or without a parent and may attach it; bind then finds the
 * pager under the root. The pager must exist and the root must be a FrameLayout. Otherwise binding
 * throws a NullPointerException naming the pager's resource, or a ClassCastException.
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
import androidx.viewpager2.widget.ViewPager2;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpSurfacePromotionContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewPager2 surfacePromotionViewpager;

  private ShpSurfacePromotionContainerBinding(@NonNull FrameLayout rootView,
      @NonNull ViewPager2 surfacePromotionViewpager) {
    this.rootView = rootView;
    this.surfacePromotionViewpager = surfacePromotionViewpager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflating with no parent and no attachment. The root gets no layout params from a
   * parent until the caller adds it somewhere.
   */
  @NonNull
  public static ShpSurfacePromotionContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpSurfacePromotionContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView rather than by the inflater, so bind always receives the
    // layout's own root instead of the parent. parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.shp_surface_promotion_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpSurfacePromotionContainerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.surface_promotion_viewpager;
      ViewPager2 surfacePromotionViewpager = ViewBindings.findChildViewById(rootView, id);
      if (surfacePromotionViewpager == null) {
        break missingId;
      }

      // The root is cast only after the pager is found, so a missing pager is reported before any
      // type mismatch of the root.
      return new ShpSurfacePromotionContainerBinding((FrameLayout) rootView,
          surfacePromotionViewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
