/*
 * Binds the shp_listitem_mega_stream_keyword_item layout, whose entire content is one
 * MaterialButton. bind casts the root and stores it as both rootView and keyword, so text or click
 * handling set through keyword acts on the same view getRoot returns.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpListitemMegaStreamKeywordItemBinding implements ViewBinding {
  @NonNull
  private final MaterialButton rootView;

  @NonNull
  public final MaterialButton keyword;

  private ShpListitemMegaStreamKeywordItemBinding(@NonNull MaterialButton rootView,
      @NonNull MaterialButton keyword) {
    this.rootView = rootView;
    this.keyword = keyword;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemMegaStreamKeywordItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemMegaStreamKeywordItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the button itself is returned, while parent still supplies its
    // layout params. addView then needs a non-null parent.
    View root = inflater.inflate(R.layout.shp_listitem_mega_stream_keyword_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemMegaStreamKeywordItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a MaterialButton.
    MaterialButton keyword = (MaterialButton) rootView;

    return new ShpListitemMegaStreamKeywordItemBinding((MaterialButton) rootView, keyword);
  }
}
