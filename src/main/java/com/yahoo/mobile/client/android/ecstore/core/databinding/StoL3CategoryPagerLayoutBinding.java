/*
 * Wraps the sto_l3_category_pager_layout layout, whose root is an ECSuperRVPager, in a typed
 * holder. Both inflate overloads inflate the layout and hand the root to bind. bind casts the root
 * and stores it both as the value getRoot returns and as the public l3CategoryPager field, so both
 * refer to one view.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperRVPager;

public final class StoL3CategoryPagerLayoutBinding implements ViewBinding {
  @NonNull
  private final ECSuperRVPager rootView;

  /**
   * Refers to the same object as rootView.
   */
  @NonNull
  public final ECSuperRVPager l3CategoryPager;

  private StoL3CategoryPagerLayoutBinding(@NonNull ECSuperRVPager rootView,
      @NonNull ECSuperRVPager l3CategoryPager) {
    this.rootView = rootView;
    this.l3CategoryPager = l3CategoryPager;
  }

  @Override
  @NonNull
  public ECSuperRVPager getRoot() {
    return rootView;
  }

  @NonNull
  public static StoL3CategoryPagerLayoutBinding bind(@NonNull View rootView) {
    // A cast of null succeeds, so this check is what stops a null root from producing a binding
    // with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root of the given view is not an ECSuperRVPager.
    ECSuperRVPager l3CategoryPager = (ECSuperRVPager) rootView;

    return new StoL3CategoryPagerLayoutBinding((ECSuperRVPager) rootView, l3CategoryPager);
  }

  @NonNull
  public static StoL3CategoryPagerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoL3CategoryPagerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the new view rather than parent, and bind needs
    // that view.
    View root = inflater.inflate(R.layout.sto_l3_category_pager_layout, parent, false);
    if (attachToParent) {
      // Only safe when parent is non-null; the one-argument inflate always passes false, so it
      // never reaches here.
      parent.addView(root);
    }
    return bind(root);
  }
}
