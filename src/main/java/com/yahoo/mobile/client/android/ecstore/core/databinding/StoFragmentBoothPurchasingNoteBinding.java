/*
 * Binds the booth purchasing note layout from R.layout.sto_fragment_booth_purchasing_note. Its
 * root NestedScrollView is also exposed as boothPurchasingNote. bind casts the root first, then
 * looks up a LinearLayout, two Guidelines and two TextViews in a fixed order, stopping at the
 * first missing ID and throwing a NullPointerException that names it. Once built, the binding
 * holds only final references to these views.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoFragmentBoothPurchasingNoteBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Same object as rootView, because bind casts the root rather than searching for it.
   */
  @NonNull
  public final NestedScrollView boothPurchasingNote;

  @NonNull
  public final LinearLayout layoutNotesContainer;

  /**
   * left and right are ConstraintLayout Guidelines. They are required like the other views, so a
   * layout without either ID makes bind throw.
   */
  @NonNull
  public final Guideline left;

  @NonNull
  public final TextView productExchangeUnsupportedHint;

  @NonNull
  public final TextView purchasingNote;

  @NonNull
  public final Guideline right;

  private StoFragmentBoothPurchasingNoteBinding(@NonNull NestedScrollView rootView,
      @NonNull NestedScrollView boothPurchasingNote, @NonNull LinearLayout layoutNotesContainer,
      @NonNull Guideline left, @NonNull TextView productExchangeUnsupportedHint,
      @NonNull TextView purchasingNote, @NonNull Guideline right) {
    this.rootView = rootView;
    this.boothPurchasingNote = boothPurchasingNote;
    this.layoutNotesContainer = layoutNotesContainer;
    this.left = left;
    this.productExchangeUnsupportedHint = productExchangeUnsupportedHint;
    this.purchasingNote = purchasingNote;
    this.right = right;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentBoothPurchasingNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentBoothPurchasingNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_fragment_booth_purchasing_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentBoothPurchasingNoteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before id is first assigned. The compiler accepts this because every break
      // that reaches the throw comes after an assignment to id. A root of the wrong type throws
      // ClassCastException before any ID is checked.
      NestedScrollView boothPurchasingNote = (NestedScrollView) rootView;

      // First required lookup. The checks that follow run in the same order as the constructor
      // parameters.
      id = R.id.layout_notes_container;
      LinearLayout layoutNotesContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutNotesContainer == null) {
        break missingId;
      }

      id = R.id.left;
      Guideline left = ViewBindings.findChildViewById(rootView, id);
      if (left == null) {
        break missingId;
      }

      id = R.id.product_exchange_unsupported_hint;
      TextView productExchangeUnsupportedHint = ViewBindings.findChildViewById(rootView, id);
      if (productExchangeUnsupportedHint == null) {
        break missingId;
      }

      id = R.id.purchasing_note;
      TextView purchasingNote = ViewBindings.findChildViewById(rootView, id);
      if (purchasingNote == null) {
        break missingId;
      }

      id = R.id.right;
      Guideline right = ViewBindings.findChildViewById(rootView, id);
      if (right == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as boothPurchasingNote, so both fields
      // point to the same view.
      return new StoFragmentBoothPurchasingNoteBinding((NestedScrollView) rootView,
          boothPurchasingNote, layoutNotesContainer, left, productExchangeUnsupportedHint,
          purchasingNote, right);
    }
    // Reached only through a break, so id holds the first missing ID. For example, it is R.id.left
    // when the layout lacks that Guideline.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
