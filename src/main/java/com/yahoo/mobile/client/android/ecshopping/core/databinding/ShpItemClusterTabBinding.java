/*
 * Binds the shp_item_cluster_tab layout, a lone TextView that serves both as the root and as
 * tvClusterTab. No ids are looked up; bind only checks for null and casts the root.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpItemClusterTabBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvClusterTab;

  private ShpItemClusterTabBinding(@NonNull TextView rootView, @NonNull TextView tvClusterTab) {
    this.rootView = rootView;
    this.tvClusterTab = tvClusterTab;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpItemClusterTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpItemClusterTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_item_cluster_tab, parent, false);
    if (attachToParent) {
      // Attaching happens after inflation and only on request, and parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpItemClusterTabBinding bind(@NonNull View rootView) {
    // This check is required because casting null does not throw. Without it, a null root would
    // produce a binding that holds nulls.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another type fails here with ClassCastException.
    TextView tvClusterTab = (TextView) rootView;

    return new ShpItemClusterTabBinding((TextView) rootView, tvClusterTab);
  }
}
