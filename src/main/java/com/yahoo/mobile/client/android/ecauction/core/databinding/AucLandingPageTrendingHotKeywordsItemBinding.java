/*
 * Holds typed references to the five child views of one inflated item layout whose root is a
 * ConstraintLayout. Callers either inflate the layout, optionally adding it to a parent, or pass
 * an already inflated root to bind. Both paths end in bind, which looks up each required child by
 * id and returns an instance only when all five are found, so a caller never sees a half-filled
 * binding.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucLandingPageTrendingHotKeywordsItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView tvBloodyHotIcon;

  @NonNull
  public final TextView tvKeyword;

  @NonNull
  public final TextView tvPosition;

  private AucLandingPageTrendingHotKeywordsItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull Guideline guideline, @NonNull TextView tvBloodyHotIcon,
      @NonNull TextView tvKeyword, @NonNull TextView tvPosition) {
    this.rootView = rootView;
    this.divider = divider;
    this.guideline = guideline;
    this.tvBloodyHotIcon = tvBloodyHotIcon;
    this.tvKeyword = tvKeyword;
    this.tvPosition = tvPosition;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLandingPageTrendingHotKeywordsItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout attributes are not turned into LayoutParams and the
    // view is not added anywhere; the caller must place it in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLandingPageTrendingHotKeywordsItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so parent only supplies LayoutParams and the root is
    // returned rather than the parent. Attaching happens through addView below, so a true
    // attachToParent with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.auc_landing_page_trending_hot_keywords_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLandingPageTrendingHotKeywordsItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.divider;
      // Lookups run in a fixed order: divider, guideline, icon, keyword, position. When several
      // views are absent, the error names the earliest one in that order.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.tv_bloody_hot_icon;
      TextView tvBloodyHotIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvBloodyHotIcon == null) {
        break missingId;
      }

      id = R.id.tv_keyword;
      TextView tvKeyword = ViewBindings.findChildViewById(rootView, id);
      if (tvKeyword == null) {
        break missingId;
      }

      id = R.id.tv_position;
      TextView tvPosition = ViewBindings.findChildViewById(rootView, id);
      if (tvPosition == null) {
        break missingId;
      }

      // The root is cast without a check, so a root of any other class fails here with
      // ClassCastException instead of the missing-view error.
      return new AucLandingPageTrendingHotKeywordsItemBinding((ConstraintLayout) rootView, divider,
          guideline, tvBloodyHotIcon, tvKeyword, tvPosition);
    }
    // Example: if divider, guideline and tv_bloody_hot_icon are found but tv_keyword is not, id
    // still holds the tv_keyword id, and the message ends with its full name in package:type/entry
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
