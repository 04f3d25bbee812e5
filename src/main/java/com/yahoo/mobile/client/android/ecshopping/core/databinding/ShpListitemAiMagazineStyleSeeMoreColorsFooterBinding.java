/*
 * Wraps the shp_listitem_ai_magazine_style_see_more_colors_footer layout, whose root is itself a
 * MaterialTextView. Unlike the id-based binders, bind does no child lookup. The root view doubles
 * as the aiMagazineStyleSeeMoreColorButton field, so getRoot and that field return the same
 * object.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;
import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpListitemAiMagazineStyleSeeMoreColorsFooterBinding implements ViewBinding {
  @NonNull
  private final MaterialTextView rootView;

  @NonNull
  public final MaterialTextView aiMagazineStyleSeeMoreColorButton;

  private ShpListitemAiMagazineStyleSeeMoreColorsFooterBinding(
      @NonNull MaterialTextView rootView,
      @NonNull MaterialTextView aiMagazineStyleSeeMoreColorButton) {
    this.rootView = rootView;
    this.aiMagazineStyleSeeMoreColorButton = aiMagazineStyleSeeMoreColorButton;
  }

  @Override
  @NonNull
  public MaterialTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemAiMagazineStyleSeeMoreColorsFooterBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the footer detached and without layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemAiMagazineStyleSeeMoreColorsFooterBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent but not attaching keeps the parent's layout params while returning the
    // footer view that bind casts.
    View root = inflater.inflate(R.layout.shp_listitem_ai_magazine_style_see_more_colors_footer,
        parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemAiMagazineStyleSeeMoreColorsFooterBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would yield a binding whose
    // fields are null instead of failing here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout is one view, so the button is the root; a root of any other type throws
    // ClassCastException here.
    MaterialTextView aiMagazineStyleSeeMoreColorButton = (MaterialTextView) rootView;

    return new ShpListitemAiMagazineStyleSeeMoreColorsFooterBinding((MaterialTextView) rootView, aiMagazineStyleSeeMoreColorButton);
  }
}
