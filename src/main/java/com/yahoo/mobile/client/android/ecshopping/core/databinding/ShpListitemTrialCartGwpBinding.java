/*
 * Binds the shp_listitem_trial_cart_gwp layout to typed fields for an ImageView and three
 * TextViews inside a ConstraintLayout root. bind can run on an existing view or be reached through
 * inflate. It looks up the four children in order and throws, naming the first one absent.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpListitemTrialCartGwpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView giftImage;

  @NonNull
  public final TextView gwpTitle;

  @NonNull
  public final TextView notice;

  @NonNull
  public final TextView subTitle;

  /**
   * Reached only from bind, once all four views have been found.
   */
  private ShpListitemTrialCartGwpBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView giftImage, @NonNull TextView gwpTitle, @NonNull TextView notice,
      @NonNull TextView subTitle) {
    this.rootView = rootView;
    this.giftImage = giftImage;
    this.gwpTitle = gwpTitle;
    this.notice = notice;
    this.subTitle = subTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemTrialCartGwpBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Because id is set just before each lookup, a missing sub_title breaks out with id equal to
    // R.id.sub_title after the other three lookups succeeded.
    missingId: {
      id = R.id.gift_image;
      ImageView giftImage = ViewBindings.findChildViewById(rootView, id);
      if (giftImage == null) {
        break missingId;
      }

      id = R.id.gwp_title;
      TextView gwpTitle = ViewBindings.findChildViewById(rootView, id);
      if (gwpTitle == null) {
        break missingId;
      }

      id = R.id.notice;
      TextView notice = ViewBindings.findChildViewById(rootView, id);
      if (notice == null) {
        break missingId;
      }

      id = R.id.sub_title;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      // A root of any type other than ConstraintLayout throws ClassCastException here.
      return new ShpListitemTrialCartGwpBinding((ConstraintLayout) rootView, giftImage, gwpTitle,
          notice, subTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ShpListitemTrialCartGwpBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and not attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemTrialCartGwpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_listitem_trial_cart_gwp, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }
}
