/*
 * Binds the auc_activity_ecauction screen layout: a CoordinatorLayout root with an app bar, an
 * included toolbar, a fake action bar with a home button and search text, an image-search icon, a
 * fragment container for tab content, a price-comparison button and a footer holding the bottom
 * navigation and a placeholder. bind finds each required child in a fixed order and wraps the
 * toolbar in its own AucToolbarBinding. The first child it cannot find stops it with a
 * NullPointerException naming that ID. Both inflate overloads build the tree and end in bind.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Placeholder;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.AucBottomNavigationView;

/**
 * A view binding class for the view auc_activity_ecauction.xml.
 *
 * <p>Provides access to all views in this layout.
 */
public final class AucActivityEcauctionBinding implements ViewBinding {
  /**
   * Returned by getRoot and, through mainFrame, also exposed under the root's own ID.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final AucBottomNavigationView bottomNavigation;

  @NonNull
  public final Placeholder extraNavigationItemPlaceholder;

  @NonNull
  public final ConstraintLayout fakeActionBar;

  @NonNull
  public final ConstraintLayout footerGroup;

  @NonNull
  public final ImageButton ibFakeHome;

  @NonNull
  public final ImageView ivImageSearch;

  @NonNull
  public final FragmentContainerView layoutTabContent;

  /**
   * The same object as rootView, because the main_frame ID belongs to the root rather than to a
   * child.
   */
  @NonNull
  public final CoordinatorLayout mainFrame;

  @NonNull
  public final MaterialButton priceComparisonButton;

  /**
   * Holds the nested binding of the included toolbar, so the toolbar's own views are reached
   * through this field instead of a raw View.
   */
  @NonNull
  public final AucToolbarBinding toolbarContainer;

  @NonNull
  public final TextView tvFakeSearch;

  private AucActivityEcauctionBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull AucBottomNavigationView bottomNavigation,
      @NonNull Placeholder extraNavigationItemPlaceholder,
      @NonNull ConstraintLayout fakeActionBar, @NonNull ConstraintLayout footerGroup,
      @NonNull ImageButton ibFakeHome, @NonNull ImageView ivImageSearch,
      @NonNull FragmentContainerView layoutTabContent, @NonNull CoordinatorLayout mainFrame,
      @NonNull MaterialButton priceComparisonButton, @NonNull AucToolbarBinding toolbarContainer,
      @NonNull TextView tvFakeSearch) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.bottomNavigation = bottomNavigation;
    this.extraNavigationItemPlaceholder = extraNavigationItemPlaceholder;
    this.fakeActionBar = fakeActionBar;
    this.footerGroup = footerGroup;
    this.ibFakeHome = ibFakeHome;
    this.ivImageSearch = ivImageSearch;
    this.layoutTabContent = layoutTabContent;
    this.mainFrame = mainFrame;
    this.priceComparisonButton = priceComparisonButton;
    this.toolbarContainer = toolbarContainer;
    this.tvFakeSearch = tvFakeSearch;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucActivityEcauctionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucActivityEcauctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the CoordinatorLayout root instead of the parent, so bind casts
    // the right view; addView below attaches it when requested.
    View root = inflater.inflate(R.layout.auc_activity_ecauction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucActivityEcauctionBinding bind(@NonNull View rootView) {
    int id;
    // The block runs the lookups in field order; any break skips the constructor and falls through
    // to the error below with id still naming the failed view.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.bottom_navigation;
      // The result is cast to the declared type, so a view with this ID of another class throws
      // ClassCastException rather than being reported as missing.
      AucBottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.extra_navigation_item_placeholder;
      Placeholder extraNavigationItemPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (extraNavigationItemPlaceholder == null) {
        break missingId;
      }

      id = R.id.fake_action_bar;
      ConstraintLayout fakeActionBar = ViewBindings.findChildViewById(rootView, id);
      if (fakeActionBar == null) {
        break missingId;
      }

      id = R.id.footer_group;
      ConstraintLayout footerGroup = ViewBindings.findChildViewById(rootView, id);
      if (footerGroup == null) {
        break missingId;
      }

      id = R.id.ib_fake_home;
      ImageButton ibFakeHome = ViewBindings.findChildViewById(rootView, id);
      if (ibFakeHome == null) {
        break missingId;
      }

      id = R.id.iv_image_search;
      ImageView ivImageSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivImageSearch == null) {
        break missingId;
      }

      id = R.id.layout_tab_content;
      FragmentContainerView layoutTabContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabContent == null) {
        break missingId;
      }

      // Not looked up, because findChildViewById searches only descendants and would never match
      // the root itself.
      CoordinatorLayout mainFrame = (CoordinatorLayout) rootView;

      id = R.id.price_comparison_button;
      MaterialButton priceComparisonButton = ViewBindings.findChildViewById(rootView, id);
      if (priceComparisonButton == null) {
        break missingId;
      }

      id = R.id.toolbar_container;
      View toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }
      // Done before tv_fake_search is checked, so the toolbar is already bound by the time a later
      // lookup can fail.
      AucToolbarBinding binding_toolbarContainer = AucToolbarBinding.bind(toolbarContainer);

      id = R.id.tv_fake_search;
      TextView tvFakeSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvFakeSearch == null) {
        break missingId;
      }

      // Only reached when all eleven lookups have found a view, so every @NonNull field is set.
      return new AucActivityEcauctionBinding((CoordinatorLayout) rootView, appbar,
          bottomNavigation, extraNavigationItemPlaceholder, fakeActionBar, footerGroup, ibFakeHome,
          ivImageSearch, layoutTabContent, mainFrame, priceComparisonButton,
          binding_toolbarContainer, tvFakeSearch);
    }
    // For example, if the price comparison button is absent, id still holds
    // price_comparison_button and the message ends in id/price_comparison_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
