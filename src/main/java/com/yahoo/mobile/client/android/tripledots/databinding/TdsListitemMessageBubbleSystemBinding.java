/*
 * Binds the tds_listitem_message_bubble_system layout resource, which has a ConstraintLayout root
 * with a TextView and a WebView child. inflate builds the tree and passes it to bind. bind looks
 * up both children by id and returns an instance only when both exist. Otherwise it throws a
 * NullPointerException with the missing id's resource name.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_listitem_message_bubble_system layout.
 */
public final class TdsListitemMessageBubbleSystemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tdsTvListitemMessageBubbleSystemMessage;

  /**
   * Typed as WebView, while its neighbour with a similar id is a TextView. Whatever view sits
   * under tds_tv_listitem_message_bubble_system_message_web must be a WebView for the assignment
   * in bind.
   */
  @NonNull
  public final WebView tdsTvListitemMessageBubbleSystemMessageWeb;

  private TdsListitemMessageBubbleSystemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tdsTvListitemMessageBubbleSystemMessage, @NonNull WebView tdsTvListitemMessageBubbleSystemMessageWeb) {
    this.rootView = rootView;
    this.tdsTvListitemMessageBubbleSystemMessage = tdsTvListitemMessageBubbleSystemMessage;
    this.tdsTvListitemMessageBubbleSystemMessageWeb = tdsTvListitemMessageBubbleSystemMessageWeb;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsListitemMessageBubbleSystemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsListitemMessageBubbleSystemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's root rather than the parent. A
    // true attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.tds_listitem_message_bubble_system, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsListitemMessageBubbleSystemBinding bind(@NonNull View rootView) {
    // The lookups below run in order and stop at the first missing view. id always holds the id
    // tried last, which is the one the error path reports.
    int id;
    missingId: {
      id = R.id.tds_tv_listitem_message_bubble_system_message;
      TextView tdsTvListitemMessageBubbleSystemMessage = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvListitemMessageBubbleSystemMessage == null) {
        break missingId;
      }

      id = R.id.tds_tv_listitem_message_bubble_system_message_web;
      WebView tdsTvListitemMessageBubbleSystemMessageWeb = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvListitemMessageBubbleSystemMessageWeb == null) {
        break missingId;
      }

      // Both lookups succeeded; the cast requires rootView to be a ConstraintLayout.
      return new TdsListitemMessageBubbleSystemBinding((ConstraintLayout) rootView, tdsTvListitemMessageBubbleSystemMessage, tdsTvListitemMessageBubbleSystemMessageWeb);
    }
    // getResourceName converts the failed int id into its package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
