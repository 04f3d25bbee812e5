/*
 * Binds the shp_item_promotion_backfill_header layout, whose root is a single TextView with no
 * children to look up. bind casts the given view and stores it twice: as the root and as
 * mipBackfillTipsText.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpItemPromotionBackfillHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView mipBackfillTipsText;

  private ShpItemPromotionBackfillHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView mipBackfillTipsText) {
    this.rootView = rootView;
    // Refers to the same TextView as rootView.
    this.mipBackfillTipsText = mipBackfillTipsText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpItemPromotionBackfillHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpItemPromotionBackfillHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_item_promotion_backfill_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpItemPromotionBackfillHeaderBinding bind(@NonNull View rootView) {
    // There are no child lookups to fail, so the only error case bind checks is a null root, which
    // throws NullPointerException with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is not a TextView.
    TextView mipBackfillTipsText = (TextView) rootView;

    return new ShpItemPromotionBackfillHeaderBinding((TextView) rootView, mipBackfillTipsText);
  }
}
