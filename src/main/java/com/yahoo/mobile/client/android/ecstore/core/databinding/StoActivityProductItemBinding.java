/*
 * Gives typed access to the sto_activity_product_item layout, whose FrameLayout root is also its
 * only exposed view. Both inflate overloads build the tree and pass the root to bind, which casts
 * it once for each field. As a result, getRoot() and contentFrame always return the same object,
 * and no child lookup can fail.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoActivityProductItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same instance as rootView, taken by casting the root rather than by an ID lookup.
   */
  @NonNull
  public final FrameLayout contentFrame;

  private StoActivityProductItemBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout contentFrame) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoActivityProductItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoActivityProductItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the call returns the layout root and not parent, and
    // bind gets the right view. The parent is still used to resolve the root's LayoutParams.
    View root = inflater.inflate(R.layout.sto_activity_product_item, parent, false);
    // Passing true needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoActivityProductItemBinding bind(@NonNull View rootView) {
    // Runs before the casts, so a null fails with the message rootView. A root that is not a
    // FrameLayout throws ClassCastException at the next cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view itself is the content frame.
    FrameLayout content_frame = (FrameLayout) rootView;

    return new StoActivityProductItemBinding((FrameLayout) rootView, content_frame);
  }
}
