/*
 * Ties the preview-listing layout to typed fields: a ConstraintLayout root with a blur image, a
 * close image and a RecyclerView. Both inflate overloads end in bind. bind finds the three
 * children by id in order and returns an instance only when all are present. Otherwise it throws
 * with the name of the first missing id.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentPreviewListingBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which returns it as ConstraintLayout rather than
   * plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivPreviewListingBlur;

  @NonNull
  public final ImageView ivPreviewListingClose;

  @NonNull
  public final RecyclerView rvPreviewListing;

  /**
   * Reached only from bind, once all three lookups have succeeded.
   */
  private AucFragmentPreviewListingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivPreviewListingBlur, @NonNull ImageView ivPreviewListingClose,
      @NonNull RecyclerView rvPreviewListing) {
    this.rootView = rootView;
    this.ivPreviewListingBlur = ivPreviewListingBlur;
    this.ivPreviewListingClose = ivPreviewListingClose;
    this.rvPreviewListing = rvPreviewListing;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentPreviewListingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent, so callers add the returned root themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentPreviewListingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; any attaching is done by addView below, which needs a
    // non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.auc_fragment_preview_listing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentPreviewListingBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its id.
    int id;
    // The order of lookups fixes the reported id: if iv_preview_listing_blur is missing, it is
    // named even when the RecyclerView is missing too.
    missingId: {
      id = R.id.iv_preview_listing_blur;
      ImageView ivPreviewListingBlur = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewListingBlur == null) {
        break missingId;
      }

      id = R.id.iv_preview_listing_close;
      ImageView ivPreviewListingClose = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewListingClose == null) {
        break missingId;
      }

      id = R.id.rv_preview_listing;
      RecyclerView rvPreviewListing = ViewBindings.findChildViewById(rootView, id);
      if (rvPreviewListing == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout, or ClassCastException is
      // thrown.
      return new AucFragmentPreviewListingBinding((ConstraintLayout) rootView, ivPreviewListingBlur,
          ivPreviewListingClose, rvPreviewListing);
    }
    // The resource name, not the number, goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
