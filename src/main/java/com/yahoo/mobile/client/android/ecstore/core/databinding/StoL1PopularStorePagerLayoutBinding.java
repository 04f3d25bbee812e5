/*
 * Wraps the sto_l1_popular_store_pager_layout layout, whose root is itself an ECSuperRVPager, so
 * no child lookup is needed. inflate builds the view and hands it to bind, which casts the root
 * and stores it in both fields.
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

public final class StoL1PopularStorePagerLayoutBinding implements ViewBinding {
  @NonNull
  private final ECSuperRVPager rootView;

  /**
   * This is the same instance as rootView, since bind assigns the one cast root to both fields.
   */
  @NonNull
  public final ECSuperRVPager l1PopularStorePager;

  private StoL1PopularStorePagerLayoutBinding(@NonNull ECSuperRVPager rootView,
      @NonNull ECSuperRVPager l1PopularStorePager) {
    this.rootView = rootView;
    this.l1PopularStorePager = l1PopularStorePager;
  }

  @Override
  @NonNull
  public ECSuperRVPager getRoot() {
    return rootView;
  }

  @NonNull
  public static StoL1PopularStorePagerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoL1PopularStorePagerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_l1_popular_store_pager_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoL1PopularStorePagerLayoutBinding bind(@NonNull View rootView) {
    // This null check is the only validation bind performs. A root of any other type fails on the
    // cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ECSuperRVPager rootView_ = (ECSuperRVPager) rootView;

    return new StoL1PopularStorePagerLayoutBinding((ECSuperRVPager) rootView, rootView_);
  }
}
