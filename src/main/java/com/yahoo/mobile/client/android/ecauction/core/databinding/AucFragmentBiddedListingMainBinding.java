/*
 * Binds the bidded-listing main layout, a LinearLayout root holding a TabLayout and a ViewPager2.
 * inflate builds the tree from R.layout.auc_fragment_bidded_listing_main and passes it to bind,
 * which looks up the tab layout and then the pager, failing with a NullPointerException that names
 * the first absent ID.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentBiddedListingMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private AucFragmentBiddedListingMainBinding(@NonNull LinearLayout rootView,
      @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentBiddedListingMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentBiddedListingMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout parameters; when attachToParent is true it is added
    // below and must not be null.
    View root = inflater.inflate(R.layout.auc_fragment_bidded_listing_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentBiddedListingMainBinding bind(@NonNull View rootView) {
    int id;
    // Because id is assigned before each lookup, a missing tab_layout is reported even if
    // view_pager is also absent.
    missingId: {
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

      // Cast happens after both lookups, so a root that is not a LinearLayout throws
      // ClassCastException at this point.
      return new AucFragmentBiddedListingMainBinding((LinearLayout) rootView, tabLayout, viewPager);
    }
    // getResourceName converts the failing numeric ID into a readable name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
