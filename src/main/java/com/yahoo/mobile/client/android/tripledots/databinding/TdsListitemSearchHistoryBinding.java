/*
 * Binds the search history row: a ConstraintLayout root holding a delete ImageView and a text
 * TextView. Both inflate overloads inflate the layout and pass the result to bind. bind resolves
 * the two children by id in a fixed order and builds the binding only when both are found.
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
 * Binds the tds_listitem_search_history layout.
 */
public final class TdsListitemSearchHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tdsAssistDelete;

  @NonNull
  public final TextView tdsAssistText;

  private TdsListitemSearchHistoryBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView tdsAssistDelete, @NonNull TextView tdsAssistText) {
    this.rootView = rootView;
    this.tdsAssistDelete = tdsAssistDelete;
    this.tdsAssistText = tdsAssistText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsListitemSearchHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsListitemSearchHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the row itself; parent, if any, only supplies
    // layout params until addView attaches it.
    View root = inflater.inflate(R.layout.tds_listitem_search_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsListitemSearchHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, and a null result breaks out of the block with id
    // still naming the view that was not found. For example, if the delete icon is present but the
    // text is not, id is tds_assist_text.
    missingId: {
      id = R.id.tds_assist_delete;
      ImageView tdsAssistDelete = ViewBindings.findChildViewById(rootView, id);
      if (tdsAssistDelete == null) {
        break missingId;
      }

      id = R.id.tds_assist_text;
      TextView tdsAssistText = ViewBindings.findChildViewById(rootView, id);
      if (tdsAssistText == null) {
        break missingId;
      }

      return new TdsListitemSearchHistoryBinding((ConstraintLayout) rootView, tdsAssistDelete, tdsAssistText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
