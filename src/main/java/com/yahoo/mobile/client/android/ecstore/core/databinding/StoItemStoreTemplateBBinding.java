/*
 * Binds template B of a store item, a ConstraintLayout root holding two numbered ECSuperImageViews
 * and two numbered CardView touch areas. The inflate overloads build
 * R.layout.sto_item_store_template_b and route it into bind, which looks up image1, image2,
 * touch_area1 and touch_area2 in that order. The first pair uses the same R.id values as template
 * A. bind returns a binding only when all four views are present and otherwise throws, naming the
 * first missing one.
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

public final class StoItemStoreTemplateBBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ECSuperImageView storeTemplateImage1;

  @NonNull
  public final ECSuperImageView storeTemplateImage2;

  @NonNull
  public final CardView storeTemplateTouchArea1;

  @NonNull
  public final CardView storeTemplateTouchArea2;

  private StoItemStoreTemplateBBinding(@NonNull ConstraintLayout rootView,
      @NonNull ECSuperImageView storeTemplateImage1,
      @NonNull ECSuperImageView storeTemplateImage2,
      @NonNull CardView storeTemplateTouchArea1,
      @NonNull CardView storeTemplateTouchArea2) {
    this.rootView = rootView;
    this.storeTemplateImage1 = storeTemplateImage1;
    this.storeTemplateImage2 = storeTemplateImage2;
    this.storeTemplateTouchArea1 = storeTemplateTouchArea1;
    this.storeTemplateTouchArea2 = storeTemplateTouchArea2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemStoreTemplateBBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemStoreTemplateBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_item_store_template_b, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemStoreTemplateBBinding bind(@NonNull View rootView) {
    // id holds the view id being looked up, so a missing one can be reported below.
    int id;
    // The labelled block lets each failed lookup jump straight to the error path. For instance, a
    // layout with both images but no touch areas exits at store_template_touch_area1, and
    // store_template_touch_area2 is never checked.
    missingId: {
      id = R.id.store_template_image1;
      ECSuperImageView storeTemplateImage1 = ViewBindings.findChildViewById(rootView, id);
      if (storeTemplateImage1 == null) {
        break missingId;
      }

      id = R.id.store_template_image2;
      ECSuperImageView storeTemplateImage2 = ViewBindings.findChildViewById(rootView, id);
      if (storeTemplateImage2 == null) {
        break missingId;
      }

      id = R.id.store_template_touch_area1;
      CardView storeTemplateTouchArea1 = ViewBindings.findChildViewById(rootView, id);
      if (storeTemplateTouchArea1 == null) {
        break missingId;
      }

      id = R.id.store_template_touch_area2;
      CardView storeTemplateTouchArea2 = ViewBindings.findChildViewById(rootView, id);
      if (storeTemplateTouchArea2 == null) {
        break missingId;
      }

      // Both images and both touch areas share a type, so swapping two arguments here would still
      // compile; the order must match the constructor's parameters.
      return new StoItemStoreTemplateBBinding((ConstraintLayout) rootView, storeTemplateImage1,
          storeTemplateImage2, storeTemplateTouchArea1, storeTemplateTouchArea2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
