/*
 * Binds template A of a store item: a ConstraintLayout root holding one ECSuperImageView,
 * storeTemplateImage1, and one CardView, storeTemplateTouchArea1. inflate builds the tree from
 * R.layout.sto_item_store_template_a and hands it to bind. bind requires both views before it
 * constructs the binding, so holders of a binding can use either field without null checks.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemStoreTemplateABinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ECSuperImageView storeTemplateImage1;

  @NonNull
  public final CardView storeTemplateTouchArea1;

  private StoItemStoreTemplateABinding(@NonNull ConstraintLayout rootView,
      @NonNull ECSuperImageView storeTemplateImage1,
      @NonNull CardView storeTemplateTouchArea1) {
    this.rootView = rootView;
    this.storeTemplateImage1 = storeTemplateImage1;
    this.storeTemplateTouchArea1 = storeTemplateTouchArea1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemStoreTemplateABinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemStoreTemplateABinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching happens in the branch below, so a
    // false attachToParent returns a detached root the caller must place.
    View root = inflater.inflate(R.layout.sto_item_store_template_a, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemStoreTemplateABinding bind(@NonNull View rootView) {
    // id holds the view id being looked up, so a missing one can be reported below.
    int id;
    missingId: {
      id = R.id.store_template_image1;
      ECSuperImageView storeTemplateImage1 = ViewBindings.findChildViewById(rootView, id);
      if (storeTemplateImage1 == null) {
        break missingId;
      }

      // Reached only after store_template_image1 was found; if the touch area is missing, the
      // break leaves id at store_template_touch_area1 and the message names it.
      id = R.id.store_template_touch_area1;
      CardView storeTemplateTouchArea1 = ViewBindings.findChildViewById(rootView, id);
      if (storeTemplateTouchArea1 == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout root element.
      return new StoItemStoreTemplateABinding((ConstraintLayout) rootView, storeTemplateImage1,
          storeTemplateTouchArea1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
