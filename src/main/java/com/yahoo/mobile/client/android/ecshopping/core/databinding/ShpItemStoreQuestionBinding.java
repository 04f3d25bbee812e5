/*
 * Binds one store-question row, a LinearLayout holding time, content and title TextViews, so
 * callers fill the row through typed fields. Each inflate overload inflates the layout and ends in
 * bind, which looks for the three children in a fixed order. bind returns a binding only when all
 * three are found; otherwise it throws and names the first one absent.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpItemStoreQuestionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView createTime;

  @NonNull
  public final TextView questionContent;

  @NonNull
  public final TextView questionTitle;

  private ShpItemStoreQuestionBinding(@NonNull LinearLayout rootView, @NonNull TextView createTime,
      @NonNull TextView questionContent, @NonNull TextView questionTitle) {
    this.rootView = rootView;
    this.createTime = createTime;
    this.questionContent = questionContent;
    this.questionTitle = questionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpItemStoreQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpItemStoreQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_item_store_question, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpItemStoreQuestionBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The lookups run in the order create_time, question_content, question_title; for example,
      // if only question_content is absent, the message names it and question_title is never
      // searched for.
      id = R.id.create_time;
      TextView createTime = ViewBindings.findChildViewById(rootView, id);
      if (createTime == null) {
        break missingId;
      }

      id = R.id.question_content;
      TextView questionContent = ViewBindings.findChildViewById(rootView, id);
      if (questionContent == null) {
        break missingId;
      }

      id = R.id.question_title;
      TextView questionTitle = ViewBindings.findChildViewById(rootView, id);
      if (questionTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type throws ClassCastException here after the
      // lookups pass.
      return new ShpItemStoreQuestionBinding((LinearLayout) rootView, createTime, questionContent,
          questionTitle);
    }
    // id holds the last ID that was tried, which is the one that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
