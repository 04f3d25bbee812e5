/*
 * Binds the small promo cover layout: a MaterialCardView root holding a close button and an image
 * view. inflate builds the card and passes it to bind. bind finds both children by ID, stops with
 * a NullPointerException naming the first one missing, and otherwise exposes the card both through
 * getRoot and through the public root field.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpSmallPromoCoverViewBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ECSuperImageView imageView;

  /**
   * Same object as rootView. It is a public field because the card itself carries the ID name
   * root.
   */
  @NonNull
  public final MaterialCardView root;

  private ShpSmallPromoCoverViewBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView closeButton, @NonNull ECSuperImageView imageView,
      @NonNull MaterialCardView root) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.imageView = imageView;
    this.root = root;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpSmallPromoCoverViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpSmallPromoCoverViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_small_promo_cover_view, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpSmallPromoCoverViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The close button is looked up first, so if both views are missing the error names
      // close_button.
      id = R.id.close_button;
      ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.image_view;
      ECSuperImageView imageView = (ECSuperImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // No lookup is needed here; the root is taken by casting the view passed in, and a non-card
      // view gives ClassCastException.
      MaterialCardView root = (MaterialCardView) rootView;

      return new ShpSmallPromoCoverViewBinding((MaterialCardView) rootView, closeButton, imageView,
          root);
    }
    // Reached only after a break, when id still holds the ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
