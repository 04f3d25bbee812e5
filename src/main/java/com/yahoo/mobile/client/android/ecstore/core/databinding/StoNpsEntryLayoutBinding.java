/*
 * Binds the entry layout, a ConstraintLayout root holding two image views and two text views, to
 * typed final fields so callers can skip repeated findViewById calls. Both inflate methods end in
 * bind, and bind can also be given an already inflated root. bind looks up each required child by
 * id and throws on the first absent one. The constructor is private and only bind calls it, after
 * every null check has passed, so every binding it returns has all fields non-null.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoNpsEntryLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeEntry;

  @NonNull
  public final TextView entry;

  @NonNull
  public final TextView hint;

  /**
   * This field is the same object as the root. bind casts rootView to fill it instead of
   * searching, because the child lookup only looks below the root and would not match the root
   * itself.
   */
  @NonNull
  public final ConstraintLayout npsEntryContainer;

  @NonNull
  public final ImageView yahooHead;

  private StoNpsEntryLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeEntry, @NonNull TextView entry, @NonNull TextView hint,
      @NonNull ConstraintLayout npsEntryContainer, @NonNull ImageView yahooHead) {
    this.rootView = rootView;
    this.closeEntry = closeEntry;
    this.entry = entry;
    this.hint = hint;
    this.npsEntryContainer = npsEntryContainer;
    this.yahooHead = yahooHead;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent, so the layout root gets no layout params from any container.
   */
  @NonNull
  public static StoNpsEntryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so the inflater returns the layout's own root, not parent,
   * while parent can still supply layout params. Attaching is then done by hand, so parent must be
   * non-null whenever attachToParent is true.
   */
  @NonNull
  public static StoNpsEntryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_nps_entry_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoNpsEntryLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups run in field order and stop at the first absent view. For example, if close_entry is
    // found but entry is not, id still holds R.id.entry when the block breaks, so the message
    // names entry.
    missingId: {
      id = R.id.close_entry;
      ImageView closeEntry = ViewBindings.findChildViewById(rootView, id);
      if (closeEntry == null) {
        break missingId;
      }

      id = R.id.entry;
      TextView entry = ViewBindings.findChildViewById(rootView, id);
      if (entry == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout root is not a ConstraintLayout.
      ConstraintLayout npsEntryContainer = (ConstraintLayout) rootView;

      id = R.id.yahoo_head;
      ImageView yahooHead = ViewBindings.findChildViewById(rootView, id);
      if (yahooHead == null) {
        break missingId;
      }

      return new StoNpsEntryLayoutBinding((ConstraintLayout) rootView, closeEntry, entry, hint,
          npsEntryContainer, yahooHead);
    }
    // getResourceName turns the numeric id into its package:type/name form so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
