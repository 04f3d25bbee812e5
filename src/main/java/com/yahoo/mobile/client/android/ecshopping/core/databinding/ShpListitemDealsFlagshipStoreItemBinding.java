/*
 * Binds a flagship-store card: a MaterialCardView root holding a background container, a favorite
 * toggle, a store image, a square logo and a title. inflate builds the tree and passes its root to
 * bind; bind can also be called on a view inflated elsewhere. bind resolves the five children in a
 * fixed order and constructs the binding only after all of them are found. Otherwise it throws a
 * NullPointerException naming the first absent id.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCheckableImageButton;
import com.yahoo.mobile.client.android.ecshopping.ui.SquareImageView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpListitemDealsFlagshipStoreItemBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

@NonNull
public final LinearLayout background;

/** The favorite widget for a flagship store. */
@NonNull
public final ShpCheckableImageButton favorite;

/** The image of a flagship store. */
@NonNull
public final ECSuperImageView image;

/** The image of flagship store logo. */
@NonNull
public final SquareImageView logo;

@NonNull
public final TextView title;

private ShpListitemDealsFlagshipStoreItemBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout background, @NonNull ShpCheckableImageButton favorite,
      @NonNull ECSuperImageView image, @NonNull SquareImageView logo, @NonNull TextView title) {
this.rootView = rootView;
this.background = background;
this.favorite = favorite;
this.image = image;
this.logo = logo;
this.title = title;
}

@Override
@NonNull
public MaterialCardView getRoot() {
    return rootView;
  }

@NonNull
public static ShpListitemDealsFlagshipStoreItemBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static ShpListitemDealsFlagshipStoreItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach argument is false; attaching happens through addView below, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.shp_listitem_deals_flagship_store_item, parent, false);
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static ShpListitemDealsFlagshipStoreItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
  int id;
  // The order is background, favorite, image, logo, title; if image and logo are both missing, id
  // holds image when the block is left.
  missingId: {
    id = R.id.background;
    LinearLayout background = ViewBindings.findChildViewById(rootView, id);
    if (background == null) {
        break missingId;
      }

    id = R.id.favorite;
    // The declared type fixes what the view under this id must be, so anything other than a
    // ShpCheckableImageButton throws ClassCastException on assignment.
    ShpCheckableImageButton favorite = ViewBindings.findChildViewById(rootView, id);
    if (favorite == null) {
        break missingId;
      }

    id = R.id.image;
    ECSuperImageView image = ViewBindings.findChildViewById(rootView, id);
    if (image == null) {
        break missingId;
      }

    id = R.id.logo;
    SquareImageView logo = ViewBindings.findChildViewById(rootView, id);
    if (logo == null) {
        break missingId;
      }

    id = R.id.title;
    TextView title = ViewBindings.findChildViewById(rootView, id);
    if (title == null) {
        break missingId;
      }

    // The root cast to MaterialCardView runs only after all five lookups have succeeded.
    return new ShpListitemDealsFlagshipStoreItemBinding((MaterialCardView) rootView, background,
        favorite, image, logo, title);
  }
// Reached only through a break; id names the lookup that failed and is turned into its resource
// name for the message.
String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
