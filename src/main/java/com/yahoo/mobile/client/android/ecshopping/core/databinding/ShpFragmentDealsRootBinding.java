/*
 * Gives typed access to the views of the deals root layout. inflate builds the view tree from the
 * layout resource and passes its root to bind. bind looks up the one required child and stores
 * both views in final fields. The root FrameLayout is also stored as dealsContainer, so that field
 * and getRoot() return the same object.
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

public final class ShpFragmentDealsRootBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout dealsContainer;

  @NonNull
  public final FrameLayout innerContainer;

  private ShpFragmentDealsRootBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout dealsContainer, @NonNull FrameLayout innerContainer) {
    this.rootView = rootView;
    this.dealsContainer = dealsContainer;
    this.innerContainer = innerContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentDealsRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentDealsRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater makes it return the layout's own root rather than the parent.
    // The parent is still passed so the root gets layout params suited to it, and the view is
    // attached by hand below. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.shp_fragment_deals_root, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentDealsRootBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // The root is cast rather than looked up, so a layout whose root is not a FrameLayout fails
      // here with a ClassCastException.
      FrameLayout dealsContainer = (FrameLayout) rootView;

      id = R.id.inner_container;
      FrameLayout innerContainer = ViewBindings.findChildViewById(rootView, id);
      if (innerContainer == null) {
        break missingId;
      }

      return new ShpFragmentDealsRootBinding((FrameLayout) rootView, dealsContainer,
          innerContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
