/*
 * Binds the booth main page layout, whose root is itself the RecyclerView mainPromotionList.
 * inflate builds R.layout.sto_fragment_booth_main_page, and bind wraps the root without any child
 * lookup, so it fails only on a null root or a root that is not a RecyclerView.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoFragmentBoothMainPageBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView mainPromotionList;

  private StoFragmentBoothMainPageBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView mainPromotionList) {
    this.rootView = rootView;
    this.mainPromotionList = mainPromotionList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentBoothMainPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentBoothMainPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that the call returns the root rather than the parent. Attaching with a
    // null parent would throw at addView.
    View root = inflater.inflate(R.layout.sto_fragment_booth_main_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentBoothMainPageBinding bind(@NonNull View rootView) {
    // This check is explicit because no ID lookup runs that would otherwise reject a null root.
    // The message names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the list itself, so mainPromotionList and rootView hold the same object. A root
    // of another type throws ClassCastException.
    RecyclerView mainPromotionList = (RecyclerView) rootView;

    return new StoFragmentBoothMainPageBinding((RecyclerView) rootView, mainPromotionList);
  }
}
