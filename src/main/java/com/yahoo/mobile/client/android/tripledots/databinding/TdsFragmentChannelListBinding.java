/*
 * Wraps the tds_fragment_channel_list view tree, whose CoordinatorLayout root holds a
 * swipe-to-refresh list, a current-filter label with its divider, an empty-state view in a frame,
 * and a loading stub. bind first looks up the seven child views in a fixed order. Only after all
 * seven are found does it take the root itself as tdsChannelListContainer, so getRoot and that
 * field return the same object. A missing id ends the lookups with a NullPointerException naming
 * that id, and a root that is not a CoordinatorLayout fails at the cast.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.ui.EmptyView;

/**
 * Binds the tds_fragment_channel_list layout.
 */
public final class TdsFragmentChannelListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The same object as rootView. It is obtained by casting, not by searching, because the
   * container's id is on the root.
   */
  @NonNull
  public final CoordinatorLayout tdsChannelListContainer;

  /**
   * Once this stub is inflated, it leaves the hierarchy, so this field keeps pointing at the stub
   * and not at the layout that replaced it.
   */
  @NonNull
  public final ViewStub tdsChannelListLoadingViewStub;

  /**
   * The frame that holds tdsEmptyView. Both are bound separately, so either can be shown or hidden
   * on its own.
   */
  @NonNull
  public final FrameLayout tdsContainerEmptyView;

  @NonNull
  public final View tdsDividerFragmentChannelListCurrentFilter;

  @NonNull
  public final EmptyView tdsEmptyView;

  @NonNull
  public final RecyclerView tdsRvFragmentChannelList;

  @NonNull
  public final SwipeRefreshLayout tdsSwipeRefreshFragmentChannelList;

  @NonNull
  public final TextView tdsTvFragmentChannelListCurrentFilter;

  private TdsFragmentChannelListBinding(@NonNull CoordinatorLayout rootView, @NonNull CoordinatorLayout tdsChannelListContainer, @NonNull ViewStub tdsChannelListLoadingViewStub, @NonNull FrameLayout tdsContainerEmptyView, @NonNull View tdsDividerFragmentChannelListCurrentFilter, @NonNull EmptyView tdsEmptyView, @NonNull RecyclerView tdsRvFragmentChannelList, @NonNull SwipeRefreshLayout tdsSwipeRefreshFragmentChannelList, @NonNull TextView tdsTvFragmentChannelListCurrentFilter) {
    this.rootView = rootView;
    this.tdsChannelListContainer = tdsChannelListContainer;
    this.tdsChannelListLoadingViewStub = tdsChannelListLoadingViewStub;
    this.tdsContainerEmptyView = tdsContainerEmptyView;
    this.tdsDividerFragmentChannelListCurrentFilter = tdsDividerFragmentChannelListCurrentFilter;
    this.tdsEmptyView = tdsEmptyView;
    this.tdsRvFragmentChannelList = tdsRvFragmentChannelList;
    this.tdsSwipeRefreshFragmentChannelList = tdsSwipeRefreshFragmentChannelList;
    this.tdsTvFragmentChannelListCurrentFilter = tdsTvFragmentChannelListCurrentFilter;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentChannelListBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives the root no parent layout params and leaves it detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentChannelListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the lines below, so bind receives the layout root and not the parent.
    View root = inflater.inflate(R.layout.tds_fragment_channel_list, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentChannelListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id always holds the id of the lookup in progress, so a break leaves it naming the first
    // missing view.
    missingId: {
      id = R.id.tds_channel_list_loading_view_stub;
      ViewStub tdsChannelListLoadingViewStub = ViewBindings.findChildViewById(rootView, id);
      if (tdsChannelListLoadingViewStub == null) {
        break missingId;
      }

      id = R.id.tds_container_empty_view;
      FrameLayout tdsContainerEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (tdsContainerEmptyView == null) {
        break missingId;
      }

      id = R.id.tds_divider_fragment_channel_list_current_filter;
      View tdsDividerFragmentChannelListCurrentFilter = ViewBindings.findChildViewById(rootView, id);
      if (tdsDividerFragmentChannelListCurrentFilter == null) {
        break missingId;
      }

      id = R.id.tds_empty_view;
      EmptyView tdsEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (tdsEmptyView == null) {
        break missingId;
      }

      id = R.id.tds_rv_fragment_channel_list;
      RecyclerView tdsRvFragmentChannelList = ViewBindings.findChildViewById(rootView, id);
      if (tdsRvFragmentChannelList == null) {
        break missingId;
      }

      id = R.id.tds_swipe_refresh_fragment_channel_list;
      SwipeRefreshLayout tdsSwipeRefreshFragmentChannelList = ViewBindings.findChildViewById(rootView, id);
      if (tdsSwipeRefreshFragmentChannelList == null) {
        break missingId;
      }

      id = R.id.tds_tv_fragment_channel_list_current_filter;
      TextView tdsTvFragmentChannelListCurrentFilter = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvFragmentChannelListCurrentFilter == null) {
        break missingId;
      }

      // findChildViewById only searches below rootView, so the container, whose id is on the root,
      // is taken by this cast. If the root is not a CoordinatorLayout, the cast throws
      // ClassCastException, but only after every child lookup has passed.
      CoordinatorLayout tdsChannelListContainer = (CoordinatorLayout) rootView;

      return new TdsFragmentChannelListBinding((CoordinatorLayout) rootView, tdsChannelListContainer, tdsChannelListLoadingViewStub, tdsContainerEmptyView, tdsDividerFragmentChannelListCurrentFilter, tdsEmptyView, tdsRvFragmentChannelList, tdsSwipeRefreshFragmentChannelList, tdsTvFragmentChannelListCurrentFilter);
    }
    // Example: if every view except the filter label is present, id is
    // R.id.tds_tv_fragment_channel_list_current_filter, and its resource name is appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
