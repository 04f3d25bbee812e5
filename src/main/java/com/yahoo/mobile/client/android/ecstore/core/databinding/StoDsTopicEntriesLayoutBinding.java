/*
 * Wraps the topic-entries layout, a LinearLayout root holding an all-topics button, an entry
 * RecyclerView and a title text, with direct references to each. Both inflate overloads end in
 * bind, and bind can also take a view that is already inflated. The fields are final and are set
 * once in the private constructor, so a binding keeps the views that were found when it was built.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoDsTopicEntriesLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnAllTopics;

  @NonNull
  public final RecyclerView topicEntriesList;

  @NonNull
  public final TextView topicTitle;

  private StoDsTopicEntriesLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnAllTopics, @NonNull RecyclerView topicEntriesList,
      @NonNull TextView topicTitle) {
    this.rootView = rootView;
    this.btnAllTopics = btnAllTopics;
    this.topicEntriesList = topicEntriesList;
    this.topicTitle = topicTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoDsTopicEntriesLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoDsTopicEntriesLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but attach is forced to false so that adding the view
    // happens separately below. When attachToParent is true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.sto_ds_topic_entries_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoDsTopicEntriesLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      // Lookups run in field order, so if several views are absent, only btn_all_topics or the
      // first missing one after it appears in the exception.
      id = R.id.btn_all_topics;
      MaterialButton btnAllTopics = ViewBindings.findChildViewById(rootView, id);
      if (btnAllTopics == null) {
        break missingId;
      }

      id = R.id.topic_entries_list;
      RecyclerView topicEntriesList = ViewBindings.findChildViewById(rootView, id);
      if (topicEntriesList == null) {
        break missingId;
      }

      id = R.id.topic_title;
      TextView topicTitle = ViewBindings.findChildViewById(rootView, id);
      if (topicTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException instead of
      // the missing-view exception.
      return new StoDsTopicEntriesLayoutBinding((LinearLayout) rootView, btnAllTopics,
          topicEntriesList, topicTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
