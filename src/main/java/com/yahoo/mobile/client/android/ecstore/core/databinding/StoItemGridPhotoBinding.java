/*
 * Binds the sto_item_grid_photo layout, a FrameLayout holding an ECSuperImageView (grid_photo) and
 * a TextView (new_product_count). inflate builds the view and delegates to bind. bind finds both
 * children in that order and throws a NullPointerException naming the first missing id, or casts
 * the root and returns the binding.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

@SuppressWarnings("ALL")
public final class StoItemGridPhotoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ECSuperImageView gridPhoto;

  @NonNull
  public final TextView newProductCount;

  private StoItemGridPhotoBinding(@NonNull FrameLayout rootView,
      @NonNull ECSuperImageView gridPhoto, @NonNull TextView newProductCount) {
    this.rootView = rootView;
    this.gridPhoto = gridPhoto;
    this.newProductCount = newProductCount;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemGridPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemGridPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_item_grid_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemGridPhotoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.grid_photo;
      ECSuperImageView gridPhoto = ViewBindings.findChildViewById(rootView, id);
      if (gridPhoto == null) {
        break missingId;
      }

      // This lookup runs only if grid_photo was found. When both views are missing, the message
      // names grid_photo and not new_product_count.
      id = R.id.new_product_count;
      TextView newProductCount = ViewBindings.findChildViewById(rootView, id);
      if (newProductCount == null) {
        break missingId;
      }

      return new StoItemGridPhotoBinding((FrameLayout) rootView, gridPhoto, newProductCount);
    }
    // The block is left only through a break, so id here is always one that was actually looked up
    // and came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
