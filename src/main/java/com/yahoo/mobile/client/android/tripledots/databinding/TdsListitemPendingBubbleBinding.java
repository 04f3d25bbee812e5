/*
 * Binds the tds_listitem_pending_bubble layout resource: a RecyclerView, a delete ImageView and a
 * time TextView under a ConstraintLayout root. inflate builds the tree and delegates to bind. bind
 * finds the three children in order and returns an instance only when all exist. Otherwise it
 * throws a NullPointerException naming the first absent id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_listitem_pending_bubble layout.
 */
public final class TdsListitemPendingBubbleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Only located by id; nothing in this class sets an adapter or layout manager on it, so that
   * setup falls to the caller.
   */
  @NonNull
  public final RecyclerView tdsPendingBubbleContent;

  @NonNull
  public final ImageView tdsPendingBubbleDelete;

  @NonNull
  public final TextView tdsPendingBubbleTime;

  private TdsListitemPendingBubbleBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView tdsPendingBubbleContent, @NonNull ImageView tdsPendingBubbleDelete, @NonNull TextView tdsPendingBubbleTime) {
    this.rootView = rootView;
    this.tdsPendingBubbleContent = tdsPendingBubbleContent;
    this.tdsPendingBubbleDelete = tdsPendingBubbleDelete;
    this.tdsPendingBubbleTime = tdsPendingBubbleTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsListitemPendingBubbleBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces an unattached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsListitemPendingBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes attachToRoot false so the returned view is the layout's root. When
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.tds_listitem_pending_bubble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsListitemPendingBubbleBinding bind(@NonNull View rootView) {
    // The lookups run content, then delete, then time, and stop at the first null. id keeps the id
    // last tried so the error path can name it.
    int id;
    missingId: {
      id = R.id.tds_pending_bubble_content;
      RecyclerView tdsPendingBubbleContent = ViewBindings.findChildViewById(rootView, id);
      if (tdsPendingBubbleContent == null) {
        break missingId;
      }

      id = R.id.tds_pending_bubble_delete;
      ImageView tdsPendingBubbleDelete = ViewBindings.findChildViewById(rootView, id);
      if (tdsPendingBubbleDelete == null) {
        break missingId;
      }

      id = R.id.tds_pending_bubble_time;
      TextView tdsPendingBubbleTime = ViewBindings.findChildViewById(rootView, id);
      if (tdsPendingBubbleTime == null) {
        break missingId;
      }

      // Runs only when all three children were found; the cast requires rootView to be a
      // ConstraintLayout.
      return new TdsListitemPendingBubbleBinding((ConstraintLayout) rootView, tdsPendingBubbleContent, tdsPendingBubbleDelete, tdsPendingBubbleTime);
    }
    // getResourceName turns the failed int id into a readable package:type/entry name. For
    // example, a tree lacking only tds_pending_bubble_time reports that name after two successful
    // lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
