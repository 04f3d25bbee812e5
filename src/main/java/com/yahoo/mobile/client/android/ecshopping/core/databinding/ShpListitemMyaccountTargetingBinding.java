/*
 * Wraps a layout whose root is itself an ECSuperImageView and exposes that one view both as the
 * root and as bgChannelEntry. The inflate overloads pass the inflated root to bind, which does no
 * child lookup and so cannot fail on a missing id.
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

public final class ShpListitemMyaccountTargetingBinding implements ViewBinding {
  @NonNull
  private final ECSuperImageView rootView;

  @NonNull
  public final ECSuperImageView bgChannelEntry;

  private ShpListitemMyaccountTargetingBinding(@NonNull ECSuperImageView rootView,
      @NonNull ECSuperImageView bgChannelEntry) {
    this.rootView = rootView;
    this.bgChannelEntry = bgChannelEntry;
  }

  @Override
  @NonNull
  public ECSuperImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemMyaccountTargetingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemMyaccountTargetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_listitem_myaccount_targeting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemMyaccountTargetingBinding bind(@NonNull View rootView) {
    // Rejects a null view explicitly, since casting null would succeed and leave both fields null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the only view here, so bgChannelEntry and getRoot return the same object; a root
    // of another type throws ClassCastException.
    ECSuperImageView bgChannelEntry = (ECSuperImageView) rootView;

    return new ShpListitemMyaccountTargetingBinding((ECSuperImageView) rootView, bgChannelEntry);
  }
}
