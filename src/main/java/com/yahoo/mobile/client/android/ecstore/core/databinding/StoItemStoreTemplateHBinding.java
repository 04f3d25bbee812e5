/*
 * Binds the four image views and four CardView touch areas of the sto_item_store_template_h layout
 * to typed fields, and fails fast if any of them is absent. Both inflate overloads end in bind,
 * and callers may also pass an already inflated view straight to bind. bind looks up each child by
 * ID in a fixed order and builds the binding only when all eight are found. Otherwise it throws
 * with the resource name of the first ID it could not find.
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

public final class StoItemStoreTemplateHBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it as a ConstraintLayout rather than
   * the plain View that ViewBinding declares.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ECSuperImageView storeTemplateImage1;

  @NonNull
  public final ECSuperImageView storeTemplateImage2;

  @NonNull
  public final ECSuperImageView storeTemplateImage3;

  @NonNull
  public final ECSuperImageView storeTemplateImage4;

  @NonNull
  public final CardView storeTemplateTouchArea1;

  @NonNull
  public final CardView storeTemplateTouchArea2;

  @NonNull
  public final CardView storeTemplateTouchArea3;

  @NonNull
  public final CardView storeTemplateTouchArea4;

  private StoItemStoreTemplateHBinding(@NonNull ConstraintLayout rootView,
      @NonNull ECSuperImageView storeTemplateImage1, @NonNull ECSuperImageView storeTemplateImage2,
      @NonNull ECSuperImageView storeTemplateImage3, @NonNull ECSuperImageView storeTemplateImage4,
      @NonNull CardView storeTemplateTouchArea1, @NonNull CardView storeTemplateTouchArea2,
      @NonNull CardView storeTemplateTouchArea3, @NonNull CardView storeTemplateTouchArea4) {
    this.rootView = rootView;
    this.storeTemplateImage1 = storeTemplateImage1;
    this.storeTemplateImage2 = storeTemplateImage2;
    this.storeTemplateImage3 = storeTemplateImage3;
    this.storeTemplateImage4 = storeTemplateImage4;
    this.storeTemplateTouchArea1 = storeTemplateTouchArea1;
    this.storeTemplateTouchArea2 = storeTemplateTouchArea2;
    this.storeTemplateTouchArea3 = storeTemplateTouchArea3;
    this.storeTemplateTouchArea4 = storeTemplateTouchArea4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemStoreTemplateHBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is created without parent layout params and left
    // detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemStoreTemplateHBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can build layout params for
    // root from it without adding root yet; the add happens below only when asked. With
    // attachToParent true the parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.sto_item_store_template_h, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional add, so a child that cannot be found still throws even though
    // root is already in the parent.
    return bind(root);
  }

  @NonNull
  public static StoItemStoreTemplateHBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing one can be reported.
    int id;
    // Every failed lookup breaks out of this labeled block to the error path below, and reaching
    // the return means all eight views were found. For example, if the first three images resolve
    // but store_template_image4 does not, id still holds R.id.store_template_image4 at the break,
    // so that name is the one reported.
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

      id = R.id.store_template_image3;
      ECSuperImageView storeTemplateImage3 = ViewBindings.findChildViewById(rootView, id);
      if (storeTemplateImage3 == null) {
        break missingId;
      }

      id = R.id.store_template_image4;
      ECSuperImageView storeTemplateImage4 = ViewBindings.findChildViewById(rootView, id);
      if (storeTemplateImage4 == null) {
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

      id = R.id.store_template_touch_area3;
      CardView storeTemplateTouchArea3 = ViewBindings.findChildViewById(rootView, id);
      if (storeTemplateTouchArea3 == null) {
        break missingId;
      }

      id = R.id.store_template_touch_area4;
      CardView storeTemplateTouchArea4 = ViewBindings.findChildViewById(rootView, id);
      if (storeTemplateTouchArea4 == null) {
        break missingId;
      }

      // The cast assumes the layout's top-level view is a ConstraintLayout and throws
      // ClassCastException otherwise.
      return new StoItemStoreTemplateHBinding((ConstraintLayout) rootView, storeTemplateImage1,
          storeTemplateImage2, storeTemplateImage3, storeTemplateImage4, storeTemplateTouchArea1,
          storeTemplateTouchArea2, storeTemplateTouchArea3, storeTemplateTouchArea4);
    }
    // Turns the numeric ID into its resource name, so the exception names the view rather than an
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
