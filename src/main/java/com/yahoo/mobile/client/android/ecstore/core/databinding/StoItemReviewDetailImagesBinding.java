/*
 * Binds the sto_item_review_detail_images layout, a ConstraintLayout root with one InfiniteRVPager
 * child exposed as imageViewPager. inflate builds the tree and calls bind. bind looks up the pager
 * and either returns the binding or throws, naming the missing id.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.InfiniteRVPager;

public final class StoItemReviewDetailImagesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final InfiniteRVPager imageViewPager;

  private StoItemReviewDetailImagesBinding(@NonNull ConstraintLayout rootView,
      @NonNull InfiniteRVPager imageViewPager) {
    this.rootView = rootView;
    this.imageViewPager = imageViewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemReviewDetailImagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemReviewDetailImagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only, and attaching is done separately. Attaching
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.sto_item_review_detail_images, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemReviewDetailImagesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Set before the lookup so that, if the pager is missing, the throw below can name
      // image_view_pager.
      id = R.id.image_view_pager;
      InfiniteRVPager imageViewPager = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPager == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if rootView is not a ConstraintLayout.
      return new StoItemReviewDetailImagesBinding((ConstraintLayout) rootView, imageViewPager);
    }
    // Converts the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
