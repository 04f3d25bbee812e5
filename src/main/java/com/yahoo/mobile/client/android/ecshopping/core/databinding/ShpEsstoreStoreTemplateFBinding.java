/*
 * Gives typed access to the shp_esstore_store_template_f layout: a ShpRectangularFrameLayout root
 * with three ECSuperImageView children, one FrameLayout touch area and two touch areas that are
 * ShpRectangularFrameLayout themselves. inflate builds the tree and hands its root to bind, which
 * looks up the six children by ID in a fixed order. bind calls the private constructor only when
 * every lookup returns a view. The first null leads to a NullPointerException carrying that view's
 * resource name.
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

public final class ShpEsstoreStoreTemplateFBinding implements ViewBinding {
  @NonNull
  private final ShpRectangularFrameLayout rootView;

  /**
   * Holds the same object as rootView; bind passes the root for both.
   */
  @NonNull
  public final ShpRectangularFrameLayout storeTemplateF;

  @NonNull
  public final ECSuperImageView storeTemplateImage1;

  @NonNull
  public final ECSuperImageView storeTemplateImage2;

  @NonNull
  public final ECSuperImageView storeTemplateImage3;

  @NonNull
  public final FrameLayout storeTemplateTouchArea1;

  /**
   * Unlike touch area 1, this and touch area 3 are typed as ShpRectangularFrameLayout.
   */
  @NonNull
  public final ShpRectangularFrameLayout storeTemplateTouchArea2;

  @NonNull
  public final ShpRectangularFrameLayout storeTemplateTouchArea3;

  private ShpEsstoreStoreTemplateFBinding(@NonNull ShpRectangularFrameLayout rootView,
      @NonNull ShpRectangularFrameLayout storeTemplateF,
      @NonNull ECSuperImageView storeTemplateImage1, @NonNull ECSuperImageView storeTemplateImage2,
      @NonNull ECSuperImageView storeTemplateImage3,
      @NonNull FrameLayout storeTemplateTouchArea1,
      @NonNull ShpRectangularFrameLayout storeTemplateTouchArea2,
      @NonNull ShpRectangularFrameLayout storeTemplateTouchArea3) {
    this.rootView = rootView;
    this.storeTemplateF = storeTemplateF;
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

  @NonNull
  public static ShpEsstoreStoreTemplateFBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpEsstoreStoreTemplateFBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters to the root. Attaching is done by addView below,
    // which needs a non-null parent if attachToParent is true.
    View root = inflater.inflate(R.layout.shp_esstore_store_template_f, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpEsstoreStoreTemplateFBinding bind(@NonNull View rootView) {
    // On a missing child view, the block is left with id holding that view's ID.
    int id;
    missingId: {
      // If the root is not a ShpRectangularFrameLayout, this cast throws ClassCastException before
      // any child is searched.
      ShpRectangularFrameLayout storeTemplateF = (ShpRectangularFrameLayout) rootView;

      // Checks run from image1 to image3, then touch areas 1 to 3, and whichever is missing first
      // decides the id left behind.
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
      // The result is assigned to ShpRectangularFrameLayout, so a view with this ID of another
      // type throws ClassCastException here rather than producing the missing-view message.
      ShpRectangularFrameLayout storeTemplateTouchArea2 = ViewBindings.findChildViewById(rootView, id);
      if (storeTemplateTouchArea2 == null) {
        break missingId;
      }

      id = R.id.store_template_touch_area3;
      ShpRectangularFrameLayout storeTemplateTouchArea3 = ViewBindings.findChildViewById(rootView, id);
      if (storeTemplateTouchArea3 == null) {
        break missingId;
      }

      return new ShpEsstoreStoreTemplateFBinding((ShpRectangularFrameLayout) rootView,
          storeTemplateF, storeTemplateImage1, storeTemplateImage2, storeTemplateImage3,
          storeTemplateTouchArea1, storeTemplateTouchArea2, storeTemplateTouchArea3);
    }
    // getResourceName turns the integer ID into a package:type/entry name, so a missing
    // touch_area3, for example, is reported by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
