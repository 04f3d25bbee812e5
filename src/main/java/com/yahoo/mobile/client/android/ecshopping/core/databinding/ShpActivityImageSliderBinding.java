/*
 * Binds the shp_activity_image_slider layout to typed fields. Under a FrameLayout root it holds a
 * ShpHackyViewPager, a RecyclerView, an MNCLikeButton, a RelativeLayout and four TextViews.
 * inflate creates the layout and passes the root to bind, which resolves each child by ID in a
 * fixed order and builds the binding only if every lookup succeeds. A missing view stops the
 * lookups and raises a NullPointerException carrying that view's resource name. The container
 * field and getRoot() refer to the same root view.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpHackyViewPager;
import com.yahoo.mobile.client.android.monocle.view.MNCLikeButton;

public final class ShpActivityImageSliderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MNCLikeButton btnAddToWishList;

  /**
   * This is not a child view: bind sets it to the root itself, so it is identical to what
   * getRoot() returns.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final RelativeLayout productInfo;

  @NonNull
  public final RecyclerView specThumbnailRecycler;

  @NonNull
  public final TextView tvDetails;

  @NonNull
  public final TextView tvIndex;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ShpHackyViewPager viewPager;

  private ShpActivityImageSliderBinding(@NonNull FrameLayout rootView,
      @NonNull MNCLikeButton btnAddToWishList, @NonNull FrameLayout container,
      @NonNull RelativeLayout productInfo, @NonNull RecyclerView specThumbnailRecycler,
      @NonNull TextView tvDetails, @NonNull TextView tvIndex, @NonNull TextView tvPrice,
      @NonNull TextView tvTitle, @NonNull ShpHackyViewPager viewPager) {
    this.rootView = rootView;
    this.btnAddToWishList = btnAddToWishList;
    this.container = container;
    this.productInfo = productInfo;
    this.specThumbnailRecycler = specThumbnailRecycler;
    this.tvDetails = tvDetails;
    this.tvIndex = tvIndex;
    this.tvPrice = tvPrice;
    this.tvTitle = tvTitle;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpActivityImageSliderBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attaching, so the root's XML layout params
    // are not applied to any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpActivityImageSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView below keeps the layout root as bind's input. Passing
    // attachToParent as true needs a non-null parent.
    View root = inflater.inflate(R.layout.shp_activity_image_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpActivityImageSliderBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID so a missing view can be named in the exception.
    int id;
    // A failed lookup breaks to the code after this block while id is still set to the ID just
    // tried. For example, if tv_price is absent, id is R.id.tv_price and that name appears in the
    // message.
    missingId: {
      id = R.id.btn_add_to_wish_list;
      MNCLikeButton btnAddToWishList = ViewBindings.findChildViewById(rootView, id);
      if (btnAddToWishList == null) {
        break missingId;
      }

      // Taken from the root without a lookup, so id is not updated here. The cast throws
      // ClassCastException if the root is not a FrameLayout.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.product_info;
      RelativeLayout productInfo = ViewBindings.findChildViewById(rootView, id);
      if (productInfo == null) {
        break missingId;
      }

      id = R.id.spec_thumbnail_recycler;
      RecyclerView specThumbnailRecycler = ViewBindings.findChildViewById(rootView, id);
      if (specThumbnailRecycler == null) {
        break missingId;
      }

      id = R.id.tv_details;
      TextView tvDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvDetails == null) {
        break missingId;
      }

      id = R.id.tv_index;
      TextView tvIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvIndex == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ShpHackyViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ShpActivityImageSliderBinding((FrameLayout) rootView, btnAddToWishList, container,
          productInfo, specThumbnailRecycler, tvDetails, tvIndex, tvPrice, tvTitle, viewPager);
    }
    // This line is reached only through a break. getResourceName gives the full resource name of
    // the ID that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
