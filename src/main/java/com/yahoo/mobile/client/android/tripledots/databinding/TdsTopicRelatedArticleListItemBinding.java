/*
 * Binds the related-article list item: a ConstraintLayout root holding an image, a title and a
 * description. Inflation goes through the two inflate overloads, and the shorter one passes no
 * parent and no attach; both end in bind. bind resolves description, image and title by id in that
 * order and returns a binding only when all three exist. Otherwise it throws, naming the first id
 * that was not found.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_topic_related_article_list_item layout.
 */
public final class TdsTopicRelatedArticleListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tdsTopicRelatedArticleListItemDescription;

  @NonNull
  public final ImageView tdsTopicRelatedArticleListItemImage;

  @NonNull
  public final TextView tdsTopicRelatedArticleListItemTitle;

  private TdsTopicRelatedArticleListItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tdsTopicRelatedArticleListItemDescription, @NonNull ImageView tdsTopicRelatedArticleListItemImage, @NonNull TextView tdsTopicRelatedArticleListItemTitle) {
    this.rootView = rootView;
    this.tdsTopicRelatedArticleListItemDescription = tdsTopicRelatedArticleListItemDescription;
    this.tdsTopicRelatedArticleListItemImage = tdsTopicRelatedArticleListItemImage;
    this.tdsTopicRelatedArticleListItemTitle = tdsTopicRelatedArticleListItemTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsTopicRelatedArticleListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsTopicRelatedArticleListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached returns the item root while parent still shapes its layout params.
    // Attaching is left to addView so the caller chooses, and with attachToParent true a null
    // parent fails there.
    View root = inflater.inflate(R.layout.tds_topic_related_article_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsTopicRelatedArticleListItemBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup so that, on a break, it holds the failing id. For
    // example, with description and image present but title missing, the block exits at the third
    // check with the title id.
    missingId: {
      id = R.id.tds_topic_related_article_list_item_description;
      TextView tdsTopicRelatedArticleListItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (tdsTopicRelatedArticleListItemDescription == null) {
        break missingId;
      }

      id = R.id.tds_topic_related_article_list_item_image;
      ImageView tdsTopicRelatedArticleListItemImage = ViewBindings.findChildViewById(rootView, id);
      if (tdsTopicRelatedArticleListItemImage == null) {
        break missingId;
      }

      id = R.id.tds_topic_related_article_list_item_title;
      TextView tdsTopicRelatedArticleListItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTopicRelatedArticleListItemTitle == null) {
        break missingId;
      }

      return new TdsTopicRelatedArticleListItemBinding((ConstraintLayout) rootView, tdsTopicRelatedArticleListItemDescription, tdsTopicRelatedArticleListItemImage, tdsTopicRelatedArticleListItemTitle);
    }
    // Only reached through a break; getResourceName converts the stored id into its name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
