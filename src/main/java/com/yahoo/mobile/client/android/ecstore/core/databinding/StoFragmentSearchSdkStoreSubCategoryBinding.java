/*
 * Wraps the sub-category search layout, whose root is a CoordinatorLayout, in an object holding
 * typed references to its app bar, a fragment container, a banner frame and the banner image.
 * Either inflate overload builds the view tree and hands it to bind. bind looks up each child by
 * resource id in a fixed order and constructs the binding only once all four are found; otherwise
 * it throws, naming the first id missing. Callers then reach the views through the final fields
 * and the whole tree through getRoot.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoFragmentSearchSdkStoreSubCategoryBinding implements ViewBinding {
  /**
   * Kept private so callers reach the root only through getRoot, which returns it typed as
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final FragmentContainerView searchFragmentFrame;

  @NonNull
  public final FrameLayout storeBanner;

  @NonNull
  public final ECSuperImageView storeBannerImage;

  private StoFragmentSearchSdkStoreSubCategoryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull FragmentContainerView searchFragmentFrame,
      @NonNull FrameLayout storeBanner, @NonNull ECSuperImageView storeBannerImage) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.searchFragmentFrame = searchFragmentFrame;
    this.storeBanner = storeBanner;
    this.storeBannerImage = storeBannerImage;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentSearchSdkStoreSubCategoryBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passing a null parent means the inflated root gets no layout params from a parent and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentSearchSdkStoreSubCategoryBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the root's layout params can be resolved; attaching is done by
    // hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.sto_fragment_search_sdk_store_sub_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentSearchSdkStoreSubCategoryBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so when a break leaves this block, id names the
    // view that was not found; e.g. if appbar_layout is found but search_fragment_frame is not,
    // the exception reports search_fragment_frame.
    missingId: {
      id = R.id.appbar_layout;
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.search_fragment_frame;
      FragmentContainerView searchFragmentFrame = ViewBindings.findChildViewById(rootView, id);
      if (searchFragmentFrame == null) {
        break missingId;
      }

      id = R.id.store_banner;
      FrameLayout storeBanner = ViewBindings.findChildViewById(rootView, id);
      if (storeBanner == null) {
        break missingId;
      }

      id = R.id.store_banner_image;
      ECSuperImageView storeBannerImage = ViewBindings.findChildViewById(rootView, id);
      if (storeBannerImage == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a CoordinatorLayout; any other root type fails here
      // with ClassCastException.
      return new StoFragmentSearchSdkStoreSubCategoryBinding((CoordinatorLayout) rootView,
          appbarLayout, searchFragmentFrame, storeBanner, storeBannerImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
