/*
 * Binds shp_fragment_tab_viewpager_base_tab_container, a FrameLayout root whose one looked-up
 * child is itself bound through ShpFragmentTabViewpagerBinding. bind finds that child by id,
 * delegates to the nested binding's bind, and stores both the nested binding and the root.
 * tabViewPagerContainer and the private rootView are the same FrameLayout object.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpFragmentTabViewpagerBaseTabContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Binding of the child with id inner_container, built by that type's bind from the found view,
   * so its own checks run during this bind.
   */
  @NonNull
  public final ShpFragmentTabViewpagerBinding innerContainer;

  @NonNull
  public final FrameLayout tabViewPagerContainer;

  private ShpFragmentTabViewpagerBaseTabContainerBinding(@NonNull FrameLayout rootView,
      @NonNull ShpFragmentTabViewpagerBinding innerContainer,
      @NonNull FrameLayout tabViewPagerContainer) {
    this.rootView = rootView;
    this.innerContainer = innerContainer;
    this.tabViewPagerContainer = tabViewPagerContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentTabViewpagerBaseTabContainerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentTabViewpagerBaseTabContainerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. Attaching happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.shp_fragment_tab_viewpager_base_tab_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentTabViewpagerBaseTabContainerBinding bind(@NonNull View rootView) {
    int id = R.id.inner_container;
    // Found as a plain View because only its id is checked here. Its children are checked by the
    // nested bind two steps later.
    View innerContainer = ViewBindings.findChildViewById(rootView, id);
    if (innerContainer == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    ShpFragmentTabViewpagerBinding binding_innerContainer = ShpFragmentTabViewpagerBinding.bind(innerContainer);
    // The root doubles as tabViewPagerContainer, so this cast and the one passed as rootView refer
    // to one object. A root that is not a FrameLayout throws ClassCastException here.
    FrameLayout tabViewPagerContainer = (FrameLayout) rootView;
    return new ShpFragmentTabViewpagerBaseTabContainerBinding((FrameLayout) rootView,
        binding_innerContainer, tabViewPagerContainer);
  }
}
