/*
 * Inflates the footer list item, whose root LinearLayout is also the only exposed view,
 * noticeTextContainer. bind does no child lookups: it checks rootView for null and wraps it, so
 * getRoot and the public field return the same object.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpListitemGwpInfoFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout noticeTextContainer;

  /**
   * When called from bind, both parameters are the same object.
   */
  private ShpListitemGwpInfoFooterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout noticeTextContainer) {
    this.rootView = rootView;
    this.noticeTextContainer = noticeTextContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemGwpInfoFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemGwpInfoFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_listitem_gwp_info_footer, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemGwpInfoFooterBinding bind(@NonNull View rootView) {
    // This explicit check stands in for the per-id lookups, so a null root fails with the message
    // rootView rather than a missing id.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root layout itself is the notice text container.
    LinearLayout noticeTextContainer = (LinearLayout) rootView;
    // A root that is not a LinearLayout fails the cast with a ClassCastException.
    return new ShpListitemGwpInfoFooterBinding((LinearLayout) rootView, noticeTextContainer);
  }
}
