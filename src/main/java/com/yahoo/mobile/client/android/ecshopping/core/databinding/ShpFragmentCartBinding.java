/*
 * Binds the cart fragment layout: a frame root that is itself the cart container and holds an
 * inner container frame. bind casts the root and looks up the inner frame by ID, then constructs
 * the binding, or throws naming inner_container when that frame is absent.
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

public final class ShpFragmentCartBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView, set by cast in bind.
   */
  @NonNull
  public final FrameLayout cartContainer;

  @NonNull
  public final FrameLayout innerContainer;

  private ShpFragmentCartBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout cartContainer,
      @NonNull FrameLayout innerContainer) {
    this.rootView = rootView;
    this.cartContainer = cartContainer;
    this.innerContainer = innerContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentCartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false so the cart frame itself reaches bind; with attachToParent true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.shp_fragment_cart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentCartBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      FrameLayout cartContainer = (FrameLayout) rootView;

      id = R.id.inner_container;
      // Searched under the root by ID; a null result skips construction and goes to the exception
      // below.
      FrameLayout innerContainer = ViewBindings.findChildViewById(rootView, id);
      if (innerContainer == null) {
        break missingId;
      }

      return new ShpFragmentCartBinding((FrameLayout) rootView, cartContainer, innerContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
