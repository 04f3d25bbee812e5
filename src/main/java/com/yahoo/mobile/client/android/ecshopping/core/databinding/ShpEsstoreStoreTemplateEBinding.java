/*
 * Holds the views of the shp_esstore_store_template_e layout, which has a
 * ShpRectangularFrameLayout root, three ECSuperImageView children and three FrameLayout touch
 * areas. Control runs from inflate, which builds the tree from the layout resource, into bind,
 * which resolves each child by its ID. bind returns a new binding only when all six lookups
 * succeed. The first failed lookup ends the attempt with a NullPointerException naming that view's
 * resource.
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

public final class ShpEsstoreStoreTemplateEBinding implements ViewBinding {
  @NonNull
  private final ShpRectangularFrameLayout rootView;

  /**
   * Shares its object with rootView, since bind supplies the root for both constructor arguments.
   */
  @NonNull
  public final ShpRectangularFrameLayout storeTemplateE;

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

  private ShpEsstoreStoreTemplateEBinding(@NonNull ShpRectangularFrameLayout rootView,
      @NonNull ShpRectangularFrameLayout storeTemplateE,
      @NonNull ECSuperImageView storeTemplateImage1, @NonNull ECSuperImageView storeTemplateImage2,
      @NonNull ECSuperImageView storeTemplateImage3,
      @NonNull FrameLayout storeTemplateTouchArea1,
      @NonNull FrameLayout storeTemplateTouchArea2,
      @NonNull FrameLayout storeTemplateTouchArea3) {
    this.rootView = rootView;
    this.storeTemplateE = storeTemplateE;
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
   * Delegates with no parent and no attaching, so the root is left without container layout
   * parameters.
   */
  @NonNull
  public static ShpEsstoreStoreTemplateEBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpEsstoreStoreTemplateEBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching while still letting a non-null parent shape
    // the root's layout parameters. The following addView does the attaching and relies on parent
    // being non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.shp_esstore_store_template_e, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpEsstoreStoreTemplateEBinding bind(@NonNull View rootView) {
    // On a missing child view, the block is left with id holding that view's ID.
    int id;
    missingId: {
      // A root of any other type fails this cast with ClassCastException before the children are
      // examined.
      ShpRectangularFrameLayout storeTemplateE = (ShpRectangularFrameLayout) rootView;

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

      // Reached only after all three images were found. If touch_area1 is then missing, id stays
      // store_template_touch_area1 and the remaining two touch areas are not searched.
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

      return new ShpEsstoreStoreTemplateEBinding((ShpRectangularFrameLayout) rootView,
          storeTemplateE, storeTemplateImage1, storeTemplateImage2, storeTemplateImage3,
          storeTemplateTouchArea1, storeTemplateTouchArea2, storeTemplateTouchArea3);
    }
    // getResourceName converts the numeric ID into a package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
