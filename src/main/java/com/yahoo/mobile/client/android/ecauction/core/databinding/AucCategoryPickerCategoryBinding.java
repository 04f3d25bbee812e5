/*
 * Wraps the auc_category_picker_category layout, a LinearLayout row with one text view and two
 * image views, and gives typed references to them. Both inflate overloads create the view tree and
 * pass it to bind, and bind can also be called on a view the caller already has. bind looks up the
 * three children by id in a fixed order and builds the binding only if all of them are found.
 * Otherwise it throws, naming the first id it could not find.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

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

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucCategoryPickerCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ccontent;

  @NonNull
  public final ImageView imgBtnRadio;

  @NonNull
  public final ImageView indicatorIcon;

  private AucCategoryPickerCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView ccontent, @NonNull ImageView imgBtnRadio, @NonNull ImageView indicatorIcon) {
    this.rootView = rootView;
    this.ccontent = ccontent;
    this.imgBtnRadio = imgBtnRadio;
    this.indicatorIcon = indicatorIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucCategoryPickerCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucCategoryPickerCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. Attaching
    // happens separately below, so attachToParent set to true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.auc_category_picker_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucCategoryPickerCategoryBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block, skipping the return and reaching the throw with id
    // still set to the view that was not found. For example, if img_btn_radio is absent, the
    // message names it and indicator_icon is never looked up.
    missingId: {
      id = R.id.ccontent;
      TextView ccontent = ViewBindings.findChildViewById(rootView, id);
      if (ccontent == null) {
        break missingId;
      }

      id = R.id.img_btn_radio;
      ImageView imgBtnRadio = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnRadio == null) {
        break missingId;
      }

      id = R.id.indicator_icon;
      ImageView indicatorIcon = ViewBindings.findChildViewById(rootView, id);
      if (indicatorIcon == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new AucCategoryPickerCategoryBinding((LinearLayout) rootView, ccontent, imgBtnRadio,
          indicatorIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
