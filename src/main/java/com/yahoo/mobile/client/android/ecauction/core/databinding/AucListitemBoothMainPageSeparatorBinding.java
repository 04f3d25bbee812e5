/*
 * Binds a separator layout whose root is itself a TextView, so the root and the title field are
 * one and the same view. bind does no id lookup: it checks for null, casts, and wraps the same
 * view twice.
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

public final class AucListitemBoothMainPageSeparatorBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView title;

  /**
   * When built by bind, rootView and title are the same object, so changes through either reach
   * the same TextView.
   */
  private AucListitemBoothMainPageSeparatorBinding(@NonNull TextView rootView,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemBoothMainPageSeparatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemBoothMainPageSeparatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the TextView, not parent, which bind then casts.
    View root = inflater.inflate(R.layout.auc_listitem_booth_main_page_separator, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemBoothMainPageSeparatorBinding bind(@NonNull View rootView) {
    // There is no lookup here that would report a missing view, so null is caught explicitly; the
    // message is the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if rootView is not a TextView.
    TextView title = (TextView) rootView;

    return new AucListitemBoothMainPageSeparatorBinding((TextView) rootView, title);
  }
}
