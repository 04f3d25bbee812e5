/*
 * Binds the ratable store item layout, a FrameLayout root, to a card container and four text
 * views. inflate builds the tree from the layout resource and passes the root to bind, which can
 * also be called on a root that already exists. bind checks the five ids in a fixed order and
 * stops at the first one that is missing with a NullPointerException that names it, so any
 * instance it returns has every field set.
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

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemRatableStoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView ratableStoreContainer;

  @NonNull
  public final TextView ratingLabel;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView userId;

  private StoItemRatableStoreBinding(@NonNull FrameLayout rootView,
      @NonNull CardView ratableStoreContainer, @NonNull TextView ratingLabel,
      @NonNull TextView subTitle, @NonNull TextView title, @NonNull TextView userId) {
    this.rootView = rootView;
    this.ratableStoreContainer = ratableStoreContainer;
    this.ratingLabel = ratingLabel;
    this.subTitle = subTitle;
    this.title = title;
    this.userId = userId;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemRatableStoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemRatableStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the item root, then added by hand;
    // attachToParent true requires a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.sto_item_ratable_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @SuppressWarnings("ResourceType")
  public static StoItemRatableStoreBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so a break leaves it holding the first missing id; e.g.
    // if ratable_store_container and rating_label are found but sub_title is not, the block exits
    // with R.id.sub_title and title and user_id are never searched.
    missingId: {
      id = R.id.ratable_store_container;
      CardView ratableStoreContainer = ViewBindings.findChildViewById(rootView, id);
      if (ratableStoreContainer == null) {
        break missingId;
      }

      id = R.id.rating_label;
      TextView ratingLabel = ViewBindings.findChildViewById(rootView, id);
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

      // The cast throws ClassCastException if rootView is not a FrameLayout.
      return new StoItemRatableStoreBinding((FrameLayout) rootView, ratableStoreContainer,
          ratingLabel, subTitle, title, userId);
    }
    // The String local may reuse the label's name since Java keeps labels apart from variables;
    // getResourceName makes the message show the id's name instead of a bare int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
