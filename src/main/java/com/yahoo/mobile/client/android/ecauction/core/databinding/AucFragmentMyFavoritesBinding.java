/*
 * Gives typed access to the views of the auc_fragment_my_favorites layout: an app bar, a
 * coordinator, a tab layout and a ViewPager2 under a FrameLayout root. inflate builds the tree
 * from the layout resource and passes its root to bind. bind looks up the four children in a fixed
 * order and throws at the first one missing. It constructs the binding only when all are found,
 * and its fields are final from then on.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentMyFavoritesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CoordinatorLayout coordinateLayout;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private AucFragmentMyFavoritesBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull CoordinatorLayout coordinateLayout,
      @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.coordinateLayout = coordinateLayout;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentMyFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the layout's root gets no parent-based layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentMyFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; attachToParent true adds the root below and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.auc_fragment_my_favorites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentMyFavoritesBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each search, so a break leaves the first missing view's id and skips
    // the remaining lookups.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.coordinate_layout;
      CoordinatorLayout coordinateLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinateLayout == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout.
      return new AucFragmentMyFavoritesBinding((FrameLayout) rootView, appBar, coordinateLayout,
          tabLayout, viewPager);
    }
    // For example, if the app bar, coordinator and tab layout are found but the pager is not, id
    // is R.id.view_pager. The message then ends with package:id/view_pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
