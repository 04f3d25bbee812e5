/*
 * Binds the shp_item_flagship_backdrop layout, a ConstraintLayout root that contains one required
 * ECSuperImageView. bind looks that image up by id. If the image is found, bind casts the root and
 * builds the binding; otherwise it throws an exception that carries the id's resource name.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpItemFlagshipBackdropBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This view is found under the root by the image id and is never null once the binding exists.
   */
  @NonNull
  public final ECSuperImageView image;

  private ShpItemFlagshipBackdropBinding(@NonNull ConstraintLayout rootView,
      @NonNull ECSuperImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpItemFlagshipBackdropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpItemFlagshipBackdropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_item_flagship_backdrop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpItemFlagshipBackdropBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // With only one lookup, reaching the exception below always means the image view was absent.
    missingId: {
      id = R.id.image;
      ECSuperImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The root is cast only after the lookup, so a root that is not a ConstraintLayout fails
      // with ClassCastException instead of the missing-view exception.
      return new ShpItemFlagshipBackdropBinding((ConstraintLayout) rootView, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
