/*
 * Binds the views of a coupon acquire action layout (a loader, a Lottie animation and a text) to
 * typed fields. inflate adds the layout's views directly into a caller-supplied parent and then
 * binds that parent, so the binding's root is the parent itself. bind can also be called on any
 * view that already holds these children, and it throws before building a binding if any of the
 * three is absent.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.mango.Loader;

public final class ShpCouponAcquireActionViewBinding implements ViewBinding {
  /**
   * Holds whatever view bind received; after inflate this is the parent group, not a view created
   * by this class.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Loader loader;

  @NonNull
  public final LottieAnimationView lottie;

  @NonNull
  public final TextView text;

  private ShpCouponAcquireActionViewBinding(@NonNull View rootView, @NonNull Loader loader,
      @NonNull LottieAnimationView lottie, @NonNull TextView text) {
    this.rootView = rootView;
    this.loader = loader;
    this.lottie = lottie;
    this.text = text;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpCouponAcquireActionViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id records the lookup in progress, so after a break the message below names the first child
    // that was missing.
    missingId: {
      id = R.id.loader;
      Loader loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.lottie;
      LottieAnimationView lottie = ViewBindings.findChildViewById(rootView, id);
      if (lottie == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new ShpCouponAcquireActionViewBinding(rootView, loader, lottie, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ShpCouponAcquireActionViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not checked at runtime, so a null parent is rejected explicitly before
    // inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this inflate overload attaches the inflated children to parent, so
    // parent is the view that gets bound.
    inflater.inflate(R.layout.shp_coupon_acquire_action_view, parent);
    return bind(parent);
  }
}
