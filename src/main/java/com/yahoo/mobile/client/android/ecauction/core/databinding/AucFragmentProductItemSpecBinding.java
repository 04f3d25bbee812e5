/*
 * Binds the product spec layout: a ScrollView root wrapping one LinearLayout,
 * productspec_list_container, as the only required child. Both inflate overloads inflate the
 * layout and hand the root to bind, which either returns the holder or throws a
 * NullPointerException naming the missing id.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentProductItemSpecBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Resolved by id in bind and final, so it stays the same view for the lifetime of the binding.
   */
  @NonNull
  public final LinearLayout productspecListContainer;

  private AucFragmentProductItemSpecBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout productspecListContainer) {
    this.rootView = rootView;
    this.productspecListContainer = productspecListContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentProductItemSpecBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentProductItemSpecBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; attachment happens below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.auc_fragment_product_item_spec, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentProductItemSpecBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.productspec_list_container;
      LinearLayout productspecListContainer = ViewBindings.findChildViewById(rootView, id);
      if (productspecListContainer == null) {
        break missingId;
      }

      // Casting the root assumes the layout's top element is a ScrollView; any other type throws
      // ClassCastException.
      return new AucFragmentProductItemSpecBinding((ScrollView) rootView, productspecListContainer);
    }
    // Reached only through the break, with id still holding productspec_list_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
