/*
 * Holds the three TextViews of one statistic entry: data, label and note. Both inflate methods go
 * through bind, which finds these views under a LinearLayout root and throws naming the first one
 * not found.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

/**
 * Instances come only from bind, because the constructor is private.
 */
public final class AucListitemBoothHeaderStatisticItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView data;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView note;

  private AucListitemBoothHeaderStatisticItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView data, @NonNull TextView label, @NonNull TextView note) {
    this.rootView = rootView;
    this.data = data;
    this.label = label;
    this.note = note;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemBoothHeaderStatisticItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemBoothHeaderStatisticItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is fixed at false, and the explicit addView below attaches instead. That requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.auc_listitem_booth_header_statistic_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemBoothHeaderStatisticItemBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in the order data, label, note. If label is missing, for example, id is still
    // R.id.label when the block is left, and the message names it.
    missingId: {
      id = R.id.data;
      TextView data = ViewBindings.findChildViewById(rootView, id);
      if (data == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.note;
      TextView note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a LinearLayout.
      return new AucListitemBoothHeaderStatisticItemBinding((LinearLayout) rootView, data, label,
          note);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
