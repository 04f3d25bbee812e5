/*
 * Maps one control-panel button cell onto typed fields. Its ConstraintLayout root holds a label, a
 * bubble image and bubble text, a Space used as an anchor and a vertical Guideline. Both inflate
 * overloads end in bind. bind looks up the five children in a fixed order and returns a binding
 * only when every one is present. Otherwise the first absent id ends the search and is reported in
 * a NullPointerException. The Space and Guideline are found and required like any other child, so
 * a layout that drops them fails to bind even though they draw nothing visible.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpListitemMyaccountControlPanelButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Space bubbleAnchor;

  @NonNull
  public final ImageView myaccountControlPanelBubbleImage;

  @NonNull
  public final TextView myaccountControlPanelBubbleText;

  @NonNull
  public final TextView myaccountControlPanelText;

  @NonNull
  public final Guideline verticalBubbleLine;

  private ShpListitemMyaccountControlPanelButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull Space bubbleAnchor, @NonNull ImageView myaccountControlPanelBubbleImage,
      @NonNull TextView myaccountControlPanelBubbleText,
      @NonNull TextView myaccountControlPanelText, @NonNull Guideline verticalBubbleLine) {
    this.rootView = rootView;
    this.bubbleAnchor = bubbleAnchor;
    this.myaccountControlPanelBubbleImage = myaccountControlPanelBubbleImage;
    this.myaccountControlPanelBubbleText = myaccountControlPanelBubbleText;
    this.myaccountControlPanelText = myaccountControlPanelText;
    this.verticalBubbleLine = verticalBubbleLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent means nothing is attached and no container supplies the root's layout
   * parameters.
   */
  @NonNull
  public static ShpListitemMyaccountControlPanelButtonBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemMyaccountControlPanelButtonBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent only shapes layout parameters; attaching, if asked for,
    // follows through addView.
    View root = inflater.inflate(R.layout.shp_listitem_myaccount_control_panel_button, parent,
        false);
    // When attachToParent is true the parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemMyaccountControlPanelButtonBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The order of these checks decides which id is reported. If bubble_text and
      // vertical_bubble_line are both missing, the message names bubble_text, because it is
      // checked third and the guideline fifth.
      id = R.id.bubble_anchor;
      Space bubbleAnchor = ViewBindings.findChildViewById(rootView, id);
      if (bubbleAnchor == null) {
        break missingId;
      }

      id = R.id.myaccount_control_panel_bubble_image;
      ImageView myaccountControlPanelBubbleImage = ViewBindings.findChildViewById(rootView, id);
      if (myaccountControlPanelBubbleImage == null) {
        break missingId;
      }

      id = R.id.myaccount_control_panel_bubble_text;
      TextView myaccountControlPanelBubbleText = ViewBindings.findChildViewById(rootView, id);
      if (myaccountControlPanelBubbleText == null) {
        break missingId;
      }

      id = R.id.myaccount_control_panel_text;
      TextView myaccountControlPanelText = ViewBindings.findChildViewById(rootView, id);
      if (myaccountControlPanelText == null) {
        break missingId;
      }

      id = R.id.vertical_bubble_line;
      // A Guideline is a View, so findChildViewById resolves it the same way as the visible
      // children.
      Guideline verticalBubbleLine = ViewBindings.findChildViewById(rootView, id);
      if (verticalBubbleLine == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new ShpListitemMyaccountControlPanelButtonBinding((ConstraintLayout) rootView,
          bubbleAnchor, myaccountControlPanelBubbleImage, myaccountControlPanelBubbleText,
          myaccountControlPanelText, verticalBubbleLine);
    }
    // Resolves the recorded id to its package:id/name form for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
