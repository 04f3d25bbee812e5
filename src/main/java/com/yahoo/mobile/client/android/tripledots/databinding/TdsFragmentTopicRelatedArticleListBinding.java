/*
 * Binds the topic related article list layout: a title TextView and a RecyclerView in a
 * ConstraintLayout root. Every inflate path calls bind, so both fields are resolved once and stay
 * fixed for the binding's lifetime.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_topic_related_article_list layout.
 */
public final class TdsFragmentTopicRelatedArticleListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds only the view. Nothing here sets an adapter or layout manager, so the list shows nothing
   * until a caller does.
   */
  @NonNull
  public final RecyclerView tdsTopicRelatedArticleListRecyclerview;

  @NonNull
  public final TextView tdsTopicRelatedArticleListTitle;

  private TdsFragmentTopicRelatedArticleListBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView tdsTopicRelatedArticleListRecyclerview, @NonNull TextView tdsTopicRelatedArticleListTitle) {
    this.rootView = rootView;
    this.tdsTopicRelatedArticleListRecyclerview = tdsTopicRelatedArticleListRecyclerview;
    this.tdsTopicRelatedArticleListTitle = tdsTopicRelatedArticleListTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentTopicRelatedArticleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Calls inflater.inflate with attachToRoot false in all cases, so the value returned is the
   * layout root and not the parent, which bind needs.
   */
  @NonNull
  public static TdsFragmentTopicRelatedArticleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tds_fragment_topic_related_article_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentTopicRelatedArticleListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The list is checked before the title, so if both are missing the message names the list's
      // ID.
      id = R.id.tds_topic_related_article_list_recyclerview;
      RecyclerView tdsTopicRelatedArticleListRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (tdsTopicRelatedArticleListRecyclerview == null) {
        break missingId;
      }

      id = R.id.tds_topic_related_article_list_title;
      TextView tdsTopicRelatedArticleListTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTopicRelatedArticleListTitle == null) {
        break missingId;
      }

      return new TdsFragmentTopicRelatedArticleListBinding((ConstraintLayout) rootView, tdsTopicRelatedArticleListRecyclerview, tdsTopicRelatedArticleListTitle);
    }
    // Reached only after a break, when id holds the absent view's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
