/*
 * Binds the coupon mask layout, whose single required view is a LottieAnimationView. inflate
 * places the layout into a caller-supplied parent and binds that parent, so the root held here is
 * the container, not a view created by this class.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.yahoo.mobile.client.android.ecstore.core.R;

import java.util.Objects;

public final class StoDsCouponMaskViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LottieAnimationView animationView;

  private StoDsCouponMaskViewBinding(@NonNull View rootView,
      @NonNull LottieAnimationView animationView) {
    this.rootView = rootView;
    this.animationView = animationView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StoDsCouponMaskViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent with the message parent before inflating; without a container there
    // would be nothing to search.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.sto_ds_coupon_mask_view, parent);
    // bind then requires the animation view somewhere under parent and throws, naming
    // animation_view, if it is absent.
    return bind(parent);
  }

  @NonNull
  public static StoDsCouponMaskViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.animation_view;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      return new StoDsCouponMaskViewBinding(rootView, animationView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
