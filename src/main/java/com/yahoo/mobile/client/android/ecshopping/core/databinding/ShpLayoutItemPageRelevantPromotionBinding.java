/*
 * Binds a relevant-promotion section: a LinearLayout root holding a title TextView and an included
 * promotion container. bind finds the included view by id and passes it to
 * ShpSurfacePromotionContainerBinding.bind, so innerContainer is a nested holder rather than a
 * view. The root doubles as productitemRelevantPromotionsContainer, and both inflate overloads end
 * in bind.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpLayoutItemPageRelevantPromotionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a binding object rather than a view, so the promotion container's children are reached
   * through that object's fields.
   */
  @NonNull
  public final ShpSurfacePromotionContainerBinding innerContainer;

  @NonNull
  public final LinearLayout productitemRelevantPromotionsContainer;

  @NonNull
  public final TextView productitemRelevantPromotionsTitle;

  private ShpLayoutItemPageRelevantPromotionBinding(@NonNull LinearLayout rootView,
      @NonNull ShpSurfacePromotionContainerBinding innerContainer,
      @NonNull LinearLayout productitemRelevantPromotionsContainer,
      @NonNull TextView productitemRelevantPromotionsTitle) {
    this.rootView = rootView;
    this.innerContainer = innerContainer;
    this.productitemRelevantPromotionsContainer = productitemRelevantPromotionsContainer;
    this.productitemRelevantPromotionsTitle = productitemRelevantPromotionsTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutItemPageRelevantPromotionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutItemPageRelevantPromotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout parameters only; attaching is done by addView, which needs parent to
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.shp_layout_item_page_relevant_promotion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutItemPageRelevantPromotionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The inner container is resolved and bound before the title is looked up, so a failure
      // inside the included layout shows up first, even when the title is missing too.
      id = R.id.inner_container;
      View innerContainer = ViewBindings.findChildViewById(rootView, id);
      if (innerContainer == null) {
        break missingId;
      }
      ShpSurfacePromotionContainerBinding binding_innerContainer = ShpSurfacePromotionContainerBinding.bind(innerContainer);

      // No lookup is needed because the container is the root; this cast throws ClassCastException
      // for a root of another type.
      LinearLayout productitemRelevantPromotionsContainer = (LinearLayout) rootView;

      id = R.id.productitem_relevant_promotions_title;
      TextView productitemRelevantPromotionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (productitemRelevantPromotionsTitle == null) {
        break missingId;
      }

      return new ShpLayoutItemPageRelevantPromotionBinding((LinearLayout) rootView,
          binding_innerContainer, productitemRelevantPromotionsContainer,
          productitemRelevantPromotionsTitle);
    }
    // Reports the id from the step that failed here, either inner_container or
    // productitem_relevant_promotions_title, as a resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
