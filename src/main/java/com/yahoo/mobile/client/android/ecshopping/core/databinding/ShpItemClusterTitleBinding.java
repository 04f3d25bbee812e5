/*
 * Binds the shp_item_cluster_title layout, whose root is a single TextView that is exposed again
 * as tvTitle, so rootView and tvTitle are the same object.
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

public final class ShpItemClusterTitleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvTitle;

  private ShpItemClusterTitleBinding(@NonNull TextView rootView, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpItemClusterTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpItemClusterTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If a parent is given, it only supplies layout params here. The root is attached below, and
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.shp_item_cluster_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpItemClusterTitleBinding bind(@NonNull View rootView) {
    // Casting null would not throw, so this check stops a null root from producing a binding with
    // null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView tvTitle = (TextView) rootView;

    return new ShpItemClusterTitleBinding((TextView) rootView, tvTitle);
  }
}
