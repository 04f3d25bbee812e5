/*
 * Binds the booth promotion layout. inflate builds auc_fragment_booth_promotion and passes its
 * root to bind. bind finds a RecyclerView and an ImageView below a FrameLayout root, and throws a
 * NullPointerException naming the id when either one is absent.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.widget.ImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentBoothPromotionBinding implements ViewBinding {
  /**
   * Filled by casting the view passed to bind, after both lookups have succeeded.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView ivBoothPromotionCancel;

  private AucFragmentBoothPromotionBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView recyclerView,
      @NonNull ImageView ivBoothPromotionCancel) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.ivBoothPromotionCancel = ivBoothPromotionCancel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentBoothPromotionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentBoothPromotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation, so bind always gets the inflated root;
    // when attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.auc_fragment_booth_promotion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentBoothPromotionBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // recycler_view is checked before iv_booth_promotion_cancel, so when both are absent the
    // message names recycler_view.
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.iv_booth_promotion_cancel;
      ImageView ivBoothPromotionCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivBoothPromotionCancel == null) {
        break missingId;
      }

      // The FrameLayout cast comes last. A root of another type that has both children present
      // throws ClassCastException instead of the NullPointerException below.
      return new AucFragmentBoothPromotionBinding((FrameLayout) rootView, recyclerView, ivBoothPromotionCancel);
    }
    // Reached only when a lookup returned null; id then names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked and reaches callers of inflate as well, since inflate returns
    // bind's result unchanged.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
