/*
 * Binds the spec chooser block layout, whose root view is itself a ProductSpecBlock, so there are
 * no child lookups. inflate creates the view and passes it to bind, which only casts the root.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.ProductSpecBlock;

public final class StoProductSpecChooserBlockBinding implements ViewBinding {
  @NonNull
  private final ProductSpecBlock rootView;

  /**
   * Refers to the same object as rootView, since the layout's root is the block.
   */
  @NonNull
  public final ProductSpecBlock productSpecBlock;

  private StoProductSpecChooserBlockBinding(@NonNull ProductSpecBlock rootView,
      @NonNull ProductSpecBlock productSpecBlock) {
    this.rootView = rootView;
    this.productSpecBlock = productSpecBlock;
  }

  @Override
  @NonNull
  public ProductSpecBlock getRoot() {
    return rootView;
  }

  @NonNull
  public static StoProductSpecChooserBlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoProductSpecChooserBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_product_spec_chooser_block, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoProductSpecChooserBlockBinding bind(@NonNull View rootView) {
    // There is no lookup that would fail on a null root, so this explicit check catches it. A
    // non-null root of another type fails with ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ProductSpecBlock productSpecBlock = (ProductSpecBlock) rootView;

    return new StoProductSpecChooserBlockBinding((ProductSpecBlock) rootView, productSpecBlock);
  }
}
