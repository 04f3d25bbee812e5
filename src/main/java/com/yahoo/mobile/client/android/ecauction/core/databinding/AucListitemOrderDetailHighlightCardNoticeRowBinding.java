/*
 * Binds a list-item layout whose entire content is a single TextView, so the root is the only view
 * exposed and no child lookup happens. inflate creates the view and hands it to bind, which checks
 * it for null and casts it.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucListitemOrderDetailHighlightCardNoticeRowBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private AucListitemOrderDetailHighlightCardNoticeRowBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemOrderDetailHighlightCardNoticeRowBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemOrderDetailHighlightCardNoticeRowBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's return value the new TextView instead of parent;
    // attaching happens afterwards through addView, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.auc_listitem_order_detail_highlight_card_notice_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemOrderDetailHighlightCardNoticeRowBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view passed in is not a TextView.
    return new AucListitemOrderDetailHighlightCardNoticeRowBinding((TextView) rootView);
  }
}
