/*
 * Holds typed references into an inflated layout whose root is a ConstraintLayout containing a
 * frame container and a toolbar. inflate builds the view tree and hands it to bind, while bind
 * alone can wrap a tree that already exists. Both paths end in the same id checks, so a returned
 * instance has every field set.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_carousel_message_editor layout.
 */
public final class TdsFragmentCarouselMessageEditorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout tdsFragmentContainer;

  @NonNull
  public final Toolbar tdsToolbar;

  private TdsFragmentCarouselMessageEditorBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout tdsFragmentContainer, @NonNull Toolbar tdsToolbar) {
    this.rootView = rootView;
    this.tdsFragmentContainer = tdsFragmentContainer;
    this.tdsToolbar = tdsToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentCarouselMessageEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentCarouselMessageEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater for layout params, but attaching is done by hand below.
    // With attachToRoot false the inflater returns the layout's own root rather than parent, which
    // is the view bind expects.
    View root = inflater.inflate(R.layout.tds_fragment_carousel_message_editor, parent, false);
    if (attachToParent) {
      // With attachToParent true this calls parent.addView, so that case needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentCarouselMessageEditorBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before its lookup, so breaking out leaves id at the first view not
    // found. The code after the block turns that id into a name for the exception message.
    missingId: {
      id = R.id.tds_fragment_container;
      FrameLayout tdsFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsFragmentContainer == null) {
        break missingId;
      }

      id = R.id.tds_toolbar;
      Toolbar tdsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (tdsToolbar == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; the cast throws ClassCastException if bind was
      // given a root that is not a ConstraintLayout.
      return new TdsFragmentCarouselMessageEditorBinding((ConstraintLayout) rootView, tdsFragmentContainer, tdsToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
