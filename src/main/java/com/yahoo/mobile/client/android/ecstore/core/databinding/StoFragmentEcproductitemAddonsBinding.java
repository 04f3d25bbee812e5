/*
 * Holds direct references to the views of the add-ons layout: a LinearLayout root, a header
 * TextView and a LinearLayout container. Both inflate overloads end in bind. bind looks up each
 * child by id and builds the object only when every lookup succeeds; otherwise it throws, naming
 * the id that was not found.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoFragmentEcproductitemAddonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addonsHeader;

  @NonNull
  public final LinearLayout productAddonsContainer;

  private StoFragmentEcproductitemAddonsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addonsHeader, @NonNull LinearLayout productAddonsContainer) {
    this.rootView = rootView;
    this.addonsHeader = addonsHeader;
    this.productAddonsContainer = productAddonsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentEcproductitemAddonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentEcproductitemAddonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // done separately below, so calling with attachToParent true and a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.sto_fragment_ecproductitem_addons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentEcproductitemAddonsBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id currently being looked up, so a break leaves the missing one in it.
    // For example, if addons_header is found but product_addons_container is not, the exception
    // text names the container.
    missingId: {
      id = R.id.addons_header;
      TextView addonsHeader = rootView.findViewById(id);
      if (addonsHeader == null) {
        break missingId;
      }

      id = R.id.product_addons_container;
      LinearLayout productAddonsContainer = rootView.findViewById(id);
      if (productAddonsContainer == null) {
        break missingId;
      }

      return new StoFragmentEcproductitemAddonsBinding((LinearLayout) rootView, addonsHeader,
          productAddonsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
