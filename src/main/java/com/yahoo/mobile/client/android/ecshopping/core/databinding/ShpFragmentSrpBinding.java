/*
 * Binds a layout whose root is a FrameLayout to two children: a ComposeView and a FrameLayout
 * container. inflate creates the tree, attaches it to parent when asked, then calls bind. bind
 * finds both children by id and throws naming the first one missing. Otherwise it casts the root
 * and builds the binding.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpFragmentSrpBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ComposeView adComposeView;

  /**
   * This is a child FrameLayout found by id. It is a different object from the root, even though
   * both are FrameLayouts.
   */
  @NonNull
  public final FrameLayout fragmentContainerSearch;

  private ShpFragmentSrpBinding(@NonNull FrameLayout rootView, @NonNull ComposeView adComposeView,
      @NonNull FrameLayout fragmentContainerSearch) {
    this.rootView = rootView;
    this.adComposeView = adComposeView;
    this.fragmentContainerSearch = fragmentContainerSearch;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentSrpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentSrpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must not be null, because addView is called on it
    // directly. Otherwise parent only supplies the root's layout params.
    View root = inflater.inflate(R.layout.shp_fragment_srp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentSrpBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the one that is missing.
    int id;
    // ad_compose_view is checked first. If both children are missing, the error names
    // ad_compose_view, and fragment_container_search is never looked up.
    missingId: {
      id = R.id.ad_compose_view;
      ComposeView adComposeView = ViewBindings.findChildViewById(rootView, id);
      if (adComposeView == null) {
        break missingId;
      }

      id = R.id.fragment_container_search;
      FrameLayout fragmentContainerSearch = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerSearch == null) {
        break missingId;
      }

      // The root is cast only after both lookups pass. A root of another type fails here with
      // ClassCastException, not with the missing-view message.
      return new ShpFragmentSrpBinding((FrameLayout) rootView, adComposeView,
          fragmentContainerSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
