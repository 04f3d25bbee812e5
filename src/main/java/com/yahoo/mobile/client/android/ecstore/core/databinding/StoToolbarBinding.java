/*
 * Wraps the sto_toolbar layout, whose root is the MaterialToolbar itself and which exposes no
 * other views; inflate creates it and bind only casts the root.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.yahoo.mobile.client.android.ecstore.core.R;

/**
 * Binding for sto_toolbar. Every field is non-null once bind returns; otherwise bind throws.
 */
public final class StoToolbarBinding implements ViewBinding {
  @NonNull
  private final MaterialToolbar rootView;

  private StoToolbarBinding(@NonNull MaterialToolbar rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MaterialToolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static StoToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps the returned view the toolbar, not parent, so the cast in bind holds.
    View root = inflater.inflate(R.layout.sto_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoToolbarBinding bind(@NonNull View rootView) {
    // No child views are looked up, so null is the only case reported by name; a view that is not
    // a MaterialToolbar fails the cast below with a ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new StoToolbarBinding((MaterialToolbar) rootView);
  }
}
