/*
 * Wraps the shopping-cart layout, a FrameLayout root that holds a FragmentContainerView. Callers
 * reach both through fields after inflate or bind. The root doubles as the shoppingCartContainer
 * field, so only the fragment container is looked up by id and can be reported missing.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoFragmentShoppingcartBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout shoppingCartContainer;

  @NonNull
  public final FragmentContainerView webFragmentFrame;

  private StoFragmentShoppingcartBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout shoppingCartContainer,
      @NonNull FragmentContainerView webFragmentFrame) {
    this.rootView = rootView;
    this.shoppingCartContainer = shoppingCartContainer;
    this.webFragmentFrame = webFragmentFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentShoppingcartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentShoppingcartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root gets its layout params from parent if one is given. It is attached only through the
    // explicit addView below.
    View root = inflater.inflate(R.layout.sto_fragment_shoppingcart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentShoppingcartBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The container is the root itself, so no id is assigned before this point. The only path
      // into the throw is the web_fragment_frame check, which sets id first.
      FrameLayout shoppingCartContainer = (FrameLayout) rootView;

      id = R.id.web_fragment_frame;
      FragmentContainerView webFragmentFrame = rootView.findViewById(id);
      if (webFragmentFrame == null) {
        break missingId;
      }

      // shoppingCartContainer and getRoot() hold the same FrameLayout instance.
      return new StoFragmentShoppingcartBinding((FrameLayout) rootView, shoppingCartContainer,
          webFragmentFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
