/*
 * Wraps a layout whose root view is itself a SimilarButton, and gives typed access to it through
 * getRoot and a public field. Both inflate overloads end in bind, and a caller can also pass an
 * already inflated view to bind directly.
 */
package com.yahoo.mobile.client.android.monocle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.monocle.R;
import com.yahoo.mobile.client.android.monocle.view.SimilarButton;

public final class YmncViewStubSimilarButtonBinding implements ViewBinding {
  @NonNull
  private final SimilarButton rootView;

  /**
   * Holds the same object as rootView, because bind casts the one root view for both.
   */
  @NonNull
  public final SimilarButton ymncSrpItemSimilarButton;

  private YmncViewStubSimilarButtonBinding(@NonNull SimilarButton rootView,
      @NonNull SimilarButton ymncSrpItemSimilarButton) {
    this.rootView = rootView;
    this.ymncSrpItemSimilarButton = ymncSrpItemSimilarButton;
  }

  @Override
  @NonNull
  public SimilarButton getRoot() {
    return rootView;
  }

  @NonNull
  public static YmncViewStubSimilarButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YmncViewStubSimilarButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ymnc_view_stub_similar_button, parent, false);
    if (attachToParent) {
      // The inflate call above always passes false as its third argument, so attaching happens
      // only here and bind still receives the inflated root. parent must be non-null whenever
      // attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YmncViewStubSimilarButtonBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails this cast with ClassCastException.
    SimilarButton ymncSrpItemSimilarButton = (SimilarButton) rootView;

    return new YmncViewStubSimilarButtonBinding((SimilarButton) rootView,
        ymncSrpItemSimilarButton);
  }
}
