/*
 * Binds the shp_esstore_store_template_c layout: a ShpRectangularFrameLayout root with two
 * ECSuperImageView children and two FrameLayout touch areas. The inflate overloads create the view
 * tree and pass its root to bind. bind looks up each child by ID and either returns a binding with
 * every field set or throws naming the first absent view. The private constructor is reached only
 * from bind, after all lookups succeed.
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

public final class ShpEsstoreStoreTemplateCBinding implements ViewBinding {
  @NonNull
  private final ShpRectangularFrameLayout rootView;

  /**
   * Same object as rootView; bind passes the root view into both constructor parameters.
   */
  @NonNull
  public final ShpRectangularFrameLayout storeTemplateC;

  @NonNull
  public final ECSuperImageView storeTemplateImage1;

  @NonNull
  public final ECSuperImageView storeTemplateImage2;

  @NonNull
  public final FrameLayout storeTemplateTouchArea1;

  @NonNull
  public final FrameLayout storeTemplateTouchArea2;

  private ShpEsstoreStoreTemplateCBinding(@NonNull ShpRectangularFrameLayout rootView,
      @NonNull ShpRectangularFrameLayout storeTemplateC,
      @NonNull ECSuperImageView storeTemplateImage1, @NonNull ECSuperImageView storeTemplateImage2,
      @NonNull FrameLayout storeTemplateTouchArea1, @NonNull FrameLayout storeTemplateTouchArea2) {
    this.rootView = rootView;
    this.storeTemplateC = storeTemplateC;
    this.storeTemplateImage1 = storeTemplateImage1;
    this.storeTemplateImage2 = storeTemplateImage2;
    this.storeTemplateTouchArea1 = storeTemplateTouchArea1;
    this.storeTemplateTouchArea2 = storeTemplateTouchArea2;
  }

  @Override
  @NonNull
  public ShpRectangularFrameLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the root gets no layout parameters from a container and stays detached.
   */
  @NonNull
  public static ShpEsstoreStoreTemplateCBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpEsstoreStoreTemplateCBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here and the addView below does the attaching, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.shp_esstore_store_template_c, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpEsstoreStoreTemplateCBinding bind(@NonNull View rootView) {
    // On a missing child view, the block is left with id holding that view's ID.
    int id;
    missingId: {
      // Throws ClassCastException before any lookup if the root is not a
      // ShpRectangularFrameLayout.
      ShpRectangularFrameLayout storeTemplateC = (ShpRectangularFrameLayout) rootView;

      // Lookups run in this order. If image1 is found and image2 is not, the block exits with id
      // set to store_template_image2 and the touch areas are skipped.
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
      FrameLayout storeTemplateTouchArea1 = ViewBindings.findChildViewById(rootView, id);
      if (storeTemplateTouchArea1 == null) {
        break missingId;
      }

      id = R.id.store_template_touch_area2;
      FrameLayout storeTemplateTouchArea2 = ViewBindings.findChildViewById(rootView, id);
      if (storeTemplateTouchArea2 == null) {
        break missingId;
      }

      return new ShpEsstoreStoreTemplateCBinding((ShpRectangularFrameLayout) rootView,
          storeTemplateC, storeTemplateImage1, storeTemplateImage2, storeTemplateTouchArea1,
          storeTemplateTouchArea2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
