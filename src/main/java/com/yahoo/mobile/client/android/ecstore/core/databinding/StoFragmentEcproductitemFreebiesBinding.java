/*
 * Gives typed access to the freebies layout: a LinearLayout root with a header TextView and a
 * LinearLayout that holds the freebie entries. Callers inflate the layout, or bind an existing
 * view. bind finds both children by id, then wraps them with the root. A missing child produces an
 * exception that carries the child's resource name.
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

public final class StoFragmentEcproductitemFreebiesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView freebieHeader;

  @NonNull
  public final LinearLayout productFreebiesContainer;

  private StoFragmentEcproductitemFreebiesBinding(@NonNull LinearLayout rootView,
      @NonNull TextView freebieHeader, @NonNull LinearLayout productFreebiesContainer) {
    this.rootView = rootView;
    this.freebieHeader = freebieHeader;
    this.productFreebiesContainer = productFreebiesContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentEcproductitemFreebiesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentEcproductitemFreebiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view afterwards means the root gets layout
    // params from parent either way. Only an explicit attachToParent true puts it into parent.
    View root = inflater.inflate(R.layout.sto_fragment_ecproductitem_freebies, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentEcproductitemFreebiesBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block works as a single exit for failed lookups. Each break jumps to the throw
    // below with id still set to the lookup that returned null.
    missingId: {
      id = R.id.freebie_header;
      TextView freebieHeader = rootView.findViewById(id);
      if (freebieHeader == null) {
        break missingId;
      }

      id = R.id.product_freebies_container;
      LinearLayout productFreebiesContainer = rootView.findViewById(id);
      if (productFreebiesContainer == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout. Any other root type throws ClassCastException
      // here, and only after both children were found.
      return new StoFragmentEcproductitemFreebiesBinding((LinearLayout) rootView, freebieHeader,
          productFreebiesContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
