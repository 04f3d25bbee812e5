/*
 * Binds the shopping-guide layout, whose root is a ScrollView, to seven fields. These cover two
 * LinearLayout containers, a progress view, three TextViews and the scroll view itself. inflate
 * creates the view tree and hands it to bind. bind checks the six id lookups in a fixed order and
 * stops at the first one that is missing. Because one field is the root itself, the layout has one
 * fewer id to look up than it has fields.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoHeartBeatingView;

public final class StoFragmentEcproductitemShoppingGuideBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout layoutContainer;

  @NonNull
  public final LinearLayout layoutNotesContainer;

  @NonNull
  public final ScrollView layoutSc;

  @NonNull
  public final StoHeartBeatingView progressBar;

  @NonNull
  public final TextView textMustKnow;

  @NonNull
  public final TextView txtShoppingExplanation;

  @NonNull
  public final TextView txtShoppingNotes;

  private StoFragmentEcproductitemShoppingGuideBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout layoutContainer, @NonNull LinearLayout layoutNotesContainer,
      @NonNull ScrollView layoutSc, @NonNull StoHeartBeatingView progressBar,
      @NonNull TextView textMustKnow, @NonNull TextView txtShoppingExplanation,
      @NonNull TextView txtShoppingNotes) {
    this.rootView = rootView;
    this.layoutContainer = layoutContainer;
    this.layoutNotesContainer = layoutNotesContainer;
    this.layoutSc = layoutSc;
    this.progressBar = progressBar;
    this.textMustKnow = textMustKnow;
    this.txtShoppingExplanation = txtShoppingExplanation;
    this.txtShoppingNotes = txtShoppingNotes;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentEcproductitemShoppingGuideBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentEcproductitemShoppingGuideBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. The view is added to parent below only when
    // attachToParent is true, and in that case parent must not be null.
    View root = inflater.inflate(R.layout.sto_fragment_ecproductitem_shopping_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentEcproductitemShoppingGuideBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order: layout_container, layout_notes_container, progress_bar,
    // text_must_know, txt_shopping_explanation, txt_shopping_notes. Only the first missing id is
    // reported. If both text views are missing, the message names text_must_know.
    missingId: {
      id = R.id.layout_container;
      LinearLayout layoutContainer = rootView.findViewById(id);
      if (layoutContainer == null) {
        break missingId;
      }

      id = R.id.layout_notes_container;
      LinearLayout layoutNotesContainer = rootView.findViewById(id);
      if (layoutNotesContainer == null) {
        break missingId;
      }

      // layoutSc is the root view cast to ScrollView, not a lookup, so it has no null check. It
      // and getRoot() return the same object. A root that is not a ScrollView throws
      // ClassCastException here.
      ScrollView layoutSc = (ScrollView) rootView;

      id = R.id.progress_bar;
      StoHeartBeatingView progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text_must_know;
      TextView textMustKnow = rootView.findViewById(id);
      if (textMustKnow == null) {
        break missingId;
      }

      id = R.id.txt_shopping_explanation;
      TextView txtShoppingExplanation = rootView.findViewById(id);
      if (txtShoppingExplanation == null) {
        break missingId;
      }

      id = R.id.txt_shopping_notes;
      TextView txtShoppingNotes = rootView.findViewById(id);
      if (txtShoppingNotes == null) {
        break missingId;
      }

      // findViewById also matches the root view itself, so each field is the root or one of its
      // descendants.
      return new StoFragmentEcproductitemShoppingGuideBinding((ScrollView) rootView, layoutContainer,
          layoutNotesContainer, layoutSc, progressBar, textMustKnow, txtShoppingExplanation,
          txtShoppingNotes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
