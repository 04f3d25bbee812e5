/*
 * Gives typed access to the big promo banner item layout, whose root is a DsBigPromoBannerLayout
 * with no other named children. Both inflate overloads create the view tree and then pass it to
 * bind, and bind can also wrap a view that was inflated elsewhere.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.DsBigPromoBannerLayout;

public final class StoItemDsBigPromoBannerBinding implements ViewBinding {
  @NonNull
  private final DsBigPromoBannerLayout rootView;

  /**
   * Private, so an instance exists only after bind has checked the view for null and cast it to
   * the banner type.
   */
  private StoItemDsBigPromoBannerBinding(@NonNull DsBigPromoBannerLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  @Override
  public DsBigPromoBannerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemDsBigPromoBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemDsBigPromoBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent without attaching, so the root still gets layout params from the
    // parent and the root itself is returned. Attaching is then done separately by addView, which
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.sto_item_ds_big_promo_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemDsBigPromoBannerBinding bind(@NonNull View rootView) {
    // A null view throws here with the message rootView, before any cast is attempted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new StoItemDsBigPromoBannerBinding((DsBigPromoBannerLayout) rootView);
  }
}
