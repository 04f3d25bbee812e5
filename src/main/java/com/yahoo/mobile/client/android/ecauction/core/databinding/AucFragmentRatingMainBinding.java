/*
 * Binds the rating overview screen, whose root is a VerticalSwipeRefreshLayout, into a holder with
 * one final field per view it needs. The inflate methods create the tree from
 * auc_fragment_rating_main and pass it to bind. Bind looks up the children one by one, wraps the
 * included empty-content layout in its own binding, and reuses the root for ratingSwipe instead of
 * searching for it. The first child that is not found ends binding with a NullPointerException
 * naming its resource.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.AucCirclePercentageView;
import com.yahoo.mobile.client.android.ecauction.ui.VerticalSwipeRefreshLayout;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucFragmentRatingMainBinding implements ViewBinding {
  /**
   * This is the same object as ratingSwipe; getRoot returns it with the narrower type so callers
   * need no cast.
   */
  @NonNull
  private final VerticalSwipeRefreshLayout rootView;

  
  @NonNull
  public final AppBarLayout appBarLayout;

  
  @NonNull
  public final CoordinatorLayout coordinateLayout;

  
  @NonNull
  public final ConstraintLayout header;

  
  /**
   * Declared as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View maskView;

  
  @NonNull
  public final TextView negativeDesc;

  
  @NonNull
  public final LinearLayout negativeGroup;

  
  @NonNull
  public final TextView negativeRating;

  
  /**
   * This is a binding, not a View: reach the included empty-content layout's views through its
   * fields and its root through its getRoot.
   */
  @NonNull
  public final AucEmptyContentBinding noResultView;

  
  @NonNull
  public final AucCirclePercentageView percentageCircleView;

  
  @NonNull
  public final TextView percentageDesc;

  
  @NonNull
  public final TextView percentageLabel;

  
  @NonNull
  public final TextView positiveDesc;

  
  @NonNull
  public final LinearLayout positiveGroup;

  
  @NonNull
  public final TextView positiveRating;

  
  @NonNull
  public final ECSuperImageView ratingHeaderBackground;

  
  @NonNull
  public final ImageView ratingHeaderBackgroundDefault;

  
  @NonNull
  public final TextView ratingPercentage;

  
  /**
   * Always the root itself, set in bind by a cast rather than a lookup, so this field and getRoot
   * return the same instance.
   */
  @NonNull
  public final VerticalSwipeRefreshLayout ratingSwipe;

  
  @NonNull
  public final ImageView showerIcon;

  
  @NonNull
  public final TabLayout slidingTabRating;

  
  @NonNull
  public final ImageView sunIcon;

  
  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Called only from bind after every lookup has succeeded; the values are stored as given.
   */
  private AucFragmentRatingMainBinding(@NonNull VerticalSwipeRefreshLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull CoordinatorLayout coordinateLayout,
      @NonNull ConstraintLayout header, @NonNull View maskView, @NonNull TextView negativeDesc,
      @NonNull LinearLayout negativeGroup, @NonNull TextView negativeRating,
      @NonNull AucEmptyContentBinding noResultView,
      @NonNull AucCirclePercentageView percentageCircleView, @NonNull TextView percentageDesc,
      @NonNull TextView percentageLabel, @NonNull TextView positiveDesc,
      @NonNull LinearLayout positiveGroup, @NonNull TextView positiveRating,
      @NonNull ECSuperImageView ratingHeaderBackground,
      @NonNull ImageView ratingHeaderBackgroundDefault, @NonNull TextView ratingPercentage,
      @NonNull VerticalSwipeRefreshLayout ratingSwipe, @NonNull ImageView showerIcon,
      @NonNull TabLayout slidingTabRating, @NonNull ImageView sunIcon,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.coordinateLayout = coordinateLayout;
    this.header = header;
    this.maskView = maskView;
    this.negativeDesc = negativeDesc;
    this.negativeGroup = negativeGroup;
    this.negativeRating = negativeRating;
    this.noResultView = noResultView;
    this.percentageCircleView = percentageCircleView;
    this.percentageDesc = percentageDesc;
    this.percentageLabel = percentageLabel;
    this.positiveDesc = positiveDesc;
    this.positiveGroup = positiveGroup;
    this.positiveRating = positiveRating;
    this.ratingHeaderBackground = ratingHeaderBackground;
    this.ratingHeaderBackgroundDefault = ratingHeaderBackgroundDefault;
    this.ratingPercentage = ratingPercentage;
    this.ratingSwipe = ratingSwipe;
    this.showerIcon = showerIcon;
    this.slidingTabRating = slidingTabRating;
    this.sunIcon = sunIcon;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public VerticalSwipeRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root's layout params are not resolved against any container.
   */
  @NonNull
  public static AucFragmentRatingMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  
  @NonNull
  public static AucFragmentRatingMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so this call returns the inflated root rather than the parent, which
    // bind needs. The addView below attaches the root only on request, and parent must be non-null
    // then.
    View root = inflater.inflate(R.layout.auc_fragment_rating_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  
  @NonNull
  public static AucFragmentRatingMainBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so the error path can name the view that caused the break.
    int id;
    // Each failed check breaks out of this block to skip the return. For example, if the layout
    // lacks sun_icon, every earlier lookup succeeds, id is R.id.sun_icon at the break, and the
    // exception names that entry.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.coordinate_layout;
      CoordinatorLayout coordinateLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinateLayout == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.mask_view;
      // maskView keeps the View type, so a view of any class with this id satisfies the lookup.
      View maskView = ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.negative_desc;
      TextView negativeDesc = ViewBindings.findChildViewById(rootView, id);
      if (negativeDesc == null) {
        break missingId;
      }

      id = R.id.negative_group;
      LinearLayout negativeGroup = ViewBindings.findChildViewById(rootView, id);
      if (negativeGroup == null) {
        break missingId;
      }

      id = R.id.negative_rating;
      TextView negativeRating = ViewBindings.findChildViewById(rootView, id);
      if (negativeRating == null) {
        break missingId;
      }

      id = R.id.no_result_view;
      // Found as a plain View because it is the root of an included layout; the next line builds
      // that layout's binding from it, and anything that bind throws propagates as is.
      View noResultView = ViewBindings.findChildViewById(rootView, id);
      if (noResultView == null) {
        break missingId;
      }
      AucEmptyContentBinding binding_noResultView = AucEmptyContentBinding.bind(noResultView);

      id = R.id.percentage_circle_view;
      AucCirclePercentageView percentageCircleView = ViewBindings.findChildViewById(rootView, id);
      if (percentageCircleView == null) {
        break missingId;
      }

      id = R.id.percentage_desc;
      TextView percentageDesc = ViewBindings.findChildViewById(rootView, id);
      if (percentageDesc == null) {
        break missingId;
      }

      id = R.id.percentage_label;
      TextView percentageLabel = ViewBindings.findChildViewById(rootView, id);
      if (percentageLabel == null) {
        break missingId;
      }

      id = R.id.positive_desc;
      TextView positiveDesc = ViewBindings.findChildViewById(rootView, id);
      if (positiveDesc == null) {
        break missingId;
      }

      id = R.id.positive_group;
      LinearLayout positiveGroup = ViewBindings.findChildViewById(rootView, id);
      if (positiveGroup == null) {
        break missingId;
      }

      id = R.id.positive_rating;
      TextView positiveRating = ViewBindings.findChildViewById(rootView, id);
      if (positiveRating == null) {
        break missingId;
      }

      id = R.id.rating_header_background;
      ECSuperImageView ratingHeaderBackground = ViewBindings.findChildViewById(rootView, id);
      if (ratingHeaderBackground == null) {
        break missingId;
      }

      id = R.id.rating_header_background_default;
      ImageView ratingHeaderBackgroundDefault = ViewBindings.findChildViewById(rootView, id);
      if (ratingHeaderBackgroundDefault == null) {
        break missingId;
      }

      id = R.id.rating_percentage;
      TextView ratingPercentage = ViewBindings.findChildViewById(rootView, id);
      if (ratingPercentage == null) {
        break missingId;
      }

      // There is no lookup here because the swipe layout is the root itself, and findChildViewById
      // only searches the views below the root. id is left unchanged, so this step cannot break
      // out, but the cast throws ClassCastException if the view passed to bind is not a
      // VerticalSwipeRefreshLayout.
      VerticalSwipeRefreshLayout ratingSwipe = (VerticalSwipeRefreshLayout) rootView;

      id = R.id.shower_icon;
      ImageView showerIcon = ViewBindings.findChildViewById(rootView, id);
      if (showerIcon == null) {
        break missingId;
      }

      id = R.id.sliding_tab_rating;
      TabLayout slidingTabRating = ViewBindings.findChildViewById(rootView, id);
      if (slidingTabRating == null) {
        break missingId;
      }

      id = R.id.sun_icon;
      ImageView sunIcon = ViewBindings.findChildViewById(rootView, id);
      if (sunIcon == null) {
        break missingId;
      }

      id = R.id.view_pager;
      // This is the last lookup; reaching the return means all twenty-one children were found.
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast a second time here, and this cast cannot fail because the same cast
      // already succeeded for ratingSwipe.
      return new AucFragmentRatingMainBinding((VerticalSwipeRefreshLayout) rootView, appBarLayout,
          coordinateLayout, header, maskView, negativeDesc, negativeGroup, negativeRating,
          binding_noResultView, percentageCircleView, percentageDesc, percentageLabel, positiveDesc,
          positiveGroup, positiveRating, ratingHeaderBackground, ratingHeaderBackgroundDefault,
          ratingPercentage, ratingSwipe, showerIcon, slidingTabRating, sunIcon, viewPager);
    }
    // The numeric id becomes a package:type/entry name only on this failure path, so the message
    // shows a readable name instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
