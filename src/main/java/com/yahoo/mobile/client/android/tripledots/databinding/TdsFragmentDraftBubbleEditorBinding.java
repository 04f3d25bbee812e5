/*
 * Holds the views of the draft bubble editor layout, whose root is a ConstraintLayout: the bubble
 * list, the primary button and the toolbar. Both inflate methods end in bind, and callers that
 * already have the inflated view can call bind directly. bind looks up each required child by id,
 * throws on the first one it cannot find, and otherwise builds a holder whose references never
 * change.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_draft_bubble_editor layout.
 */
public final class TdsFragmentDraftBubbleEditorBinding implements ViewBinding {
  /**
   * getRoot returns this view. bind casts the view it receives to ConstraintLayout, so a root of
   * any other type fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView tdsDraftBubbles;

  @NonNull
  public final MaterialButton tdsPrimaryButton;

  @NonNull
  public final Toolbar tdsToolbar;

  private TdsFragmentDraftBubbleEditorBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView tdsDraftBubbles, @NonNull MaterialButton tdsPrimaryButton, @NonNull Toolbar tdsToolbar) {
    this.rootView = rootView;
    this.tdsDraftBubbles = tdsDraftBubbles;
    this.tdsPrimaryButton = tdsPrimaryButton;
    this.tdsToolbar = tdsToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentDraftBubbleEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentDraftBubbleEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but never attaching lets the inflater build layout params for parent while
    // the next lines decide on attaching. parent must be non-null whenever attachToParent is true,
    // or addView throws.
    View root = inflater.inflate(R.layout.tds_fragment_draft_bubble_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentDraftBubbleEditorBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a null result breaks out with id still naming that view.
    // Lookups run in field order and stop at the first miss, so only one absent view is reported
    // even when several are missing.
    missingId: {
      id = R.id.tds_draft_bubbles;
      RecyclerView tdsDraftBubbles = ViewBindings.findChildViewById(rootView, id);
      if (tdsDraftBubbles == null) {
        break missingId;
      }

      id = R.id.tds_primary_button;
      MaterialButton tdsPrimaryButton = ViewBindings.findChildViewById(rootView, id);
      if (tdsPrimaryButton == null) {
        break missingId;
      }

      id = R.id.tds_toolbar;
      Toolbar tdsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (tdsToolbar == null) {
        break missingId;
      }

      return new TdsFragmentDraftBubbleEditorBinding((ConstraintLayout) rootView, tdsDraftBubbles, tdsPrimaryButton, tdsToolbar);
    }
    // Reached only through a break. It turns the numeric id into its full resource name so the
    // exception text says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
