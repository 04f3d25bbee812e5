/*
 * Binds the number-picker variant of the spec chooser block: a ConstraintLayout root holding an
 * ECNumberPicker and two TextViews. inflate builds the root without attaching it, adds it to
 * parent when attachToParent is set, and hands it to bind. bind resolves the three ids in order
 * inside a labeled block. On the first null it leaves the block with that id and builds a
 * NullPointerException message from the id's resource name.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.ECNumberPicker;

public final class AucProductSpecChooserBlockNumberpickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ECNumberPicker numberPickerProductItemSpec;

  @NonNull
  public final TextView tvProductItemSpecProductPromotion;

  @NonNull
  public final TextView tvProductItemSpecTitle;

  private AucProductSpecChooserBlockNumberpickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ECNumberPicker numberPickerProductItemSpec,
      @NonNull TextView tvProductItemSpecProductPromotion,
      @NonNull TextView tvProductItemSpecTitle) {
    this.rootView = rootView;
    this.numberPickerProductItemSpec = numberPickerProductItemSpec;
    this.tvProductItemSpecProductPromotion = tvProductItemSpecProductPromotion;
    this.tvProductItemSpecTitle = tvProductItemSpecTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucProductSpecChooserBlockNumberpickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params until a caller adds it to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucProductSpecChooserBlockNumberpickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout params; the root stays detached here.
    View root = inflater.inflate(R.layout.auc_product_spec_chooser_block_numberpicker, parent, false);
    // Setting attachToParent to true needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucProductSpecChooserBlockNumberpickerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break exits with id still holding the lookup that failed. Finishing every lookup always
    // ends in the return, so the throw runs only after a break.
    missingId: {
      // The order decides which id is reported. If the picker and the title are both absent, the
      // message names number_picker_product_item_spec, because it is checked first.
      id = R.id.number_picker_product_item_spec;
      ECNumberPicker numberPickerProductItemSpec = ViewBindings.findChildViewById(rootView, id);
      if (numberPickerProductItemSpec == null) {
        break missingId;
      }

      id = R.id.tv_product_item_spec_product_promotion;
      TextView tvProductItemSpecProductPromotion = ViewBindings.findChildViewById(rootView, id);
      if (tvProductItemSpecProductPromotion == null) {
        break missingId;
      }

      id = R.id.tv_product_item_spec_title;
      TextView tvProductItemSpecTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProductItemSpecTitle == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a ConstraintLayout; any other root type
      // fails with a ClassCastException.
      return new AucProductSpecChooserBlockNumberpickerBinding((ConstraintLayout) rootView,
          numberPickerProductItemSpec, tvProductItemSpecProductPromotion, tvProductItemSpecTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
