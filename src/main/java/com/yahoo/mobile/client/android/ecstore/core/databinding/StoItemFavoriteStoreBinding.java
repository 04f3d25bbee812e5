/*
 * Binds sto_item_favorite_store, a ConstraintLayout row with a store icon, a red dot image, name,
 * new-items and promotions texts, a bottom divider and a Barrier. inflate builds the view without
 * attaching it, adds it to parent on request, and calls bind. bind finds all seven children by id
 * and stores them in final fields. Any absent child makes bind throw with that child's resource
 * name, and the private constructor is only reached once all seven lookups succeed, so every field
 * of an instance is non-null.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemFavoriteStoreBinding implements ViewBinding {
  /**
   * Returned by getRoot; each public field is a view found beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView listitemFavoritestoreNewitems;

  @NonNull
  public final TextView listitemFavoritestorePromotions;

  @NonNull
  public final TextView listitemFavoritestoreStorename;

  /**
   * Typed as a plain View, so callers get only View methods unless they cast.
   */
  @NonNull
  public final View storeBottomDivider;

  @NonNull
  public final ECSuperImageView storeIcon;

  /**
   * A Barrier is a ConstraintLayout helper view; it still must exist under this id, or bind fails
   * like for any other child.
   */
  @NonNull
  public final Barrier storeInfoLeftBarrier;

  /**
   * Bound like the others, so the layout must contain store_red_dot even though bind sets no state
   * on it.
   */
  @NonNull
  public final ImageView storeRedDot;

  private StoItemFavoriteStoreBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView listitemFavoritestoreNewitems,
      @NonNull TextView listitemFavoritestorePromotions,
      @NonNull TextView listitemFavoritestoreStorename, @NonNull View storeBottomDivider,
      @NonNull ECSuperImageView storeIcon, @NonNull Barrier storeInfoLeftBarrier,
      @NonNull ImageView storeRedDot) {
    this.rootView = rootView;
    this.listitemFavoritestoreNewitems = listitemFavoritestoreNewitems;
    this.listitemFavoritestorePromotions = listitemFavoritestorePromotions;
    this.listitemFavoritestoreStorename = listitemFavoritestoreStorename;
    this.storeBottomDivider = storeBottomDivider;
    this.storeIcon = storeIcon;
    this.storeInfoLeftBarrier = storeInfoLeftBarrier;
    this.storeRedDot = storeRedDot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemFavoriteStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemFavoriteStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the inflated root, which bind needs, while parent only supplies
    // matching LayoutParams. When attachToParent is true, parent must be non-null or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.sto_item_favorite_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemFavoriteStoreBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // Lookups follow field order: newitems, promotions, storename, divider, icon, barrier, red
      // dot. For example, if the layout lacks both store_icon and store_red_dot, bind stops at
      // store_icon and that is the id reported.
      id = R.id.listitem_favoritestore_newitems;
      TextView listitemFavoritestoreNewitems = ViewBindings.findChildViewById(rootView, id);
      if (listitemFavoritestoreNewitems == null) {
        break missingId;
      }

      id = R.id.listitem_favoritestore_promotions;
      TextView listitemFavoritestorePromotions = ViewBindings.findChildViewById(rootView, id);
      if (listitemFavoritestorePromotions == null) {
        break missingId;
      }

      id = R.id.listitem_favoritestore_storename;
      TextView listitemFavoritestoreStorename = ViewBindings.findChildViewById(rootView, id);
      if (listitemFavoritestoreStorename == null) {
        break missingId;
      }

      id = R.id.store_bottom_divider;
      View storeBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (storeBottomDivider == null) {
        break missingId;
      }

      id = R.id.store_icon;
      ECSuperImageView storeIcon = ViewBindings.findChildViewById(rootView, id);
      if (storeIcon == null) {
        break missingId;
      }

      id = R.id.store_info_left_barrier;
      Barrier storeInfoLeftBarrier = ViewBindings.findChildViewById(rootView, id);
      if (storeInfoLeftBarrier == null) {
        break missingId;
      }

      id = R.id.store_red_dot;
      ImageView storeRedDot = ViewBindings.findChildViewById(rootView, id);
      if (storeRedDot == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all seven children are found, so a root of
      // another type throws ClassCastException instead of the missing-view error.
      return new StoItemFavoriteStoreBinding((ConstraintLayout) rootView,
          listitemFavoritestoreNewitems, listitemFavoritestorePromotions,
          listitemFavoritestoreStorename, storeBottomDivider, storeIcon, storeInfoLeftBarrier,
          storeRedDot);
    }
    // getResourceName expands the failing id to its full package:id/name form, such as one ending
    // in id/store_icon, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
