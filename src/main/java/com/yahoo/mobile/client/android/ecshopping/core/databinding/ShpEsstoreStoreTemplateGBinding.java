/*
 * Collects the views of the shp_esstore_store_template_g layout, rooted at a
 * ShpRectangularFrameLayout with three ECSuperImageView children and three touch areas. The first
 * and third touch areas are ShpRectangularFrameLayout and the second is a FrameLayout. The inflate
 * methods create the view tree and end by calling bind, which looks up each child by ID. A binding
 * is built only after all six children are found; otherwise bind throws a NullPointerException
 * naming the first one missing.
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

public final class ShpEsstoreStoreTemplateGBinding implements ViewBinding {
  @NonNull
  private final ShpRectangularFrameLayout rootView;

  /**
   * The root view again; bind passes the same object as both rootView and storeTemplateG.
   */
  @NonNull
  public final ShpRectangularFrameLayout storeTemplateG;

  @NonNull
  public final ECSuperImageView storeTemplateImage1;

  @NonNull
  public final ECSuperImageView storeTemplateImage2;

  @NonNull
  public final ECSuperImageView storeTemplateImage3;

  @NonNull
  public final ShpRectangularFrameLayout storeTemplateTouchArea1;

  @NonNull
  public final FrameLayout storeTemplateTouchArea2;

  @NonNull
  public final ShpRectangularFrameLayout storeTemplateTouchArea3;

  private ShpEsstoreStoreTemplateGBinding(@NonNull ShpRectangularFrameLayout rootView,
      @NonNull ShpRectangularFrameLayout storeTemplateG,
      @NonNull ECSuperImageView storeTemplateImage1, @NonNull ECSuperImageView storeTemplateImage2,
      @NonNull ECSuperImageView storeTemplateImage3,
      @NonNull ShpRectangularFrameLayout storeTemplateTouchArea1,
      @NonNull FrameLayout storeTemplateTouchArea2,
      @NonNull ShpRectangularFrameLayout storeTemplateTouchArea3) {
    this.rootView = rootView;
    this.storeTemplateG = storeTemplateG;
    this.storeTemplateImage1 = storeTemplateImage1;
    this.storeTemplateImage2 = storeTemplateImage2;
    this.storeTemplateImage3 = storeTemplateImage3;
    this.storeTemplateTouchArea1 = storeTemplateTouchArea1;
    this.storeTemplateTouchArea2 = storeTemplateTouchArea2;
    this.storeTemplateTouchArea3 = storeTemplateTouchArea3;
  }

  @Override
  @NonNull
  public ShpRectangularFrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached, with no parent to provide layout parameters for the root.
   */
  @NonNull
  public static ShpEsstoreStoreTemplateGBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpEsstoreStoreTemplateGBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The non-attaching inflate lets a parent, if given, shape the root's layout parameters.
    // addView then attaches it, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.shp_esstore_store_template_g, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpEsstoreStoreTemplateGBinding bind(@NonNull View rootView) {
    // On a missing child view, the block is left with id holding that view's ID.
    int id;
    missingId: {
      // Throws ClassCastException before any lookup if the root is not a
      // ShpRectangularFrameLayout.
      ShpRectangularFrameLayout storeTemplateG = (ShpRectangularFrameLayout) rootView;

      // Order matters only for the error. With image1 to image3 present and touch_area1 absent,
      // the block exits holding store_template_touch_area1.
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
      // Assigning to ShpRectangularFrameLayout means a view of another type under this ID fails
      // with ClassCastException instead of the missing-view exception; touch_area3 below behaves
      // the same.
      ShpRectangularFrameLayout storeTemplateTouchArea1 = ViewBindings.findChildViewById(rootView, id);
      if (storeTemplateTouchArea1 == null) {
        break missingId;
      }

      id = R.id.store_template_touch_area2;
      FrameLayout storeTemplateTouchArea2 = ViewBindings.findChildViewById(rootView, id);
      if (storeTemplateTouchArea2 == null) {
        break missingId;
      }

      id = R.id.store_template_touch_area3;
      ShpRectangularFrameLayout storeTemplateTouchArea3 = ViewBindings.findChildViewById(rootView, id);
      if (storeTemplateTouchArea3 == null) {
        break missingId;
      }

      return new ShpEsstoreStoreTemplateGBinding((ShpRectangularFrameLayout) rootView,
          storeTemplateG, storeTemplateImage1, storeTemplateImage2, storeTemplateImage3,
          storeTemplateTouchArea1, storeTemplateTouchArea2, storeTemplateTouchArea3);
    }
    // getResourceName yields the full package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
