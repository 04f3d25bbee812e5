/*
 * Holds typed references to the views of a layout made of a root FrameLayout, a nested empty-state
 * layout, a Loader, a RecyclerView and a VerticalSwipeRefreshLayout. Callers use one of the
 * inflate methods, or call bind on a root that is already inflated. Both paths end in bind, which
 * looks up each view and passes them to the private constructor. If any required view is absent,
 * bind throws instead of returning a partial object, so every public field is set on a returned
 * instance.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.VerticalSwipeRefreshLayout;
import com.yahoo.mobile.client.android.libs.mango.Loader;

public final class AucFragmentLiveMyWaitToLiveItemsBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot; it is the same object as mainMyLivesContainer.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The nested empty-state view is wrapped in its own binding rather than held as a bare View.
   */
  @NonNull
  public final AucEmptyMyLiveCandidateListingsBinding emptyView;

  @NonNull
  public final Loader loaderMyWaitToLive;

  @NonNull
  public final FrameLayout mainMyLivesContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final VerticalSwipeRefreshLayout swipeRefresh;

  private AucFragmentLiveMyWaitToLiveItemsBinding(@NonNull FrameLayout rootView,
      @NonNull AucEmptyMyLiveCandidateListingsBinding emptyView,
      @NonNull Loader loaderMyWaitToLive, @NonNull FrameLayout mainMyLivesContainer,
      @NonNull RecyclerView recyclerView, @NonNull VerticalSwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.loaderMyWaitToLive = loaderMyWaitToLive;
    this.mainMyLivesContainer = mainMyLivesContainer;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentLiveMyWaitToLiveItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is inflated with attach false, so the parent only supplies layout parameters, and the
   * view is then added explicitly. If attachToParent is true, parent must be non-null, or addView
   * throws a NullPointerException.
   */
  @NonNull
  public static AucFragmentLiveMyWaitToLiveItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_fragment_live_my_wait_to_live_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentLiveMyWaitToLiveItemsBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // The nested binding is built here, before the loader is looked up, so anything it throws
      // comes before the checks below.
      AucEmptyMyLiveCandidateListingsBinding bindingEmptyView = AucEmptyMyLiveCandidateListingsBinding.bind(emptyView);

      id = R.id.loader_my_wait_to_live;
      Loader loaderMyWaitToLive = ViewBindings.findChildViewById(rootView, id);
      if (loaderMyWaitToLive == null) {
        break missingId;
      }

      // No lookup is needed because the container is the root itself. It is cast the same way as
      // in the constructor call, so a root that is not a FrameLayout fails with
      // ClassCastException.
      FrameLayout mainMyLivesContainer = (FrameLayout) rootView;

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      VerticalSwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      return new AucFragmentLiveMyWaitToLiveItemsBinding((FrameLayout) rootView, bindingEmptyView,
          loaderMyWaitToLive, mainMyLivesContainer, recyclerView, swipeRefresh);
    }
    // Turns the numeric id left by the block into its resource name for the message. For example,
    // if recycler_view is absent, id still holds that value here and the message names
    // recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
