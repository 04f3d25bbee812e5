/*
 * Binds the tds_listitem_message_bubble_text layout resource, whose root is a LinearLayout rather
 * than a ConstraintLayout. bind looks up a content TextView and a LinearLayout link container
 * beneath that root. The constructor also stores the root again as tdsVgListitemMessageBubbleText.
 * A missing child ends binding with a NullPointerException naming its id.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_listitem_message_bubble_text layout.
 */
public final class TdsListitemMessageBubbleTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tdsTvListitemMessageBubbleTextContent;

  @NonNull
  public final LinearLayout tdsVgListitemMessageBubbleLinkContainer;

  /**
   * Same object as rootView, filled in the constructor and never looked up, so it is identical to
   * getRoot().
   */
  @NonNull
  public final LinearLayout tdsVgListitemMessageBubbleText;

  /**
   * Two looked-up children plus the root; the third view field is copied from rootView.
   */
  private TdsListitemMessageBubbleTextBinding(@NonNull LinearLayout rootView, @NonNull TextView tdsTvListitemMessageBubbleTextContent, @NonNull LinearLayout tdsVgListitemMessageBubbleLinkContainer) {
    this.rootView = rootView;
    this.tdsTvListitemMessageBubbleTextContent = tdsTvListitemMessageBubbleTextContent;
    this.tdsVgListitemMessageBubbleLinkContainer = tdsVgListitemMessageBubbleLinkContainer;
    this.tdsVgListitemMessageBubbleText = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsListitemMessageBubbleTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no parent layout params; the caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsListitemMessageBubbleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root is returned. The parent only supplies layout
    // params, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.tds_listitem_message_bubble_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsListitemMessageBubbleTextBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    missingId: {
      id = R.id.tds_tv_listitem_message_bubble_text_content;
      TextView tdsTvListitemMessageBubbleTextContent = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvListitemMessageBubbleTextContent == null) {
        break missingId;
      }

      id = R.id.tds_vg_listitem_message_bubble_link_container;
      LinearLayout tdsVgListitemMessageBubbleLinkContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsVgListitemMessageBubbleLinkContainer == null) {
        break missingId;
      }

      // Casts to LinearLayout, so a root of any other class throws ClassCastException here after
      // both lookups have succeeded.
      return new TdsListitemMessageBubbleTextBinding((LinearLayout) rootView, tdsTvListitemMessageBubbleTextContent, tdsVgListitemMessageBubbleLinkContainer);
    }
    // Only reached through a break, so id is the id of the first child not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
