/*
 * Binds the empty-content layout: a LinearLayout with an image, a text view and a MaterialButton,
 * where the root itself is exposed again as noResultView. Each inflate overload ends in bind,
 * which looks up the three children in order and reuses the root for noResultView. If any lookup
 * fails, bind throws and names that child.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpLayoutEmptyContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView noResultImg;

  @NonNull
  public final TextView noResultText;

  @NonNull
  public final LinearLayout noResultView;

  @NonNull
  public final MaterialButton optionButton;

  private ShpLayoutEmptyContentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView noResultImg, @NonNull TextView noResultText,
      @NonNull LinearLayout noResultView, @NonNull MaterialButton optionButton) {
    this.rootView = rootView;
    this.noResultImg = noResultImg;
    this.noResultText = noResultText;
    this.noResultView = noResultView;
    this.optionButton = optionButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutEmptyContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutEmptyContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_layout_empty_content, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutEmptyContentBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.no_result_img;
      ImageView noResultImg = ViewBindings.findChildViewById(rootView, id);
      if (noResultImg == null) {
        break missingId;
      }

      id = R.id.no_result_text;
      TextView noResultText = ViewBindings.findChildViewById(rootView, id);
      if (noResultText == null) {
        break missingId;
      }

      // noResultView is the root cast, not a lookup, so this step can never break out, and a
      // non-LinearLayout root throws ClassCastException here.
      LinearLayout noResultView = (LinearLayout) rootView;

      // option_button is checked last; if it alone is absent, the message names option_button,
      // because id was reassigned just above.
      id = R.id.option_button;
      MaterialButton optionButton = ViewBindings.findChildViewById(rootView, id);
      if (optionButton == null) {
        break missingId;
      }

      // noResultView and getRoot refer to the same LinearLayout.
      return new ShpLayoutEmptyContentBinding((LinearLayout) rootView, noResultImg, noResultText,
          noResultView, optionButton);
    }
    // id holds the first child that was not found; getResourceName gives its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
