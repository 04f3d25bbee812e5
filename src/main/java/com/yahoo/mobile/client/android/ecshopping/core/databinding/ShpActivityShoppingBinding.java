/*
 * Wraps the shopping screen's view tree, whose root is a DrawerLayout, in an object with a typed
 * field for each named view and a nested binding for the toolbar. Callers either create the tree
 * through inflate, which always ends in bind, or call bind on a tree that already exists. bind
 * looks up each required child by id in a fixed order. On the first miss it throws a
 * NullPointerException naming that id, so a returned binding never holds a null field. The
 * constructor is private, so bind is the only path that builds an instance.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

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
import com.google.android.material.navigation.NavigationView;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpBottomNavigationView;

public final class ShpActivityShoppingBinding implements ViewBinding {
  /**
   * bind passes the same object here and to drawerLayout, so getRoot() and drawerLayout return the
   * same object.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final ShpBottomNavigationView bottomNavView;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final Placeholder extraNavigationItemPlaceholder;

  @NonNull
  public final ConstraintLayout footerGroup;

  @NonNull
  public final FragmentContainerView fragmentContainerView;

  @NonNull
  public final NavigationView navView;

  /**
   * Declared as a ViewStub, and the final field keeps pointing at the stub. Code that inflates the
   * stub must use the view that ViewStub.inflate returns to reach the inflated content.
   */
  @NonNull
  public final ViewStub smallPromoCover;

  /**
   * Built in bind from the view with id toolbar_with_search_box. Callers reach that view's
   * children through this nested binding rather than through a raw View.
   */
  @NonNull
  public final ShpToolbarWithSearchBoxBinding toolbarWithSearchBox;

  private ShpActivityShoppingBinding(@NonNull DrawerLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull ShpBottomNavigationView bottomNavView, @NonNull CoordinatorLayout coordinator,
      @NonNull DrawerLayout drawerLayout, @NonNull Placeholder extraNavigationItemPlaceholder,
      @NonNull ConstraintLayout footerGroup, @NonNull FragmentContainerView fragmentContainerView,
      @NonNull NavigationView navView, @NonNull ViewStub smallPromoCover,
      @NonNull ShpToolbarWithSearchBoxBinding toolbarWithSearchBox) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.bottomNavView = bottomNavView;
    this.coordinator = coordinator;
    this.drawerLayout = drawerLayout;
    this.extraNavigationItemPlaceholder = extraNavigationItemPlaceholder;
    this.footerGroup = footerGroup;
    this.fragmentContainerView = fragmentContainerView;
    this.navView = navView;
    this.smallPromoCover = smallPromoCover;
    this.toolbarWithSearchBox = toolbarWithSearchBox;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpActivityShoppingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater ignores the root's layout_ attributes, and the returned
    // tree is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpActivityShoppingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so parent only supplies layout
    // parameters and the returned binding wraps the inflated root, not parent. If attachToParent
    // is true, parent must be non-null, or the addView call below throws a NullPointerException.
    View root = inflater.inflate(R.layout.shp_activity_shopping, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpActivityShoppingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Lookups run in this order. For example, if appbar is found but bottom_nav_view is not, id
      // still holds R.id.bottom_nav_view at the break, the exception names that id, and later ids
      // are never checked.
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.bottom_nav_view;
      ShpBottomNavigationView bottomNavView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavView == null) {
        break missingId;
      }

      id = R.id.coordinator;
      CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      // The drawer is the root itself, cast rather than looked up. Because this cast runs before
      // the remaining lookups, a root of another type fails here with ClassCastException before
      // any later missing id is reported.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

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

      id = R.id.fragment_container_view;
      FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.small_promo_cover;
      ViewStub smallPromoCover = ViewBindings.findChildViewById(rootView, id);
      if (smallPromoCover == null) {
        break missingId;
      }

      id = R.id.toolbar_with_search_box;
      View toolbarWithSearchBox = ViewBindings.findChildViewById(rootView, id);
      if (toolbarWithSearchBox == null) {
        break missingId;
      }
      // The found View is wrapped in its own binding type before the outer binding is built.
      ShpToolbarWithSearchBoxBinding binding_toolbarWithSearchBox = ShpToolbarWithSearchBoxBinding.bind(toolbarWithSearchBox);

      return new ShpActivityShoppingBinding((DrawerLayout) rootView, appbar, bottomNavView,
          coordinator, drawerLayout, extraNavigationItemPlaceholder, footerGroup,
          fragmentContainerView, navView, smallPromoCover, binding_toolbarWithSearchBox);
    }
    // Reached only through a break. getResourceName turns the int id into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
