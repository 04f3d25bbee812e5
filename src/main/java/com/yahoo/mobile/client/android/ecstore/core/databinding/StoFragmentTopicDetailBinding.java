/*
 * Binds the topic-detail layout, rooted at a FrameLayout, to a nested empty-content binding, a
 * product list and the swipe-refresh layout around it. bind checks empty_view, topic_product_list
 * and topic_product_list_swipe_refresh_layout in that order, wrapping the first in
 * StoEmptyContentBinding, and throws naming the first missing id. mainContent is not looked up at
 * all: it is the root itself, so it and getRoot() return the same object.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECSwipeRefreshLayout;

public final class StoFragmentTopicDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final StoEmptyContentBinding emptyView;

  /**
   * Same instance as the private rootView; changes made through either affect one view.
   */
  @NonNull
  public final FrameLayout mainContent;

  @NonNull
  public final RecyclerView topicProductList;

  @NonNull
  public final ECSwipeRefreshLayout topicProductListSwipeRefreshLayout;

  private StoFragmentTopicDetailBinding(@NonNull FrameLayout rootView,
      @NonNull StoEmptyContentBinding emptyView, @NonNull FrameLayout mainContent,
      @NonNull RecyclerView topicProductList,
      @NonNull ECSwipeRefreshLayout topicProductListSwipeRefreshLayout) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.mainContent = mainContent;
    this.topicProductList = topicProductList;
    this.topicProductListSwipeRefreshLayout = topicProductListSwipeRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentTopicDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentTopicDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params; when attachToParent is true the root is added
    // manually, which requires a non-null parent.
    View root = inflater.inflate(R.layout.sto_fragment_topic_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentTopicDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      StoEmptyContentBinding binding_emptyView = StoEmptyContentBinding.bind(emptyView);

      // The root view itself is the main content container.
      FrameLayout mainContent = (FrameLayout) rootView;

      // mainContent needs no lookup and cannot fail, so the id sequence goes straight from
      // empty_view to topic_product_list.
      id = R.id.topic_product_list;
      RecyclerView topicProductList = ViewBindings.findChildViewById(rootView, id);
      if (topicProductList == null) {
        break missingId;
      }

      id = R.id.topic_product_list_swipe_refresh_layout;
      ECSwipeRefreshLayout topicProductListSwipeRefreshLayout =
          ViewBindings.findChildViewById(rootView, id);
      if (topicProductListSwipeRefreshLayout == null) {
        break missingId;
      }

      return new StoFragmentTopicDetailBinding((FrameLayout) rootView, binding_emptyView,
          mainContent, topicProductList, topicProductListSwipeRefreshLayout);
    }
    // getResourceName turns the failing id into its resource name for the message; e.g. a missing
    // refresh layout reports topic_product_list_swipe_refresh_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
