/*
 * Binds eight child views, seven ImageViews and one TextView, that the layout inflates directly
 * into a caller-supplied parent. Unlike a self-rooted binding, the root of this binding is that
 * parent. For that reason inflate requires a parent and has no overload without one, and it always
 * attaches. bind can also be called on any view that already contains these children; it returns a
 * binding only when all eight are found.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucLikeButtonLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivLikeButtonColorThumb;

  @NonNull
  public final ImageView ivLikeButtonFeedback;

  @NonNull
  public final ImageView ivLikeButtonThumb;

  @NonNull
  public final ImageView ivLikeButtonWhiteStar1;

  @NonNull
  public final ImageView ivLikeButtonWhiteStar2;

  @NonNull
  public final ImageView ivLikeButtonYellowStar1;

  @NonNull
  public final ImageView ivLikeButtonYellowStar2;

  @NonNull
  public final TextView tvLikeButtonCount;

  private AucLikeButtonLayoutBinding(@NonNull View rootView,
      @NonNull ImageView ivLikeButtonColorThumb, @NonNull ImageView ivLikeButtonFeedback,
      @NonNull ImageView ivLikeButtonThumb, @NonNull ImageView ivLikeButtonWhiteStar1,
      @NonNull ImageView ivLikeButtonWhiteStar2, @NonNull ImageView ivLikeButtonYellowStar1,
      @NonNull ImageView ivLikeButtonYellowStar2, @NonNull TextView tvLikeButtonCount) {
    this.rootView = rootView;
    this.ivLikeButtonColorThumb = ivLikeButtonColorThumb;
    this.ivLikeButtonFeedback = ivLikeButtonFeedback;
    this.ivLikeButtonThumb = ivLikeButtonThumb;
    this.ivLikeButtonWhiteStar1 = ivLikeButtonWhiteStar1;
    this.ivLikeButtonWhiteStar2 = ivLikeButtonWhiteStar2;
    this.ivLikeButtonYellowStar1 = ivLikeButtonYellowStar1;
    this.ivLikeButtonYellowStar2 = ivLikeButtonYellowStar2;
    this.tvLikeButtonCount = tvLikeButtonCount;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLikeButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check fails with the message "parent" before any inflation, because @NonNull is
    // not enforced at runtime.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument LayoutInflater.inflate attaches the inflated content to parent. Its return
    // value is parent itself, so it is ignored.
    inflater.inflate(R.layout.auc_like_button_layout, parent);
    // The lookups search under parent. If parent already holds views with these ids, for example
    // after a second call, they may resolve to the earlier copies.
    return bind(parent);
  }

  @NonNull
  public static AucLikeButtonLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The eight lookups follow field order: color thumb, feedback, thumb, the two white stars,
      // the two yellow stars, then the count text.
      id = R.id.iv_like_button_color_thumb;
      ImageView ivLikeButtonColorThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivLikeButtonColorThumb == null) {
        break missingId;
      }

      id = R.id.iv_like_button_feedback;
      ImageView ivLikeButtonFeedback = ViewBindings.findChildViewById(rootView, id);
      if (ivLikeButtonFeedback == null) {
        break missingId;
      }

      id = R.id.iv_like_button_thumb;
      ImageView ivLikeButtonThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivLikeButtonThumb == null) {
        break missingId;
      }

      id = R.id.iv_like_button_white_star_1;
      ImageView ivLikeButtonWhiteStar1 = ViewBindings.findChildViewById(rootView, id);
      if (ivLikeButtonWhiteStar1 == null) {
        break missingId;
      }

      id = R.id.iv_like_button_white_star_2;
      ImageView ivLikeButtonWhiteStar2 = ViewBindings.findChildViewById(rootView, id);
      if (ivLikeButtonWhiteStar2 == null) {
        break missingId;
      }

      id = R.id.iv_like_button_yellow_star_1;
      ImageView ivLikeButtonYellowStar1 = ViewBindings.findChildViewById(rootView, id);
      if (ivLikeButtonYellowStar1 == null) {
        break missingId;
      }

      id = R.id.iv_like_button_yellow_star_2;
      ImageView ivLikeButtonYellowStar2 = ViewBindings.findChildViewById(rootView, id);
      if (ivLikeButtonYellowStar2 == null) {
        break missingId;
      }

      id = R.id.tv_like_button_count;
      TextView tvLikeButtonCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeButtonCount == null) {
        break missingId;
      }

      // rootView passes through uncast, so any View is accepted here. A root that is not a
      // ViewGroup has no children to search and fails on the first lookup.
      return new AucLikeButtonLayoutBinding(rootView, ivLikeButtonColorThumb, ivLikeButtonFeedback,
          ivLikeButtonThumb, ivLikeButtonWhiteStar1, ivLikeButtonWhiteStar2, ivLikeButtonYellowStar1,
          ivLikeButtonYellowStar2, tvLikeButtonCount);
    }
    // Example: with all seven image views present but tv_like_button_count absent, id holds the
    // count view's id, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
