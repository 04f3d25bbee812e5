/*
 * Binds a layout made of a single ECSuperImageView. inflate builds it from
 * R.layout.shp_listitem_capsule_item, and bind wraps that view as both the root and
 * capsuleImageView, so the two fields refer to one object.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpListitemCapsuleItemBinding implements ViewBinding {
  @NonNull
  private final ECSuperImageView rootView;

  @NonNull
  public final ECSuperImageView capsuleImageView;

  private ShpListitemCapsuleItemBinding(@NonNull ECSuperImageView rootView,
      @NonNull ECSuperImageView capsuleImageView) {
    this.rootView = rootView;
    this.capsuleImageView = capsuleImageView;
  }

  @Override
  @NonNull
  public ECSuperImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemCapsuleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemCapsuleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_listitem_capsule_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemCapsuleItemBinding bind(@NonNull View rootView) {
    // No child lookup is needed, so the only case this check rejects is a null root, with the
    // message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class throws ClassCastException at this cast.
    ECSuperImageView capsuleImageView = (ECSuperImageView) rootView;

    return new ShpListitemCapsuleItemBinding((ECSuperImageView) rootView, capsuleImageView);
  }
}
