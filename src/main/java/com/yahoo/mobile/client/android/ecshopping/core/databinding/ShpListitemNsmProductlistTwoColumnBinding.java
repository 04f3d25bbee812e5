/*
 * Binds a two-column product list card: a CardView root holding an add-on indicator container and
 * icon, a content RelativeLayout, a product image and a title. Both inflate overloads funnel into
 * bind, so a binding built from a fresh inflation and one built from an existing view run the same
 * checks. bind resolves the five children in declaration order. It throws a NullPointerException
 * naming the first id it cannot find, and it searches none of the views after that one.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpListitemNsmProductlistTwoColumnBinding implements ViewBinding {
  /**
   * getRoot returns the root as a CardView, so callers can use card methods without casting.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Finding a view by id does not depend on its visibility, so the container and the indicator
   * bind even when set to GONE, but both must exist in the layout.
   */
  @NonNull
  public final FrameLayout addIndicatorContainer;

  @NonNull
  public final ImageView listitemProductlistAddonIndicator;

  @NonNull
  public final RelativeLayout listitemProductlistContent;

  @NonNull
  public final ECSuperImageView listitemProductlistImage;

  @NonNull
  public final TextView listitemProductlistTitle;

  private ShpListitemNsmProductlistTwoColumnBinding(@NonNull CardView rootView,
      @NonNull FrameLayout addIndicatorContainer,
      @NonNull ImageView listitemProductlistAddonIndicator,
      @NonNull RelativeLayout listitemProductlistContent,
      @NonNull ECSuperImageView listitemProductlistImage, @NonNull TextView listitemProductlistTitle
      ) {
    this.rootView = rootView;
    this.addIndicatorContainer = addIndicatorContainer;
    this.listitemProductlistAddonIndicator = listitemProductlistAddonIndicator;
    this.listitemProductlistContent = listitemProductlistContent;
    this.listitemProductlistImage = listitemProductlistImage;
    this.listitemProductlistTitle = listitemProductlistTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes are not turned into layout params, and the view
   * stays detached.
   */
  @NonNull
  public static ShpListitemNsmProductlistTwoColumnBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemNsmProductlistTwoColumnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach; attaching happens only through addView below, so bind
    // always receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.shp_listitem_nsm_productlist_two_column, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemNsmProductlistTwoColumnBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.add_indicator_container;
      FrameLayout addIndicatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (addIndicatorContainer == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_addon_indicator;
      ImageView listitemProductlistAddonIndicator = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistAddonIndicator == null) {
        break missingId;
      }

      // If the content layout is missing, id is R.id.listitem_productlist_content at the break,
      // and neither the image nor the title is searched.
      id = R.id.listitem_productlist_content;
      RelativeLayout listitemProductlistContent = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistContent == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_image;
      ECSuperImageView listitemProductlistImage = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistImage == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_title;
      TextView listitemProductlistTitle = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistTitle == null) {
        break missingId;
      }

      // rootView must be a CardView; this cast is the only type check on the root and throws
      // ClassCastException otherwise.
      return new ShpListitemNsmProductlistTwoColumnBinding((CardView) rootView,
          addIndicatorContainer, listitemProductlistAddonIndicator, listitemProductlistContent,
          listitemProductlistImage, listitemProductlistTitle);
    }
    // getResourceName resolves the id to its full "package:id/name" form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
