/*
 * Binds the rating screen layout to typed view references. inflate builds the tree from
 * sto_activity_rating and passes it to bind. bind finds seven required children by id and stores
 * them in final public fields. Callers use getRoot as the content view and reach the product and
 * store rating cards, the next-ratable layouts, the background and the upload success views
 * through those fields. bind also works on a tree inflated elsewhere, provided its root is a
 * FrameLayout that holds every required id.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.NextRatableProductLayout;
import com.yahoo.mobile.client.android.ecstore.ui.NextRatableStoreLayout;
import com.yahoo.mobile.client.android.ecstore.ui.RatingProductCardLayout;
import com.yahoo.mobile.client.android.ecstore.ui.RatingStoreCardLayout;

/**
 * The constructor is private, so instances come only from bind, and every field is non-null once a
 * binding is returned.
 */
public final class StoActivityRatingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View activityBackground;

  @NonNull
  public final NextRatableProductLayout nextRatableProductLayout;

  @NonNull
  public final NextRatableStoreLayout nextRatableStoreLayout;

  @NonNull
  public final RatingProductCardLayout ratableProductCardView;

  @NonNull
  public final RatingStoreCardLayout ratableStoreCardView;

  @NonNull
  public final LinearLayout uploadSucceedContainer;

  @NonNull
  public final CardView uploadSuccessCardView;

  private StoActivityRatingBinding(@NonNull FrameLayout rootView, @NonNull View activityBackground,
      @NonNull NextRatableProductLayout nextRatableProductLayout,
      @NonNull NextRatableStoreLayout nextRatableStoreLayout,
      @NonNull RatingProductCardLayout ratableProductCardView,
      @NonNull RatingStoreCardLayout ratableStoreCardView,
      @NonNull LinearLayout uploadSucceedContainer, @NonNull CardView uploadSuccessCardView) {
    this.rootView = rootView;
    this.activityBackground = activityBackground;
    this.nextRatableProductLayout = nextRatableProductLayout;
    this.nextRatableStoreLayout = nextRatableStoreLayout;
    this.ratableProductCardView = ratableProductCardView;
    this.ratableStoreCardView = ratableStoreCardView;
    this.uploadSucceedContainer = uploadSucceedContainer;
    this.uploadSuccessCardView = uploadSuccessCardView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoActivityRatingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoActivityRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach forced to false lets the inflater build layout params from the
    // parent without adding the view. The explicit addView below then attaches it, so the view is
    // added at most once.
    View root = inflater.inflate(R.layout.sto_activity_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoActivityRatingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several ids are missing the exception names the
      // earliest one. For example, if both the background and the success card are absent, it
      // reports activity_background.
      id = R.id.activity_background;
      View activityBackground = ViewBindings.findChildViewById(rootView, id);
      if (activityBackground == null) {
        break missingId;
      }

      id = R.id.next_ratable_product_layout;
      NextRatableProductLayout nextRatableProductLayout = ViewBindings.findChildViewById(rootView, id);
      if (nextRatableProductLayout == null) {
        break missingId;
      }

      id = R.id.next_ratable_store_layout;
      NextRatableStoreLayout nextRatableStoreLayout = ViewBindings.findChildViewById(rootView, id);
      if (nextRatableStoreLayout == null) {
        break missingId;
      }

      id = R.id.ratable_product_card_view;
      RatingProductCardLayout ratableProductCardView = ViewBindings.findChildViewById(rootView, id);
      if (ratableProductCardView == null) {
        break missingId;
      }

      id = R.id.ratable_store_card_view;
      RatingStoreCardLayout ratableStoreCardView = ViewBindings.findChildViewById(rootView, id);
      if (ratableStoreCardView == null) {
        break missingId;
      }

      id = R.id.upload_succeed_container;
      LinearLayout uploadSucceedContainer = ViewBindings.findChildViewById(rootView, id);
      if (uploadSucceedContainer == null) {
        break missingId;
      }

      id = R.id.upload_success_card_view;
      CardView uploadSuccessCardView = ViewBindings.findChildViewById(rootView, id);
      if (uploadSuccessCardView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout. Any other root type fails here with
      // ClassCastException, not with the missing-view message.
      return new StoActivityRatingBinding((FrameLayout) rootView, activityBackground,
          nextRatableProductLayout, nextRatableStoreLayout, ratableProductCardView,
          ratableStoreCardView, uploadSucceedContainer, uploadSuccessCardView);
    }
    // Reached only through a break, so id holds the missing child, and getResourceName turns it
    // into readable package:type/entry text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
