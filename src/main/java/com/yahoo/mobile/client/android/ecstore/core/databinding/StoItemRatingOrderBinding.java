/*
 * Binds the views of the sto_item_rating_order layout, whose root is a CardView, to typed fields
 * so callers can reach its eleven child views without their own lookups. The constructor is
 * private, so an instance comes only from inflate or bind. inflate builds the view tree and hands
 * it to bind. bind can also be called on a tree that is already inflated. bind checks the child
 * ids in a fixed order and either returns a binding with every field set or throws, naming the
 * first id it could not find.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoGridPhotoLayout;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemRatingOrderBinding implements ViewBinding {
  /**
   * Private, and exposed through getRoot with the narrower CardView type rather than as a plain
   * View.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final StoGridPhotoLayout gridPhoto;

  @NonNull
  public final FrameLayout orderContent;

  @NonNull
  public final MaterialButton ratingButton;

  @NonNull
  public final FrameLayout ratingCompleteContainer;

  @NonNull
  public final TextView ratingCompleteCount;

  @NonNull
  public final ECSuperImageView storeIcon;

  @NonNull
  public final FrameLayout storeInfoContainer;

  @NonNull
  public final TextView storeName;

  @NonNull
  public final TextView storeRating;

  @NonNull
  public final TextView transactionId;

  @NonNull
  public final TextView unratedCount;

  private StoItemRatingOrderBinding(@NonNull CardView rootView,
      @NonNull StoGridPhotoLayout gridPhoto, @NonNull FrameLayout orderContent,
      @NonNull MaterialButton ratingButton, @NonNull FrameLayout ratingCompleteContainer,
      @NonNull TextView ratingCompleteCount, @NonNull ECSuperImageView storeIcon,
      @NonNull FrameLayout storeInfoContainer, @NonNull TextView storeName,
      @NonNull TextView storeRating, @NonNull TextView transactionId,
      @NonNull TextView unratedCount) {
    this.rootView = rootView;
    this.gridPhoto = gridPhoto;
    this.orderContent = orderContent;
    this.ratingButton = ratingButton;
    this.ratingCompleteContainer = ratingCompleteContainer;
    this.ratingCompleteCount = ratingCompleteCount;
    this.storeIcon = storeIcon;
    this.storeInfoContainer = storeInfoContainer;
    this.storeName = storeName;
    this.storeRating = storeRating;
    this.transactionId = transactionId;
    this.unratedCount = unratedCount;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemRatingOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout parameters for the new root,
    // so a caller who adds it to a container later must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemRatingOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create layout parameters that suit it.
    // Attaching stays false here and is done below, so the returned view is the new root and not
    // the parent.
    View root = inflater.inflate(R.layout.sto_item_rating_order, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemRatingOrderBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so after a break it still holds the id of the view that was
    // missing.
    int id;
    // Labeled block used as the single failure exit: every failed lookup breaks out to the throw
    // below, and full success returns from inside.
    missingId: {
      id = R.id.grid_photo;
      // Searches beneath rootView for the id. A null result breaks out with id still set to
      // grid_photo.
      StoGridPhotoLayout gridPhoto = ViewBindings.findChildViewById(rootView, id);
      if (gridPhoto == null) {
        break missingId;
      }

      id = R.id.order_content;
      FrameLayout orderContent = ViewBindings.findChildViewById(rootView, id);
      if (orderContent == null) {
        break missingId;
      }

      // Same pattern for each remaining view: reassign id, look it up, and break on null. Views
      // found earlier are simply dropped when a later one fails.
      id = R.id.rating_button;
      MaterialButton ratingButton = ViewBindings.findChildViewById(rootView, id);
      if (ratingButton == null) {
        break missingId;
      }

      id = R.id.rating_complete_container;
      FrameLayout ratingCompleteContainer = ViewBindings.findChildViewById(rootView, id);
      if (ratingCompleteContainer == null) {
        break missingId;
      }

      id = R.id.rating_complete_count;
      TextView ratingCompleteCount = ViewBindings.findChildViewById(rootView, id);
      if (ratingCompleteCount == null) {
        break missingId;
      }

      id = R.id.store_icon;
      ECSuperImageView storeIcon = ViewBindings.findChildViewById(rootView, id);
      if (storeIcon == null) {
        break missingId;
      }

      id = R.id.store_info_container;
      FrameLayout storeInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (storeInfoContainer == null) {
        break missingId;
      }

      id = R.id.store_name;
      TextView storeName = ViewBindings.findChildViewById(rootView, id);
      if (storeName == null) {
        break missingId;
      }

      id = R.id.store_rating;
      TextView storeRating = ViewBindings.findChildViewById(rootView, id);
      if (storeRating == null) {
        break missingId;
      }

      id = R.id.transaction_id;
      TextView transactionId = ViewBindings.findChildViewById(rootView, id);
      if (transactionId == null) {
        break missingId;
      }

      id = R.id.unrated_count;
      TextView unratedCount = ViewBindings.findChildViewById(rootView, id);
      if (unratedCount == null) {
        break missingId;
      }

      // Reached only when all eleven lookups have succeeded.
      return new StoItemRatingOrderBinding((CardView) rootView, gridPhoto, orderContent,
          ratingButton, ratingCompleteContainer, ratingCompleteCount, storeIcon,
          storeInfoContainer, storeName, storeRating, transactionId, unratedCount);
    }
    // Turns the numeric id left by the failed lookup into its resource name. For example, if the
    // store_name lookup fails, id is R.id.store_name and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported, because later ids are never checked once one lookup
    // fails.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
