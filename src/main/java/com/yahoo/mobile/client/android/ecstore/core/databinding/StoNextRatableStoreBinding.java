/*
 * Binds the sto_next_ratable_store layout, two FrameLayouts, a CardView and three TextViews,
 * inside a parent supplied by the caller. inflate places the layout's views directly into parent
 * and then binds parent, so the binding's root is that parent, typed only as View. bind looks up
 * six ids in a fixed order. It returns a binding with all of them, or throws a
 * NullPointerException naming the first one it could not find.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoNextRatableStoreBinding implements ViewBinding {
  /**
   * Not cast to a layout class, since it is the caller's parent or any view passed to bind.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout btnRatingNextTime;

  @NonNull
  public final CardView nextRatableStoreCardView;

  @NonNull
  public final FrameLayout ratingLabel;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView userId;

  private StoNextRatableStoreBinding(@NonNull View rootView,
      @NonNull FrameLayout btnRatingNextTime, @NonNull CardView nextRatableStoreCardView,
      @NonNull FrameLayout ratingLabel, @NonNull TextView subTitle, @NonNull TextView title,
      @NonNull TextView userId) {
    this.rootView = rootView;
    this.btnRatingNextTime = btnRatingNextTime;
    this.nextRatableStoreCardView = nextRatableStoreCardView;
    this.ratingLabel = ratingLabel;
    this.subTitle = subTitle;
    this.title = title;
    this.userId = userId;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StoNextRatableStoreBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked before inflating, because parent is both where the views go and what gets bound.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The inflated result is dropped; bind(parent) finds the new views under parent instead.
    inflater.inflate(R.layout.sto_next_ratable_store, parent);
    return bind(parent);
  }

  @NonNull
  public static StoNextRatableStoreBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      // Order matters for the error: if both title and user_id are missing, the message names
      // title, since it is checked first.
      id = R.id.btn_rating_next_time;
      FrameLayout btnRatingNextTime = ViewBindings.findChildViewById(rootView, id);
      if (btnRatingNextTime == null) {
        break missingId;
      }

      id = R.id.next_ratable_store_card_view;
      CardView nextRatableStoreCardView = ViewBindings.findChildViewById(rootView, id);
      if (nextRatableStoreCardView == null) {
        break missingId;
      }

      id = R.id.rating_label;
      FrameLayout ratingLabel = ViewBindings.findChildViewById(rootView, id);
      if (ratingLabel == null) {
        break missingId;
      }

      id = R.id.sub_title;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.user_id;
      TextView userId = ViewBindings.findChildViewById(rootView, id);
      if (userId == null) {
        break missingId;
      }

      // Reached only when all six lookups found a view; rootView is kept as given, without a cast.
      return new StoNextRatableStoreBinding(rootView, btnRatingNextTime, nextRatableStoreCardView,
          ratingLabel, subTitle, title, userId);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
