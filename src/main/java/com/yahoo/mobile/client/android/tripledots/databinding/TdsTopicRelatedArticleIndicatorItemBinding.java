/*
 * Binds the related-article indicator item, a FrameLayout root with one child view for the active
 * state. The inflate overloads inflate the layout and delegate to bind. bind finds that child by
 * id and throws a NullPointerException naming the id when it is absent.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_topic_related_article_indicator_item layout.
 */
public final class TdsTopicRelatedArticleIndicatorItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as a plain View, so any view class in the layout with this id satisfies bind.
   */
  @NonNull
  public final View tdsTopicRelatedArticleIndicatorItemActive;

  private TdsTopicRelatedArticleIndicatorItemBinding(@NonNull FrameLayout rootView, @NonNull View tdsTopicRelatedArticleIndicatorItemActive) {
    this.rootView = rootView;
    this.tdsTopicRelatedArticleIndicatorItemActive = tdsTopicRelatedArticleIndicatorItemActive;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsTopicRelatedArticleIndicatorItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsTopicRelatedArticleIndicatorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the FrameLayout itself is returned; it joins parent only through
    // the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.tds_topic_related_article_indicator_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsTopicRelatedArticleIndicatorItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tds_topic_related_article_indicator_item_active;
      View tdsTopicRelatedArticleIndicatorItemActive = ViewBindings.findChildViewById(rootView, id);
      if (tdsTopicRelatedArticleIndicatorItemActive == null) {
        break missingId;
      }

      // The cast to FrameLayout fails with ClassCastException if bind is handed a view that is not
      // a FrameLayout.
      return new TdsTopicRelatedArticleIndicatorItemBinding((FrameLayout) rootView, tdsTopicRelatedArticleIndicatorItemActive);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
