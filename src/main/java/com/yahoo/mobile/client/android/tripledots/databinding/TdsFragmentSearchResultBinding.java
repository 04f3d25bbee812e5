/*
 * Wraps the search-result screen layout, a ConstraintLayout holding a TabLayout and a ViewPager2,
 * so callers get typed references instead of repeated view lookups. Both inflate overloads end in
 * bind, which resolves each child by ID once, and the instance it returns holds those references
 * unchanged.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_search_result layout.
 */
public final class TdsFragmentSearchResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabLayout tdsSearchTabLayout;

  @NonNull
  public final ViewPager2 tdsSearchViewpager;

  private TdsFragmentSearchResultBinding(@NonNull ConstraintLayout rootView, @NonNull TabLayout tdsSearchTabLayout, @NonNull ViewPager2 tdsSearchViewpager) {
    this.rootView = rootView;
    this.tdsSearchTabLayout = tdsSearchTabLayout;
    this.tdsSearchViewpager = tdsSearchViewpager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Tells the inflater not to attach, so the parent only supplies layout params, then attaches by
   * hand when asked. Passing true with a null parent fails at addView.
   */
  @NonNull
  public static TdsFragmentSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tds_fragment_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child in order. The id variable is set before every lookup, so a break
   * out of the labeled block leaves the ID that was missing. A root that is not a ConstraintLayout
   * fails the cast with ClassCastException.
   */
  @NonNull
  public static TdsFragmentSearchResultBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tds_search_tab_layout;
      TabLayout tdsSearchTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tdsSearchTabLayout == null) {
        break missingId;
      }

      id = R.id.tds_search_viewpager;
      ViewPager2 tdsSearchViewpager = ViewBindings.findChildViewById(rootView, id);
      if (tdsSearchViewpager == null) {
        break missingId;
      }

      return new TdsFragmentSearchResultBinding((ConstraintLayout) rootView, tdsSearchTabLayout, tdsSearchViewpager);
    }
    // Turns the numeric ID into its resource name. A missing pager, for example, reports the name
    // ending in id/tds_search_viewpager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
