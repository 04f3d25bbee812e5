/*
 * Binds the sto_item_header_product_collection layout, which exposes no child views: the binding
 * holds only the root FrameLayout. inflate builds the view and calls bind. bind rejects a null
 * view and casts the root, so a root of another class throws ClassCastException.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

@SuppressWarnings("ALL")
public final class StoItemHeaderProductCollectionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private StoItemHeaderProductCollectionBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemHeaderProductCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemHeaderProductCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_item_header_product_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With no child ids to look up, there is no missing-id path. The only failures are a null
   * rootView, reported by name, or a failed cast.
   */
  @NonNull
  public static StoItemHeaderProductCollectionBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new StoItemHeaderProductCollectionBinding((FrameLayout) rootView);
  }
}
