/*
 * Gives typed access to the sto_item_button_transparent_with_bubble layout: a LinearLayout root
 * holding a description TextView and a bubble TextView. Callers either inflate the layout through
 * an inflate overload or pass an existing view to bind. Every path ends in bind, which checks that
 * both children exist before it constructs the binding.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemButtonTransparentWithBubbleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView listitemBtnDesc;

  @NonNull
  public final TextView listitemBubble;

  /**
   * Private, so instances come only from bind, after both lookups have succeeded.
   */
  private StoItemButtonTransparentWithBubbleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView listitemBtnDesc, @NonNull TextView listitemBubble) {
    this.rootView = rootView;
    this.listitemBtnDesc = listitemBtnDesc;
    this.listitemBubble = listitemBubble;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemButtonTransparentWithBubbleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemButtonTransparentWithBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and calling addView afterwards keeps the binding on the
    // inflated root. Inflating with attach set to true would return the parent instead.
    View root = inflater.inflate(R.layout.sto_item_button_transparent_with_bubble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemButtonTransparentWithBubbleBinding bind(@NonNull View rootView) {
    // On a missing child view, leaves the block with id set to that view's id.
    int id;
    missingId: {
      id = R.id.listitem_btn_desc;
      // Null here means the inflated or passed-in layout has no listitem_btn_desc under rootView.
      TextView listitemBtnDesc = ViewBindings.findChildViewById(rootView, id);
      if (listitemBtnDesc == null) {
        break missingId;
      }

      id = R.id.listitem_bubble;
      TextView listitemBubble = ViewBindings.findChildViewById(rootView, id);
      if (listitemBubble == null) {
        break missingId;
      }

      // Reached only when both lookups have succeeded; a root that is not a LinearLayout throws
      // ClassCastException from this cast.
      return new StoItemButtonTransparentWithBubbleBinding((LinearLayout) rootView, listitemBtnDesc,
          listitemBubble);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException. For example, an absent bubble gives
    // "Missing required view with ID: " followed by the resource name of listitem_bubble.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
