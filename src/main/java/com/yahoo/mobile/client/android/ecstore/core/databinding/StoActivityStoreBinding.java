/*
 * Holds typed references to the views of the sto_activity_store layout, whose root is a
 * DrawerLayout. The inflate methods build the view tree from that layout and pass its root to
 * bind. bind looks up each required child by id in a fixed order, then either returns one
 * immutable instance holding all of them or throws, naming the first id it could not find. The
 * toolbar region is reached through its own nested binding instead of a plain view.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Placeholder;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoActivityStoreBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind stores this same object in the drawer field too.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final CoordinatorLayout contentContainer;

  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final Placeholder extraNavigationItemPlaceholder;

  @NonNull
  public final ConstraintLayout footerGroup;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final FragmentContainerView tabcontent;

  /**
   * Nested binding built from the view with id toolbar_with_search_box, so that region's children
   * are reached through it rather than through fields here.
   */
  @NonNull
  public final StoToolbarWithSearchBoxBinding toolbarWithSearchBox;

  private StoActivityStoreBinding(@NonNull DrawerLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull BottomNavigationView bottomNavigation, @NonNull CoordinatorLayout contentContainer,
      @NonNull DrawerLayout drawer, @NonNull Placeholder extraNavigationItemPlaceholder,
      @NonNull ConstraintLayout footerGroup, @NonNull NavigationView navView,
      @NonNull FragmentContainerView tabcontent,
      @NonNull StoToolbarWithSearchBoxBinding toolbarWithSearchBox) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.bottomNavigation = bottomNavigation;
    this.contentContainer = contentContainer;
    this.drawer = drawer;
    this.extraNavigationItemPlaceholder = extraNavigationItemPlaceholder;
    this.footerGroup = footerGroup;
    this.navView = navView;
    this.tabcontent = tabcontent;
    this.toolbarWithSearchBox = toolbarWithSearchBox;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoActivityStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoActivityStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false still lets the parent supply layout params for
    // the root; attaching is done separately by the addView below.
    View root = inflater.inflate(R.layout.sto_activity_store, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoActivityStoreBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    // Lookups run in alphabetical order of the ids, and each step writes id before searching, so a
    // break leaves id naming exactly the failed view. For example, if app_bar is found but
    // bottom_navigation is not, bind stops there, never searches the later views, and the
    // exception names bottom_navigation.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.content_container;
      CoordinatorLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      // The drawer is not searched for, because it is the root itself; the cast throws
      // ClassCastException if the root is not a DrawerLayout.
      DrawerLayout drawer = (DrawerLayout) rootView;

      id = R.id.extra_navigation_item_placeholder;
      Placeholder extraNavigationItemPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (extraNavigationItemPlaceholder == null) {
        break missingId;
      }

      id = R.id.footer_group;
      ConstraintLayout footerGroup = ViewBindings.findChildViewById(rootView, id);
      if (footerGroup == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      // This is a framework id from android.R, not the app's R, so the fragment container in the
      // layout must carry that id.
      id = android.R.id.tabcontent;
      FragmentContainerView tabcontent = ViewBindings.findChildViewById(rootView, id);
      if (tabcontent == null) {
        break missingId;
      }

      id = R.id.toolbar_with_search_box;
      View toolbarWithSearchBox = ViewBindings.findChildViewById(rootView, id);
      if (toolbarWithSearchBox == null) {
        break missingId;
      }
      // The nested binding is built only after its root view has been found.
      StoToolbarWithSearchBoxBinding binding_toolbarWithSearchBox = StoToolbarWithSearchBoxBinding.bind(toolbarWithSearchBox);

      return new StoActivityStoreBinding((DrawerLayout) rootView, appBar, bottomNavigation,
          contentContainer, drawer, extraNavigationItemPlaceholder, footerGroup, navView, tabcontent,
          binding_toolbarWithSearchBox);
    }
    // getResourceName turns the integer id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
