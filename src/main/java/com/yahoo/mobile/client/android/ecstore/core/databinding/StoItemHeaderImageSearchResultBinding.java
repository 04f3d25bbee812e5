/*
 * Binds the header layout for image search results, sto_item_header_image_search_result, a
 * LinearLayout, to six typed child views. The views are a change-category ImageView, a
 * StoHorizontalScrollLayout, two TextViews, an ECSuperImageView and the StoRectangularFrameLayout
 * that holds it. inflate builds the view tree and calls bind. bind looks up the children in a
 * fixed order and stops at the first one that is absent, throwing with that view's resource name.
 * Only when all six are found does it cast the root and call the private constructor, so every
 * public field of a returned binding is non-null.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoHorizontalScrollLayout;
import com.yahoo.mobile.client.android.ecstore.ui.StoRectangularFrameLayout;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

@SuppressWarnings("ALL")
public final class StoItemHeaderImageSearchResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnChangeCategory;

  @NonNull
  public final StoHorizontalScrollLayout categoryLayout;

  @NonNull
  public final TextView imageSearchCategory;

  @NonNull
  public final ECSuperImageView imageSearchImage;

  @NonNull
  public final StoRectangularFrameLayout imageSearchImageContainer;

  @NonNull
  public final TextView imageSearchResultCount;

  /**
   * All views are passed in at once and stored in final fields. A binding never changes which
   * views it points to after construction.
   */
  private StoItemHeaderImageSearchResultBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnChangeCategory, @NonNull StoHorizontalScrollLayout categoryLayout,
      @NonNull TextView imageSearchCategory, @NonNull ECSuperImageView imageSearchImage,
      @NonNull StoRectangularFrameLayout imageSearchImageContainer,
      @NonNull TextView imageSearchResultCount) {
    this.rootView = rootView;
    this.btnChangeCategory = btnChangeCategory;
    this.categoryLayout = categoryLayout;
    this.imageSearchCategory = imageSearchCategory;
    this.imageSearchImage = imageSearchImage;
    this.imageSearchImageContainer = imageSearchImageContainer;
    this.imageSearchResultCount = imageSearchResultCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemHeaderImageSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemHeaderImageSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_item_header_image_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemHeaderImageSearchResultBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in a fixed order: btn_change_category, category_layout, image_search_category,
      // image_search_image, image_search_image_container, image_search_result_count. The first id
      // in this order that has no view is the one reported, even if later ids are also missing.
      id = R.id.btn_change_category;
      ImageView btnChangeCategory = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeCategory == null) {
        break missingId;
      }

      id = R.id.category_layout;
      // Each lookup's target type decides the cast, so a view under this id that is not a
      // StoHorizontalScrollLayout throws ClassCastException here rather than reaching the
      // missing-id path.
      StoHorizontalScrollLayout categoryLayout = ViewBindings.findChildViewById(rootView, id);
      if (categoryLayout == null) {
        break missingId;
      }

      id = R.id.image_search_category;
      TextView imageSearchCategory = ViewBindings.findChildViewById(rootView, id);
      if (imageSearchCategory == null) {
        break missingId;
      }

      id = R.id.image_search_image;
      ECSuperImageView imageSearchImage = ViewBindings.findChildViewById(rootView, id);
      if (imageSearchImage == null) {
        break missingId;
      }

      id = R.id.image_search_image_container;
      // The container is bound as its own field even though it holds the image view. Both are
      // found by id among rootView's descendants, not one inside the other.
      StoRectangularFrameLayout imageSearchImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageSearchImageContainer == null) {
        break missingId;
      }

      id = R.id.image_search_result_count;
      TextView imageSearchResultCount = ViewBindings.findChildViewById(rootView, id);
      if (imageSearchResultCount == null) {
        break missingId;
      }

      // The root is cast only here, after every child lookup has succeeded. If the root is not a
      // LinearLayout, a missing child is still reported before any ClassCastException.
      return new StoItemHeaderImageSearchResultBinding((LinearLayout) rootView, btnChangeCategory,
          categoryLayout, imageSearchCategory, imageSearchImage, imageSearchImageContainer,
          imageSearchResultCount);
    }
    // Example: if every view up to image_search_image is present but image_search_image_container
    // is missing, id equals R.id.image_search_image_container, and the message ends with that full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
