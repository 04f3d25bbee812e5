/*
 * Wraps the shp_esstore_store_template_d layout, whose root is a ShpRectangularFrameLayout holding
 * three ECSuperImageView children and three FrameLayout touch areas. Either inflate overload
 * builds the view tree from the layout resource and passes its root to bind. bind fetches the six
 * children by ID in a fixed order and calls the private constructor only once all of them are
 * present. Otherwise it throws with the resource name of the first one it could not find.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpRectangularFrameLayout;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpEsstoreStoreTemplateDBinding implements ViewBinding {
  @NonNull
  private final ShpRectangularFrameLayout rootView;

  /**
   * Refers to the same view as rootView; bind hands the root into both constructor parameters.
   */
  @NonNull
  public final ShpRectangularFrameLayout storeTemplateD;

  @NonNull
  public final ECSuperImageView storeTemplateImage1;

  @NonNull
  public final ECSuperImageView storeTemplateImage2;

  @NonNull
  public final ECSuperImageView storeTemplateImage3;

  @NonNull
  public final FrameLayout storeTemplateTouchArea1;

  @NonNull
  public final FrameLayout storeTemplateTouchArea2;

  @NonNull
  public final FrameLayout storeTemplateTouchArea3;

  private ShpEsstoreStoreTemplateDBinding(@NonNull ShpRectangularFrameLayout rootView,
      @NonNull ShpRectangularFrameLayout storeTemplateD,
      @NonNull ECSuperImageView storeTemplateImage1, @NonNull ECSuperImageView storeTemplateImage2,
      @NonNull ECSuperImageView storeTemplateImage3,
      @NonNull FrameLayout storeTemplateTouchArea1,
      @NonNull FrameLayout storeTemplateTouchArea2,
      @NonNull FrameLayout storeTemplateTouchArea3) {
    this.rootView = rootView;
    this.storeTemplateD = storeTemplateD;
    this.storeTemplateImage1 = storeTemplateImage1;
    this.storeTemplateImage2 = storeTemplateImage2;
    this.storeTemplateImage3 = storeTemplateImage3;
    this.storeTemplateTouchArea1 = storeTemplateTouchArea1;
    this.storeTemplateTouchArea2 = storeTemplateTouchArea2;
    this.storeTemplateTouchArea3 = storeTemplateTouchArea3;
  }

  /**
   * Gives the root back as its concrete ShpRectangularFrameLayout type rather than a plain View.
   */
  @Override
  @NonNull
  public ShpRectangularFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpEsstoreStoreTemplateDBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpEsstoreStoreTemplateDBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root receives layout parameters suited to it. With false
    // here, attaching is left to the addView call, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.shp_esstore_store_template_d, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpEsstoreStoreTemplateDBinding bind(@NonNull View rootView) {
    // On a missing child view, the block is left with id holding that view's ID.
    int id;
    missingId: {
      // Throws ClassCastException before any child lookup if the inflated or supplied root is some
      // other view type.
      ShpRectangularFrameLayout storeTemplateD = (ShpRectangularFrameLayout) rootView;

      // The first null in this sequence ends the block. For instance, if images 1 and 2 are found
      // but image3 is absent, id is left at store_template_image3 and the touch areas are never
      // looked up.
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

      id = R.id.store_template_touch_area1;
      FrameLayout storeTemplateTouchArea1 = ViewBindings.findChildViewById(rootView, id);
      if (storeTemplateTouchArea1 == null) {
        break missingId;
      }

      id = R.id.store_template_touch_area2;
      FrameLayout storeTemplateTouchArea2 = ViewBindings.findChildViewById(rootView, id);
      if (storeTemplateTouchArea2 == null) {
        break missingId;
      }

      id = R.id.store_template_touch_area3;
      FrameLayout storeTemplateTouchArea3 = ViewBindings.findChildViewById(rootView, id);
      if (storeTemplateTouchArea3 == null) {
        break missingId;
      }

      return new ShpEsstoreStoreTemplateDBinding((ShpRectangularFrameLayout) rootView,
          storeTemplateD, storeTemplateImage1, storeTemplateImage2, storeTemplateImage3,
          storeTemplateTouchArea1, storeTemplateTouchArea2, storeTemplateTouchArea3);
    }
    // getResourceName maps the integer ID back to its full package:type/entry name so the
    // exception text is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
