/*
 * Wraps an inflated item layout that holds one image, so callers reach its views through typed
 * fields instead of repeated lookups. The inflate overloads build the view hierarchy from the
 * layout resource and hand its root to bind. bind finds the image child, reuses the root as the
 * item container, and builds the binding. bind can also be called directly on a view inflated
 * elsewhere, such as an included layout.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucLandingPageNewArrivalItemFromFavoriteSellersSingleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ECSuperImageView image;

  @NonNull
  public final ConstraintLayout newArrivalsItemContainer;

  private AucLandingPageNewArrivalItemFromFavoriteSellersSingleBinding(
      @NonNull ConstraintLayout rootView, @NonNull ECSuperImageView image,
      @NonNull ConstraintLayout newArrivalsItemContainer) {
    this.rootView = rootView;
    this.image = image;
    this.newArrivalsItemContainer = newArrivalsItemContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLandingPageNewArrivalItemFromFavoriteSellersSingleBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLandingPageNewArrivalItemFromFavoriteSellersSingleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater take layout params from it while attachToRoot stays false.
    // Attaching is done separately below, so a null parent with attachToParent true ends in a
    // NullPointerException from addView.
    View root = inflater.inflate(R.layout.auc_landing_page_new_arrival_item_from_favorite_sellers_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLandingPageNewArrivalItemFromFavoriteSellersSingleBinding bind(
      @NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A lookup that returns null breaks out of this block, skipping the return and falling through
    // to the throw.
    missingId: {
      id = R.id.image;
      ECSuperImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The container is the root itself, so this field and getRoot return the same object. A root
      // that is not a ConstraintLayout fails with a ClassCastException, not the missing-view
      // message.
      ConstraintLayout newArrivalsItemContainer = (ConstraintLayout) rootView;

      return new AucLandingPageNewArrivalItemFromFavoriteSellersSingleBinding((ConstraintLayout) rootView,
          image, newArrivalsItemContainer);
    }
    // Reached only by a break, while id still holds the lookup that came back null.
    // getResourceName turns that id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
