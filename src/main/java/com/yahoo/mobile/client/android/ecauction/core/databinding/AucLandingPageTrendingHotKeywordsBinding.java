/*
 * Inflates the auc_landing_page_trending_hot_keywords layout and binds its root LinearLayout plus
 * ten id-bearing children: two Guidelines, a ConstraintLayout, a RecyclerView and six TextViews.
 * inflate creates the tree and always delegates to bind. bind searches for each child by id in a
 * fixed order and either builds the binding with every field non-null, or stops at the first
 * absent id and throws a NullPointerException naming it. The root is stored twice, as rootView and
 * as landingPageTrendingHotKeywords.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucLandingPageTrendingHotKeywordsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Guideline centerVerticalGuideline;

  @NonNull
  public final ConstraintLayout clTopKeyword;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final LinearLayout landingPageTrendingHotKeywords;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvBloodyHotIcon;

  @NonNull
  public final TextView tvKeyword;

  @NonNull
  public final TextView tvModuleTitle;

  @NonNull
  public final TextView tvTimeline;

  @NonNull
  public final TextView tvTopLabel;

  @NonNull
  public final TextView tvTopPosition;

  private AucLandingPageTrendingHotKeywordsBinding(@NonNull LinearLayout rootView,
      @NonNull Guideline centerVerticalGuideline, @NonNull ConstraintLayout clTopKeyword,
      @NonNull Guideline guideline, @NonNull LinearLayout landingPageTrendingHotKeywords,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvBloodyHotIcon,
      @NonNull TextView tvKeyword, @NonNull TextView tvModuleTitle, @NonNull TextView tvTimeline,
      @NonNull TextView tvTopLabel, @NonNull TextView tvTopPosition) {
    this.rootView = rootView;
    this.centerVerticalGuideline = centerVerticalGuideline;
    this.clTopKeyword = clTopKeyword;
    this.guideline = guideline;
    this.landingPageTrendingHotKeywords = landingPageTrendingHotKeywords;
    this.recyclerView = recyclerView;
    this.tvBloodyHotIcon = tvBloodyHotIcon;
    this.tvKeyword = tvKeyword;
    this.tvModuleTitle = tvModuleTitle;
    this.tvTimeline = tvTimeline;
    this.tvTopLabel = tvTopLabel;
    this.tvTopPosition = tvTopPosition;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLandingPageTrendingHotKeywordsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLandingPageTrendingHotKeywordsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // without adding the view. The addView below runs only when attachToParent is true, so parent
    // must be non-null in that case.
    View root = inflater.inflate(R.layout.auc_landing_page_trending_hot_keywords, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLandingPageTrendingHotKeywordsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Lookups run in the order below, and id is reassigned before each one. For example, if
    // tv_keyword and tv_timeline were both missing, the search would stop at tv_keyword and the
    // message would name it alone.
    missingId: {
      id = R.id.center_vertical_guideline;
      Guideline centerVerticalGuideline = ViewBindings.findChildViewById(rootView, id);
      if (centerVerticalGuideline == null) {
        break missingId;
      }

      id = R.id.cl_top_keyword;
      ConstraintLayout clTopKeyword = ViewBindings.findChildViewById(rootView, id);
      if (clTopKeyword == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // The root doubles as this field and needs no lookup, so it sits between the id lookups
      // without touching id. A non-LinearLayout root fails here with a ClassCastException, after
      // the three earlier lookups but before recycler_view is checked.
      LinearLayout landingPageTrendingHotKeywords = (LinearLayout) rootView;

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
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

      id = R.id.tv_module_title;
      TextView tvModuleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvModuleTitle == null) {
        break missingId;
      }

      id = R.id.tv_timeline;
      TextView tvTimeline = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeline == null) {
        break missingId;
      }

      id = R.id.tv_top_label;
      TextView tvTopLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTopLabel == null) {
        break missingId;
      }

      id = R.id.tv_top_position;
      TextView tvTopPosition = ViewBindings.findChildViewById(rootView, id);
      if (tvTopPosition == null) {
        break missingId;
      }

      // All ten lookups succeeded. The argument order must match the constructor's parameter list
      // exactly, since several neighbours share a type (TextView, Guideline) and a swapped pair
      // would still compile.
      return new AucLandingPageTrendingHotKeywordsBinding((LinearLayout) rootView,
          centerVerticalGuideline, clTopKeyword, guideline, landingPageTrendingHotKeywords,
          recyclerView, tvBloodyHotIcon, tvKeyword, tvModuleTitle, tvTimeline, tvTopLabel,
          tvTopPosition);
    }
    // getResourceName yields a string of the form package:id/entry, so a missing tv_top_position
    // ends the message with ":id/tv_top_position".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
