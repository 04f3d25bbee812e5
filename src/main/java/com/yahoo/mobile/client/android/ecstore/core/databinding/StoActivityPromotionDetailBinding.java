/*
 * Wraps the sto_activity_promotion_detail layout, whose FrameLayout root is also the only exposed
 * view, promotionDetailContentFrame. inflate builds the tree and bind casts the root once for each
 * field. As a result, getRoot() and promotionDetailContentFrame return the same instance, and no
 * child lookup can fail.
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

public final class StoActivityPromotionDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView; set by a cast, not by searching for an ID.
   */
  @NonNull
  public final FrameLayout promotionDetailContentFrame;

  private StoActivityPromotionDetailBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout promotionDetailContentFrame) {
    this.rootView = rootView;
    this.promotionDetailContentFrame = promotionDetailContentFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoActivityPromotionDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoActivityPromotionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the call returns the layout root even when a parent is
    // given, and bind receives that root.
    View root = inflater.inflate(R.layout.sto_activity_promotion_detail, parent, false);
    // A true flag needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoActivityPromotionDetailBinding bind(@NonNull View rootView) {
    // Checked before the casts, so a null fails with the message rootView. A non-FrameLayout root
    // throws ClassCastException at the cast that follows.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view itself is the content frame.
    FrameLayout promotion_detail_content_frame = (FrameLayout) rootView;

    return new StoActivityPromotionDetailBinding((FrameLayout) rootView, promotion_detail_content_frame);
  }
}
