/*
 * Gives typed access to the views of the hot-sale board tab layout: a coordinator container, a
 * loading progress bar, a tab strip and a ViewPager2. Inflation hands the new root to bind, which
 * looks those four up by ID in that order. It returns a binding holding them together with the
 * FrameLayout root. If any lookup returns null, binding stops there and a NullPointerException
 * reports that ID's resource name, so the views after it are never searched.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoFragmentHotSaleBoardTabBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CoordinatorLayout hotSaleBoardContentContainer;

  @NonNull
  public final ProgressBar hotSaleBoardLoadingProgress;

  @NonNull
  public final TabLayout hotSaleBoardTabLayout;

  @NonNull
  public final ViewPager2 hotSaleBoardViewpager;

  private StoFragmentHotSaleBoardTabBinding(@NonNull FrameLayout rootView,
      @NonNull CoordinatorLayout hotSaleBoardContentContainer,
      @NonNull ProgressBar hotSaleBoardLoadingProgress, @NonNull TabLayout hotSaleBoardTabLayout,
      @NonNull ViewPager2 hotSaleBoardViewpager) {
    this.rootView = rootView;
    this.hotSaleBoardContentContainer = hotSaleBoardContentContainer;
    this.hotSaleBoardLoadingProgress = hotSaleBoardLoadingProgress;
    this.hotSaleBoardTabLayout = hotSaleBoardTabLayout;
    this.hotSaleBoardViewpager = hotSaleBoardViewpager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentHotSaleBoardTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, which leaves the caller to add getRoot() to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentHotSaleBoardTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_fragment_hot_sale_board_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentHotSaleBoardTabBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so that, on a break, it holds exactly the ID that was not
    // found; for example, a missing tab layout leaves id as hot_sale_board_tab_layout.
    missingId: {
      id = R.id.hot_sale_board_content_container;
      CoordinatorLayout hotSaleBoardContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (hotSaleBoardContentContainer == null) {
        break missingId;
      }

      id = R.id.hot_sale_board_loading_progress;
      ProgressBar hotSaleBoardLoadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (hotSaleBoardLoadingProgress == null) {
        break missingId;
      }

      id = R.id.hot_sale_board_tab_layout;
      TabLayout hotSaleBoardTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (hotSaleBoardTabLayout == null) {
        break missingId;
      }

      id = R.id.hot_sale_board_viewpager;
      ViewPager2 hotSaleBoardViewpager = ViewBindings.findChildViewById(rootView, id);
      if (hotSaleBoardViewpager == null) {
        break missingId;
      }

      // This point is reached only when all four lookups succeeded, and the cast requires the
      // layout's root element to be a FrameLayout.
      return new StoFragmentHotSaleBoardTabBinding((FrameLayout) rootView,
          hotSaleBoardContentContainer, hotSaleBoardLoadingProgress, hotSaleBoardTabLayout,
          hotSaleBoardViewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
