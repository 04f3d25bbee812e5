/*
 * Binds the product spec layout: a LinearLayout root holding a list container and a view stub for
 * the spec chooser. bind finds both children by id, container first, and throws with the resource
 * name of the first one absent; inflate builds the layout and binds its root.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoFragmentEcproductitemSpecBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout productspecListContainer;

  /**
   * Holds the stub itself; the spec chooser layout appears only once a caller inflates it.
   */
  @NonNull
  public final ViewStub specChooserProduct;

  private StoFragmentEcproductitemSpecBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout productspecListContainer, @NonNull ViewStub specChooserProduct) {
    this.rootView = rootView;
    this.productspecListContainer = productspecListContainer;
    this.specChooserProduct = specChooserProduct;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentEcproductitemSpecBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can be reported by name.
    int id;
    missingId: {
      id = R.id.productspec_list_container;
      LinearLayout productspecListContainer = ViewBindings.findChildViewById(rootView, id);
      if (productspecListContainer == null) {
        break missingId;
      }

      id = R.id.spec_chooser_product;
      // Expects the stub still in place; once inflated it leaves the tree and this lookup would
      // fail.
      ViewStub specChooserProduct = ViewBindings.findChildViewById(rootView, id);
      if (specChooserProduct == null) {
        break missingId;
      }

      // The root cast happens only here, after both lookups succeed, so a wrong root type throws
      // ClassCastException rather than the missing-view error.
      return new StoFragmentEcproductitemSpecBinding((LinearLayout) rootView,
          productspecListContainer, specChooserProduct);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static StoFragmentEcproductitemSpecBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentEcproductitemSpecBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_fragment_ecproductitem_spec, parent, false);
    // A null parent with attachToParent true throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
