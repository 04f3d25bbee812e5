/*
 * Binds a view tree whose root is the only view exposed, so color and getRoot() return the same
 * View object. inflate creates the tree and calls bind. bind does no id lookups, so it never fails
 * for a missing child.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpAiMagazineColorItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View color;

  private ShpAiMagazineColorItemBinding(@NonNull View rootView, @NonNull View color) {
    this.rootView = rootView;
    this.color = color;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpAiMagazineColorItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpAiMagazineColorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_ai_magazine_color_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpAiMagazineColorItemBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at runtime, so null is rejected here instead of building a binding
    // with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // rootView is passed twice because color is the root itself, not a child.
    return new ShpAiMagazineColorItemBinding(rootView, rootView);
  }
}
