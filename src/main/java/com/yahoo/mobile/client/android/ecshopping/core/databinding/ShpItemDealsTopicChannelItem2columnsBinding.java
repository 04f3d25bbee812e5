/*
 * Gives typed access to the shp_item_deals_topic_channel_item_2columns layout: a ConstraintLayout
 * root holding description, image, promo and title views. inflate creates the tree and delegates
 * to bind. bind resolves the four children by ID and returns a holder only when every one is
 * found, throwing NullPointerException with the first absent ID's name otherwise.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpItemDealsTopicChannelItem2columnsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView description;

  /**
   * Typed as ECSuperImageView, so the view bound under R.id.image must be of that class for the
   * assignment in bind to hold.
   */
  @NonNull
  public final ECSuperImageView image;

  @NonNull
  public final TextView promo;

  @NonNull
  public final TextView title;

  private ShpItemDealsTopicChannelItem2columnsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView description, @NonNull ECSuperImageView image, @NonNull TextView promo,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.description = description;
    this.image = image;
    this.promo = promo;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpItemDealsTopicChannelItem2columnsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpItemDealsTopicChannelItem2columnsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation; parent is given to the inflater only for
    // layout params.
    View root = inflater.inflate(R.layout.shp_item_deals_topic_channel_item_2columns, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpItemDealsTopicChannelItem2columnsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id naming exactly the
    // view that was not found.
    missingId: {
      // Order is description, image, promo, title; with several views absent, only the earliest in
      // this order is reported.
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.image;
      ECSuperImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.promo;
      TextView promo = ViewBindings.findChildViewById(rootView, id);
      if (promo == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ShpItemDealsTopicChannelItem2columnsBinding((ConstraintLayout) rootView,
          description, image, promo, title);
    }
    // Resolves the failing ID to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
