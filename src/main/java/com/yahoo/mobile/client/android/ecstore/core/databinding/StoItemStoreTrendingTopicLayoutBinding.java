/*
 * Binds the divider, title and topicList RecyclerView of the sto_item_store_trending_topic_layout.
 * inflate attaches the layout's views into the given parent and binds that parent, so getRoot
 * returns the caller's container. bind resolves the three children by ID in order and throws
 * naming the first one it cannot find.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemStoreTrendingTopicLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView title;

  @NonNull
  public final RecyclerView topicList;

  private StoItemStoreTrendingTopicLayoutBinding(@NonNull View rootView, @NonNull View divider,
      @NonNull TextView title, @NonNull RecyclerView topicList) {
    this.rootView = rootView;
    this.divider = divider;
    this.title = title;
    this.topicList = topicList;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemStoreTrendingTopicLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating into parent with attachment on, then binding parent rather than an inflated root,
    // means the lookups below search the parent's children. The parent must be non-null, as
    // checked just above.
    inflater.inflate(R.layout.sto_item_store_trending_topic_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static StoItemStoreTrendingTopicLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing one can be reported.
    int id;
    missingId: {
      // divider is kept as a plain View, so a view of any type with this ID satisfies the lookup.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.topic_list;
      RecyclerView topicList = ViewBindings.findChildViewById(rootView, id);
      if (topicList == null) {
        break missingId;
      }

      // No cast is applied, so any View passed to bind can serve as the root.
      return new StoItemStoreTrendingTopicLayoutBinding(rootView, divider, title, topicList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
