/*
 * Gives typed access to the auc_category_picker_selection layout, a LinearLayout root holding a
 * content text view and a radio image view. Both inflate overloads end in bind. bind looks up the
 * two children by id, content first, and either returns a binding with both set or throws, naming
 * the first id it could not find.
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

public final class AucCategoryPickerSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final ImageView imgBtnRadio;

  private AucCategoryPickerSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView content, @NonNull ImageView imgBtnRadio) {
    this.rootView = rootView;
    this.content = content;
    this.imgBtnRadio = imgBtnRadio;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucCategoryPickerSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and stays detached from any
    // view group.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucCategoryPickerSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_category_picker_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucCategoryPickerSelectionBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // A null lookup breaks straight to the throw below, and id keeps the id that failed. So if
    // content is missing, that is reported and img_btn_radio is never checked.
    missingId: {
      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.img_btn_radio;
      ImageView imgBtnRadio = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnRadio == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout's root is a LinearLayout.
      return new AucCategoryPickerSelectionBinding((LinearLayout) rootView, content, imgBtnRadio);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
