/*
 * Binds the store list item layout, a CardView root holding six required children: an
 * AddStoreCollectionButton, an ECSuperImageView, a StoreNameRow and three TextViews. Both inflate
 * overloads create the tree from R.layout.sto_item_store and delegate to bind, which alone
 * constructs the binding. bind looks up the six ids one after another inside a labelled block.
 * Every lookup must succeed before the constructor runs, and the first failure skips the rest and
 * raises an exception naming that id.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.AddStoreCollectionButton;
import com.yahoo.mobile.client.android.ecstore.ui.StoreNameRow;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemStoreBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AddStoreCollectionButton heartButton;

  @NonNull
  public final ECSuperImageView listitemStorelistImage;

  @NonNull
  public final TextView listitemStorelistStoreItemCount;

  @NonNull
  public final TextView listitemStorelistStoreName;

  @NonNull
  public final StoreNameRow listitemStorelistStoreNamerow;

  @NonNull
  public final TextView listitemStorelistStoreRating;

  private StoItemStoreBinding(@NonNull CardView rootView,
      @NonNull AddStoreCollectionButton heartButton,
      @NonNull ECSuperImageView listitemStorelistImage,
      @NonNull TextView listitemStorelistStoreItemCount,
      @NonNull TextView listitemStorelistStoreName,
      @NonNull StoreNameRow listitemStorelistStoreNamerow,
      @NonNull TextView listitemStorelistStoreRating) {
    this.rootView = rootView;
    this.heartButton = heartButton;
    this.listitemStorelistImage = listitemStorelistImage;
    this.listitemStorelistStoreItemCount = listitemStorelistStoreItemCount;
    this.listitemStorelistStoreName = listitemStorelistStoreName;
    this.listitemStorelistStoreNamerow = listitemStorelistStoreNamerow;
    this.listitemStorelistStoreRating = listitemStorelistStoreRating;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false gives the root the parent's layout params;
    // addView then attaches it only when attachToParent is true.
    View root = inflater.inflate(R.layout.sto_item_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemStoreBinding bind(@NonNull View rootView) {
    // id holds the view id being looked up, so a missing one can be reported below.
    int id;
    // Each lookup reuses id, so after a break it holds exactly the id that failed. For example,
    // when heart_button and listitem_storelist_image exist but listitem_storelist_store_item_count
    // does not, the block exits with id equal to that third id, and the later checks never run.
    missingId: {
      id = R.id.heart_button;
      AddStoreCollectionButton heartButton = ViewBindings.findChildViewById(rootView, id);
      if (heartButton == null) {
        break missingId;
      }

      id = R.id.listitem_storelist_image;
      ECSuperImageView listitemStorelistImage = ViewBindings.findChildViewById(rootView, id);
      if (listitemStorelistImage == null) {
        break missingId;
      }

      id = R.id.listitem_storelist_store_item_count;
      TextView listitemStorelistStoreItemCount = ViewBindings.findChildViewById(rootView, id);
      if (listitemStorelistStoreItemCount == null) {
        break missingId;
      }

      id = R.id.listitem_storelist_store_name;
      TextView listitemStorelistStoreName = ViewBindings.findChildViewById(rootView, id);
      if (listitemStorelistStoreName == null) {
        break missingId;
      }

      id = R.id.listitem_storelist_store_namerow;
      StoreNameRow listitemStorelistStoreNamerow = ViewBindings.findChildViewById(rootView, id);
      if (listitemStorelistStoreNamerow == null) {
        break missingId;
      }

      id = R.id.listitem_storelist_store_rating;
      TextView listitemStorelistStoreRating = ViewBindings.findChildViewById(rootView, id);
      if (listitemStorelistStoreRating == null) {
        break missingId;
      }

      // All six views are non-null here, which is what lets the fields be marked NonNull; the root
      // must be a CardView or the cast fails.
      return new StoItemStoreBinding((CardView) rootView, heartButton, listitemStorelistImage,
          listitemStorelistStoreItemCount, listitemStorelistStoreName,
          listitemStorelistStoreNamerow, listitemStorelistStoreRating);
    }
    // getResourceName converts the numeric id into its package:type/entry name so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
