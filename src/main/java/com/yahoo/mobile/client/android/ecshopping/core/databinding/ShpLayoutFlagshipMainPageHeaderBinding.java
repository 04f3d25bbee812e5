/*
 * Binds the flagship main page header, a ConstraintLayout holding a backdrop
 * ShpFlagshipBackdropViewPager, a ShpCheckableImageButton, an ECSuperImageView icon and a title
 * TextView. Each inflate overload inflates the layout and ends in bind, which looks for the four
 * children in the order backdrop_viewpager, favorite, icon, store_title. A binding is returned
 * only when all four exist. Otherwise bind throws a NullPointerException that names the first one
 * absent.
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
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCheckableImageButton;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpFlagshipBackdropViewPager;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpLayoutFlagshipMainPageHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShpFlagshipBackdropViewPager backdropViewpager;

  @NonNull
  public final ShpCheckableImageButton favorite;

  @NonNull
  public final ECSuperImageView icon;

  @NonNull
  public final TextView storeTitle;

  private ShpLayoutFlagshipMainPageHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShpFlagshipBackdropViewPager backdropViewpager,
      @NonNull ShpCheckableImageButton favorite, @NonNull ECSuperImageView icon,
      @NonNull TextView storeTitle) {
    this.rootView = rootView;
    this.backdropViewpager = backdropViewpager;
    this.favorite = favorite;
    this.icon = icon;
    this.storeTitle = storeTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutFlagshipMainPageHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutFlagshipMainPageHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the header root, not the parent; the parent is
    // used only to build the root's layout parameters.
    View root = inflater.inflate(R.layout.shp_layout_flagship_main_page_header, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutFlagshipMainPageHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.backdrop_viewpager;
      ShpFlagshipBackdropViewPager backdropViewpager = ViewBindings.findChildViewById(rootView, id);
      if (backdropViewpager == null) {
        break missingId;
      }

      // Each lookup overwrites id before searching, so after a break id holds the failing child;
      // for example, if favorite is absent, the message names favorite and icon and store_title
      // are never searched for.
      id = R.id.favorite;
      ShpCheckableImageButton favorite = ViewBindings.findChildViewById(rootView, id);
      if (favorite == null) {
        break missingId;
      }

      id = R.id.icon;
      ECSuperImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.store_title;
      TextView storeTitle = ViewBindings.findChildViewById(rootView, id);
      if (storeTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type throws ClassCastException here
      // after all four lookups pass.
      return new ShpLayoutFlagshipMainPageHeaderBinding((ConstraintLayout) rootView,
          backdropViewpager, favorite, icon, storeTitle);
    }
    // Reached only by a break, so this line never runs after a successful lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
