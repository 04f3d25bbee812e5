/*
 * Holds typed references to the views of the flagship deals card, whose root is a
 * MaterialCardView. Either inflate overload loads the layout and hands the new tree to bind, which
 * looks up each required child by id, stops at the first one absent and reports it by resource
 * name. Once bind returns, every field is set and non-null, and callers with an already inflated
 * view can call bind directly.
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

import com.google.android.material.card.MaterialCardView;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCheckableImageButton;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpListitemDealsFlagshipItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ConstraintLayout background;

  @NonNull
  public final ShpCheckableImageButton favorite;

  @NonNull
  public final ECSuperImageView image;

  @NonNull
  public final ECSuperImageView logo;

  @NonNull
  public final TextView title;

  private ShpListitemDealsFlagshipItemBinding(@NonNull MaterialCardView rootView,
      @NonNull ConstraintLayout background, @NonNull ShpCheckableImageButton favorite,
      @NonNull ECSuperImageView image, @NonNull ECSuperImageView logo, @NonNull TextView title) {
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
  public static ShpListitemDealsFlagshipItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is left detached for the
    // caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemDealsFlagshipItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout root and the parent only shapes
    // its layout params; with attachToParent true, a null parent throws NullPointerException at
    // addView below.
    View root = inflater.inflate(R.layout.shp_listitem_deals_flagship_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemDealsFlagshipItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each lookup writes its id before searching, so on a break id names the view that failed; if
    // background is found but favorite is not, the message carries the name of R.id.favorite and
    // the later lookups never run.
    missingId: {
      id = R.id.background;
      ConstraintLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.favorite;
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
      ECSuperImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A layout whose root is not a MaterialCardView fails here with ClassCastException rather
      // than with the missing-view message.
      return new ShpListitemDealsFlagshipItemBinding((MaterialCardView) rootView, background,
          favorite, image, logo, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
