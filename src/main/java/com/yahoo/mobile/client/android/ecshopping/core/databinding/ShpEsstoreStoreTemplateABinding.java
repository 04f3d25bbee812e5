/*
 * Binds a single-image template layout whose root is a ShpRectangularFrameLayout. bind finds the
 * one image child by ID, then reuses the root as storeTemplateTouchArea1, making the whole root
 * the touch area. That field and rootView are therefore the same object. The inflate overloads
 * only create the view and delegate to bind.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpRectangularFrameLayout;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpEsstoreStoreTemplateABinding implements ViewBinding {
  @NonNull
  private final ShpRectangularFrameLayout rootView;

  @NonNull
  public final ECSuperImageView storeTemplateImage1;

  /**
   * This is the same object as rootView, set from the root in bind rather than found by ID.
   */
  @NonNull
  public final ShpRectangularFrameLayout storeTemplateTouchArea1;

  private ShpEsstoreStoreTemplateABinding(@NonNull ShpRectangularFrameLayout rootView,
      @NonNull ECSuperImageView storeTemplateImage1,
      @NonNull ShpRectangularFrameLayout storeTemplateTouchArea1) {
    this.rootView = rootView;
    this.storeTemplateImage1 = storeTemplateImage1;
    this.storeTemplateTouchArea1 = storeTemplateTouchArea1;
  }

  @Override
  @NonNull
  public ShpRectangularFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpEsstoreStoreTemplateABinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpEsstoreStoreTemplateABinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because addView is called on parent directly, attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.shp_esstore_store_template_a, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpEsstoreStoreTemplateABinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the only lookup. If the image is missing, id stays set to store_template_image1,
      // which is the ID the exception names.
      id = R.id.store_template_image1;
      ECSuperImageView storeTemplateImage1 = ViewBindings.findChildViewById(rootView, id);
      if (storeTemplateImage1 == null) {
        break missingId;
      }

      // The cast comes after the image lookup, so a root of another type fails with
      // ClassCastException only once the image has been found.
      ShpRectangularFrameLayout storeTemplateTouchArea1 = (ShpRectangularFrameLayout) rootView;

      return new ShpEsstoreStoreTemplateABinding((ShpRectangularFrameLayout) rootView,
          storeTemplateImage1, storeTemplateTouchArea1);
    }
    // This is reached only through the break above, so id always holds store_template_image1 here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
