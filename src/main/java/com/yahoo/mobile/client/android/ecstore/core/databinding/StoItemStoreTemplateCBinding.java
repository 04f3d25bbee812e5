/*
 * Inflates or wraps the sto_item_store_template_c layout and exposes its root ConstraintLayout
 * plus two ECSuperImageView and two CardView children as final fields. Both inflate overloads end
 * in bind. bind looks up every required child by id, then either builds the binding through the
 * private constructor or throws. An instance therefore always holds all four views.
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

/**
 * Only bind creates instances, and every field is final, so a binding stays tied to the one view
 * tree it was bound to.
 */
public final class StoItemStoreTemplateCBinding implements ViewBinding {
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

  private StoItemStoreTemplateCBinding(@NonNull ConstraintLayout rootView,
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
  public static StoItemStoreTemplateCBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemStoreTemplateCBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build the root's layout params from the parent
    // without attaching it; attaching happens separately below.
    View root = inflater.inflate(R.layout.sto_item_store_template_c, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemStoreTemplateCBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Ids are checked in field order. If image1 exists but image2 does not, the block is left
      // with id set to store_template_image2, and the exception names that view.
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

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, even when all
      // four children were found.
      return new StoItemStoreTemplateCBinding((ConstraintLayout) rootView, storeTemplateImage1,
          storeTemplateImage2, storeTemplateTouchArea1, storeTemplateTouchArea2);
    }
    // getResourceName turns the int id into its full resource name, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
