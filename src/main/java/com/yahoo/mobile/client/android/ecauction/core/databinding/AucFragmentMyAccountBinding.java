/*
 * Gives typed access to the views of the auc_fragment_my_account layout: an app bar, a
 * coordinator, an included account header, a ViewPager2, a tab layout, a swipe-refresh layout and
 * a mask view. The FrameLayout root is also exposed as mainMyaccount. inflate builds the tree from
 * the layout resource and hands the root to bind. bind looks up each child in a fixed order and
 * stops at the first one that is absent. Only a complete set of references reaches the private
 * constructor, and the fields are final afterwards.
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
import com.yahoo.mobile.client.android.ecauction.ui.VerticalSwipeRefreshLayout;

public final class AucFragmentMyAccountBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBarMyAccount;

  @NonNull
  public final CoordinatorLayout coordinateMyAccount;

  @NonNull
  public final AucHeaderMyAccountBinding header;

  /**
   * This is the same object as rootView. ViewBindings.findChildViewById searches only the root's
   * descendants, so the root's own id could not be found that way.
   */
  @NonNull
  public final FrameLayout mainMyaccount;

  @NonNull
  public final ViewPager2 pagerMyAccount;

  @NonNull
  public final VerticalSwipeRefreshLayout swipeRefreshMyAccount;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final View vMyAccountMask;

  private AucFragmentMyAccountBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarLayout appBarMyAccount, @NonNull CoordinatorLayout coordinateMyAccount,
      @NonNull AucHeaderMyAccountBinding header, @NonNull FrameLayout mainMyaccount,
      @NonNull ViewPager2 pagerMyAccount,
      @NonNull VerticalSwipeRefreshLayout swipeRefreshMyAccount, @NonNull TabLayout tabLayout,
      @NonNull View vMyAccountMask) {
    this.rootView = rootView;
    this.appBarMyAccount = appBarMyAccount;
    this.coordinateMyAccount = coordinateMyAccount;
    this.header = header;
    this.mainMyaccount = mainMyaccount;
    this.pagerMyAccount = pagerMyAccount;
    this.swipeRefreshMyAccount = swipeRefreshMyAccount;
    this.tabLayout = tabLayout;
    this.vMyAccountMask = vMyAccountMask;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentMyAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout's root gets no parent-based layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentMyAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only guides how layout params are created. The root is added to it below when
    // asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.auc_fragment_my_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentMyAccountBinding bind(@NonNull View rootView) {
    int id;
    // Before each search the expected id goes into id, so a break out of this block leaves the id
    // of the first missing view for the exception below.
    missingId: {
      id = R.id.app_bar_my_account;
      AppBarLayout appBarMyAccount = ViewBindings.findChildViewById(rootView, id);
      if (appBarMyAccount == null) {
        break missingId;
      }

      id = R.id.coordinate_my_account;
      CoordinatorLayout coordinateMyAccount = ViewBindings.findChildViewById(rootView, id);
      if (coordinateMyAccount == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The included header is bound by its own class, so its child views are reached through this
      // nested binding.
      AucHeaderMyAccountBinding binding_header = AucHeaderMyAccountBinding.bind(header);

      // The root view itself is the main_myaccount container
      FrameLayout mainMyaccount = (FrameLayout) rootView;

      id = R.id.pager_my_account;
      ViewPager2 pagerMyAccount = ViewBindings.findChildViewById(rootView, id);
      if (pagerMyAccount == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_my_account;
      VerticalSwipeRefreshLayout swipeRefreshMyAccount = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshMyAccount == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.v_my_account_mask;
      View vMyAccountMask = ViewBindings.findChildViewById(rootView, id);
      if (vMyAccountMask == null) {
        break missingId;
      }

      // rootView is passed twice, as the root and as mainMyaccount, so getRoot() and mainMyaccount
      // are the same FrameLayout. The cast fails if the layout's root is any other type.
      return new AucFragmentMyAccountBinding((FrameLayout) rootView, appBarMyAccount,
          coordinateMyAccount, binding_header, mainMyaccount, pagerMyAccount, swipeRefreshMyAccount,
          tabLayout, vMyAccountMask);
    }
    // For example, if the app bar, coordinator and header are found but the pager is not, id holds
    // R.id.pager_my_account. The message then ends with package:id/pager_my_account.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
