/*
 * Binds three child views of the auc_fragment_search_result_page layout, whose root is a
 * CoordinatorLayout, to final fields. The inflate overloads create the layout and pass its root to
 * bind. bind finds ad_compose_view, appbar and fragment_container_search in that order, then
 * either constructs the binding or throws a NullPointerException naming the first missing id.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentSearchResultPageBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * A view that hosts Compose content. It must be found as a ComposeView, not just any View, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ComposeView adComposeView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final FragmentContainerView fragmentContainerSearch;

  private AucFragmentSearchResultPageBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ComposeView adComposeView, @NonNull AppBarLayout appbar,
      @NonNull FragmentContainerView fragmentContainerSearch) {
    this.rootView = rootView;
    this.adComposeView = adComposeView;
    this.appbar = appbar;
    this.fragmentContainerSearch = fragmentContainerSearch;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentSearchResultPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentSearchResultPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_fragment_search_result_page, parent, false);
    // parent must be non-null here; addView on a null parent throws a NullPointerException before
    // bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentSearchResultPageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ad_compose_view;
      ComposeView adComposeView = ViewBindings.findChildViewById(rootView, id);
      if (adComposeView == null) {
        break missingId;
      }

      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.fragment_container_search;
      FragmentContainerView fragmentContainerSearch = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerSearch == null) {
        break missingId;
      }

      return new AucFragmentSearchResultPageBinding((CoordinatorLayout) rootView, adComposeView,
          appbar, fragmentContainerSearch);
    }
    // id still holds the value set just before the failed lookup. If appbar were missing, the
    // message would name the appbar entry even though ad_compose_view was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
