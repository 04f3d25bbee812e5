/*
 * Binds the sto_productitem_rating_row layout, a star rating view and a ratings count text, to
 * typed fields. The inflate methods inflate the layout and then call bind. bind can also be called
 * on a root inflated elsewhere. bind finds both children by ID, in that order, and builds the
 * binding only when both exist, throwing otherwise.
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
import com.yahoo.mobile.client.android.ecstore.ui.StoReviewStarsView;

public final class StoProductitemRatingRowBinding implements ViewBinding {
  /**
   * Cast to FrameLayout in bind, so any root of another type fails there before this field is set.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final StoReviewStarsView productitemRatingStar;

  @NonNull
  public final TextView productitemRatingsCount;

  private StoProductitemRatingRowBinding(@NonNull FrameLayout rootView,
      @NonNull StoReviewStarsView productitemRatingStar,
      @NonNull TextView productitemRatingsCount) {
    this.rootView = rootView;
    this.productitemRatingStar = productitemRatingStar;
    this.productitemRatingsCount = productitemRatingsCount;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoProductitemRatingRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the row is returned unattached and without layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoProductitemRatingRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent without attaching lets its layout params apply to the row. If
    // attachToParent is true, the addView below then needs a non-null parent.
    View root = inflater.inflate(R.layout.sto_productitem_rating_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoProductitemRatingRowBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    // If productitem_rating_star is missing, the count view is never looked up and the error names
    // the star ID. Only when the star is found is productitem_ratings_count checked.
    missingId: {
      id = R.id.productitem_rating_star;
      StoReviewStarsView productitemRatingStar = ViewBindings.findChildViewById(rootView, id);
      if (productitemRatingStar == null) {
        break missingId;
      }

      id = R.id.productitem_ratings_count;
      TextView productitemRatingsCount = ViewBindings.findChildViewById(rootView, id);
      if (productitemRatingsCount == null) {
        break missingId;
      }

      return new StoProductitemRatingRowBinding((FrameLayout) rootView, productitemRatingStar,
          productitemRatingsCount);
    }
    // Turns the numeric ID left in id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
