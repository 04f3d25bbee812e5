/*
 * Binds the entry layout, a ConstraintLayout root holding a close image, a MaterialButton, a hint
 * text and a head image. bind resolves close_entry, entry and hint in order, then takes the root
 * as npsEntryContainer, then resolves yahoo_head. The first id that cannot be found aborts the
 * block and is reported by resource name. The finished binding exposes the root both through
 * getRoot and through npsEntryContainer.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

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

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpLayoutNpsEntryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeEntry;

  @NonNull
  public final MaterialButton entry;

  @NonNull
  public final TextView hint;

  @NonNull
  public final ConstraintLayout npsEntryContainer;

  @NonNull
  public final ImageView yahooHead;

  private ShpLayoutNpsEntryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeEntry, @NonNull MaterialButton entry, @NonNull TextView hint,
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

  @NonNull
  public static ShpLayoutNpsEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutNpsEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_layout_nps_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutNpsEntryBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.close_entry;
      ImageView closeEntry = ViewBindings.findChildViewById(rootView, id);
      if (closeEntry == null) {
        break missingId;
      }

      id = R.id.entry;
      MaterialButton entry = ViewBindings.findChildViewById(rootView, id);
      if (entry == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      // The root is reused as the container without changing id, so a failing cast here throws
      // ClassCastException instead of a missing-view error naming hint.
      ConstraintLayout npsEntryContainer = (ConstraintLayout) rootView;

      // Resolved last even though it follows the container, so it is reported only when the three
      // earlier lookups have all succeeded.
      id = R.id.yahoo_head;
      ImageView yahooHead = ViewBindings.findChildViewById(rootView, id);
      if (yahooHead == null) {
        break missingId;
      }

      return new ShpLayoutNpsEntryBinding((ConstraintLayout) rootView, closeEntry, entry, hint,
          npsEntryContainer, yahooHead);
    }
    // id names the first absent view; for example, with only hint missing, the message ends in its
    // package:id/hint resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
