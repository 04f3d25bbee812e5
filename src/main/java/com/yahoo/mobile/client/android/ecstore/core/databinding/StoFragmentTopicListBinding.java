/*
 * Binds the topic-list layout, rooted at a FrameLayout, to a nested empty-content binding and the
 * topic RecyclerView. bind finds empty_view, wraps it with StoEmptyContentBinding.bind, then finds
 * topic_list, and throws naming whichever id is missing first.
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

public final class StoFragmentTopicListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final StoEmptyContentBinding emptyView;

  @NonNull
  public final RecyclerView topicList;

  private StoFragmentTopicListBinding(@NonNull FrameLayout rootView,
      @NonNull StoEmptyContentBinding emptyView, @NonNull RecyclerView topicList) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.topicList = topicList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentTopicListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentTopicListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent for layout params only; addView attaches it, so a true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.sto_fragment_topic_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentTopicListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // Runs before topic_list is checked, so the nested binding is built even when the bind below
      // later fails on a missing list.
      StoEmptyContentBinding binding_emptyView = StoEmptyContentBinding.bind(emptyView);

      id = R.id.topic_list;
      RecyclerView topicList = ViewBindings.findChildViewById(rootView, id);
      if (topicList == null) {
        break missingId;
      }

      // Casting the root to FrameLayout fails with ClassCastException if the layout's root is any
      // other type.
      return new StoFragmentTopicListBinding((FrameLayout) rootView, binding_emptyView, topicList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
