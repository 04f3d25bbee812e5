/*
 * Wraps the tds_fragment_discover view tree: a swipe-to-refresh RecyclerView, a scroll-down
 * button, a container frame, a loading stub and a guideline, all under a ConstraintLayout root.
 * bind first takes the root as tdsConstraintFragmentDiscover, then finds the five children by id
 * in order. It builds the object only when all of them exist, and otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_discover layout.
 */
public final class TdsFragmentDiscoverBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, taken by a cast, because findChildViewById never matches the root
   * itself.
   */
  @NonNull
  public final ConstraintLayout tdsConstraintFragmentDiscover;

  @NonNull
  public final MaterialButton tdsBtnDiscoverScrollDown;

  @NonNull
  public final FrameLayout tdsDiscoverContainer;

  /**
   * After inflation, the stub leaves the hierarchy, and this field still refers to the stub, not
   * to what replaced it.
   */
  @NonNull
  public final ViewStub tdsDiscoverLoadingViewStub;

  /**
   * A ConstraintLayout helper that positions other views and draws nothing. Moving it changes the
   * layout of views constrained to it.
   */
  @NonNull
  public final Guideline tdsGuidelineBottomActionBar;

  @NonNull
  public final RecyclerView tdsRvFragmentDiscover;

  @NonNull
  public final SwipeRefreshLayout tdsSwipeRefreshFragmentDiscover;

  private TdsFragmentDiscoverBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout tdsConstraintFragmentDiscover, @NonNull MaterialButton tdsBtnDiscoverScrollDown, @NonNull FrameLayout tdsDiscoverContainer, @NonNull ViewStub tdsDiscoverLoadingViewStub, @NonNull Guideline tdsGuidelineBottomActionBar, @NonNull RecyclerView tdsRvFragmentDiscover, @NonNull SwipeRefreshLayout tdsSwipeRefreshFragmentDiscover) {
    this.rootView = rootView;
    this.tdsConstraintFragmentDiscover = tdsConstraintFragmentDiscover;
    this.tdsBtnDiscoverScrollDown = tdsBtnDiscoverScrollDown;
    this.tdsDiscoverContainer = tdsDiscoverContainer;
    this.tdsDiscoverLoadingViewStub = tdsDiscoverLoadingViewStub;
    this.tdsGuidelineBottomActionBar = tdsGuidelineBottomActionBar;
    this.tdsRvFragmentDiscover = tdsRvFragmentDiscover;
    this.tdsSwipeRefreshFragmentDiscover = tdsSwipeRefreshFragmentDiscover;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentDiscoverBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is returned detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentDiscoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, so bind gets the layout root and not the parent. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.tds_fragment_discover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentDiscoverBinding bind(@NonNull View rootView) {
    int id;
    // On a failed lookup, id still holds the id that failed, and the break skips straight to the
    // throw after the block.
    missingId: {
      // Unlike the other lookups, this cast runs before any child search, so a root of the wrong
      // type throws ClassCastException before any missing view is reported.
      ConstraintLayout tdsConstraintFragmentDiscover = (ConstraintLayout) rootView;

      id = R.id.tds_btn_discover_scroll_down;
      MaterialButton tdsBtnDiscoverScrollDown = ViewBindings.findChildViewById(rootView, id);
      if (tdsBtnDiscoverScrollDown == null) {
        break missingId;
      }

      id = R.id.tds_discover_container;
      FrameLayout tdsDiscoverContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsDiscoverContainer == null) {
        break missingId;
      }

      id = R.id.tds_discover_loading_view_stub;
      ViewStub tdsDiscoverLoadingViewStub = ViewBindings.findChildViewById(rootView, id);
      if (tdsDiscoverLoadingViewStub == null) {
        break missingId;
      }

      id = R.id.tds_guideline_bottom_action_bar;
      Guideline tdsGuidelineBottomActionBar = ViewBindings.findChildViewById(rootView, id);
      if (tdsGuidelineBottomActionBar == null) {
        break missingId;
      }

      id = R.id.tds_rv_fragment_discover;
      RecyclerView tdsRvFragmentDiscover = ViewBindings.findChildViewById(rootView, id);
      if (tdsRvFragmentDiscover == null) {
        break missingId;
      }

      id = R.id.tds_swipe_refresh_fragment_discover;
      SwipeRefreshLayout tdsSwipeRefreshFragmentDiscover = ViewBindings.findChildViewById(rootView, id);
      if (tdsSwipeRefreshFragmentDiscover == null) {
        break missingId;
      }

      // By this point, all six views are non-null, and the root is the same ConstraintLayout
      // passed in twice.
      return new TdsFragmentDiscoverBinding((ConstraintLayout) rootView, tdsConstraintFragmentDiscover, tdsBtnDiscoverScrollDown, tdsDiscoverContainer, tdsDiscoverLoadingViewStub, tdsGuidelineBottomActionBar, tdsRvFragmentDiscover, tdsSwipeRefreshFragmentDiscover);
    }
    // Example: if only the guideline is absent, id is R.id.tds_guideline_bottom_action_bar, and
    // its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
