/*
 * Binds a two-image template layout rooted at a ShpRectangularFrameLayout. It exposes the root
 * again as storeTemplateB, plus two images and two FrameLayout touch areas found by ID. inflate
 * creates the hierarchy and passes the root to bind. bind casts the root first, then searches for
 * the four children in order, building the holder only if all exist and otherwise throwing with
 * the first absent ID.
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

public final class ShpEsstoreStoreTemplateBBinding implements ViewBinding {
  @NonNull
  private final ShpRectangularFrameLayout rootView;

  /**
   * This is the same object as rootView, exposed under a second name.
   */
  @NonNull
  public final ShpRectangularFrameLayout storeTemplateB;

  @NonNull
  public final ECSuperImageView storeTemplateImage1;

  @NonNull
  public final ECSuperImageView storeTemplateImage2;

  /**
   * Found by ID, so this is a descendant of the root rather than the root itself, and it may be
   * any FrameLayout subclass.
   */
  @NonNull
  public final FrameLayout storeTemplateTouchArea1;

  @NonNull
  public final FrameLayout storeTemplateTouchArea2;

  private ShpEsstoreStoreTemplateBBinding(@NonNull ShpRectangularFrameLayout rootView,
      @NonNull ShpRectangularFrameLayout storeTemplateB,
      @NonNull ECSuperImageView storeTemplateImage1,
      @NonNull ECSuperImageView storeTemplateImage2,
      @NonNull FrameLayout storeTemplateTouchArea1,
      @NonNull FrameLayout storeTemplateTouchArea2) {
    this.rootView = rootView;
    this.storeTemplateB = storeTemplateB;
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

  @NonNull
  public static ShpEsstoreStoreTemplateBBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no layout params are taken from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpEsstoreStoreTemplateBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    View root = inflater.inflate(R.layout.shp_esstore_store_template_b, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpEsstoreStoreTemplateBBinding bind(@NonNull View rootView) {
    // The cast happens before the labeled block, so a root that is not a ShpRectangularFrameLayout
    // throws ClassCastException before any child is looked up.
    ShpRectangularFrameLayout storeTemplateB = (ShpRectangularFrameLayout) rootView;

    int id;
    // Checks run image1, image2, touch area 1, then touch area 2, each setting id first. For
    // example, if only store_template_touch_area2 is missing, three views are found and the
    // message names store_template_touch_area2.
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
      FrameLayout storeTemplateTouchArea1 = ViewBindings.findChildViewById(rootView, id);
      if (storeTemplateTouchArea1 == null) {
        break missingId;
      }

      id = R.id.store_template_touch_area2;
      FrameLayout storeTemplateTouchArea2 = ViewBindings.findChildViewById(rootView, id);
      if (storeTemplateTouchArea2 == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as storeTemplateB.
      return new ShpEsstoreStoreTemplateBBinding((ShpRectangularFrameLayout) rootView,
          storeTemplateB, storeTemplateImage1, storeTemplateImage2, storeTemplateTouchArea1,
          storeTemplateTouchArea2);
    }
    // getResourceName gives the full resource name for id. This line is reached only through a
    // break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
