/*
 * Inflates or wraps the pending-bubble pager layout and holds typed references to its tab layout,
 * view pager and toolbar. Both inflate overloads end in bind, which looks up each required child
 * by ID and throws if one is absent, so a returned binding has every field set.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_pending_bubble_pager layout.
 */
public final class TdsFragmentPendingBubblePagerBinding implements ViewBinding {
  /**
   * This field is private, so callers reach it through getRoot. bind casts the supplied root to
   * ConstraintLayout, so a root of another type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabLayout tdsPendingBubblesTabLayout;

  @NonNull
  public final ViewPager2 tdsPendingBubblesViewpager;

  @NonNull
  public final Toolbar tdsToolbar;

  /**
   * The constructor is private, so instances come only from bind after every lookup has succeeded.
   */
  private TdsFragmentPendingBubblePagerBinding(@NonNull ConstraintLayout rootView, @NonNull TabLayout tdsPendingBubblesTabLayout, @NonNull ViewPager2 tdsPendingBubblesViewpager, @NonNull Toolbar tdsToolbar) {
    this.rootView = rootView;
    this.tdsPendingBubblesTabLayout = tdsPendingBubblesTabLayout;
    this.tdsPendingBubblesViewpager = tdsPendingBubblesViewpager;
    this.tdsToolbar = tdsToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentPendingBubblePagerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout parameters are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentPendingBubblePagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This inflates with attachToRoot false even when attaching, because passing true would return
    // the parent instead of the layout root that bind needs. When attachToParent is true, parent
    // must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.tds_fragment_pending_bubble_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentPendingBubblePagerBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching. Breaking out therefore leaves id naming the
    // first absent view, checked in the order tab layout, pager, toolbar.
    missingId: {
      id = R.id.tds_pending_bubbles_tab_layout;
      TabLayout tdsPendingBubblesTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tdsPendingBubblesTabLayout == null) {
        break missingId;
      }

      id = R.id.tds_pending_bubbles_viewpager;
      ViewPager2 tdsPendingBubblesViewpager = ViewBindings.findChildViewById(rootView, id);
      if (tdsPendingBubblesViewpager == null) {
        break missingId;
      }

      id = R.id.tds_toolbar;
      Toolbar tdsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (tdsToolbar == null) {
        break missingId;
      }

      return new TdsFragmentPendingBubblePagerBinding((ConstraintLayout) rootView, tdsPendingBubblesTabLayout, tdsPendingBubblesViewpager, tdsToolbar);
    }
    // If the layout lacks tds_toolbar, the message is "Missing required view with ID: " followed
    // by the full resource name in package:id/tds_toolbar form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
