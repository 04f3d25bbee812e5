/*
 * Binds the last-message summary item. Bind finds a message preview view and a description text
 * view under the given root, and the inflate overloads inflate the layout and then delegate to
 * bind. The resulting object keeps those two references plus the root for the life of that view
 * tree.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.ui.MessagePreviewView;

/**
 * Binds the tds_item_biz_connect_summary_last_message layout.
 */
public final class TdsItemBizConnectSummaryLastMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the project's MessagePreviewView; if the view under this id has another type, the
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final MessagePreviewView tdsMessagePreview;

  @NonNull
  public final TextView tdsMessageDescription;

  private TdsItemBizConnectSummaryLastMessageBinding(@NonNull ConstraintLayout rootView, @NonNull MessagePreviewView tdsMessagePreview, @NonNull TextView tdsMessageDescription) {
    this.rootView = rootView;
    this.tdsMessagePreview = tdsMessagePreview;
    this.tdsMessageDescription = tdsMessageDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsItemBizConnectSummaryLastMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsItemBizConnectSummaryLastMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params here. Attachment is done by addView below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.tds_item_biz_connect_summary_last_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsItemBizConnectSummaryLastMessageBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    missingId: {
      id = R.id.tds_message_preview;
      MessagePreviewView tdsMessagePreview = ViewBindings.findChildViewById(rootView, id);
      if (tdsMessagePreview == null) {
        break missingId;
      }

      id = R.id.tds_message_description;
      TextView tdsMessageDescription = ViewBindings.findChildViewById(rootView, id);
      if (tdsMessageDescription == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws after both lookups succeed.
      return new TdsItemBizConnectSummaryLastMessageBinding((ConstraintLayout) rootView, tdsMessagePreview, tdsMessageDescription);
    }
    // Reached only through a break. Id names the first lookup that came back null; for example,
    // when only the preview exists it is the description's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
