/*
 * Holds typed references to the four children of a ConstraintLayout-rooted cart header: a banner
 * ECSuperImageView, a close ImageView, a Space placeholder and a title TextView. Inflating
 * R.layout.sto_cart_header goes through bind, which resolves the four ids in turn. The binding is
 * built only when all four are found; otherwise bind throws with the first missing resource name.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * Simple layout for cart header.
 */
public final class StoCartHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ECSuperImageView cartHeaderBanner;

  @NonNull
  public final ImageView cartHeaderCloseButton;

  @NonNull
  public final Space cartHeaderPreviewPlaceholder;

  @NonNull
  public final TextView cartHeaderTitle;

  private StoCartHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ECSuperImageView cartHeaderBanner, @NonNull ImageView cartHeaderCloseButton,
      @NonNull Space cartHeaderPreviewPlaceholder, @NonNull TextView cartHeaderTitle) {
    this.rootView = rootView;
    this.cartHeaderBanner = cartHeaderBanner;
    this.cartHeaderCloseButton = cartHeaderCloseButton;
    this.cartHeaderPreviewPlaceholder = cartHeaderPreviewPlaceholder;
    this.cartHeaderTitle = cartHeaderTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoCartHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoCartHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent but never attaches. Attaching is a separate addView call, which
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.sto_cart_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoCartHeaderBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be reported.
    int id;
    // The order of the checks decides which id is reported. With both the placeholder and the
    // title missing, id is left at R.id.cart_header_preview_placeholder when the block is exited,
    // and the title is never searched.
    missingId: {
      id = R.id.cart_header_banner;
      ECSuperImageView cartHeaderBanner = ViewBindings.findChildViewById(rootView, id);
      if (cartHeaderBanner == null) {
        break missingId;
      }

      id = R.id.cart_header_close_button;
      ImageView cartHeaderCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (cartHeaderCloseButton == null) {
        break missingId;
      }

      id = R.id.cart_header_preview_placeholder;
      // The placeholder is a Space, which draws nothing, yet it is required like any other child.
      // Removing it from the layout makes bind throw.
      Space cartHeaderPreviewPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (cartHeaderPreviewPlaceholder == null) {
        break missingId;
      }

      id = R.id.cart_header_title;
      TextView cartHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (cartHeaderTitle == null) {
        break missingId;
      }

      return new StoCartHeaderBinding((ConstraintLayout) rootView, cartHeaderBanner,
          cartHeaderCloseButton, cartHeaderPreviewPlaceholder, cartHeaderTitle);
    }
    // This runs only on the break path. getResourceName turns the stored int id into a
    // package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
