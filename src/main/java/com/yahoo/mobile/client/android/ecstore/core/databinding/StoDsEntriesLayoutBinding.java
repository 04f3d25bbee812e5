/*
 * Binds the sto_ds_entries_layout, a ConstraintLayout holding a background image view and a
 * RecyclerView, to typed fields. inflate inflates the layout detached, optionally adds it to the
 * parent, and passes the root to bind. bind resolves the background first and then the list, and
 * throws on the first id it cannot resolve, so a layout missing both reports only the background.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoDsEntriesLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ECSuperImageView dsEntriesBackground;

  @NonNull
  public final RecyclerView entriesList;

  private StoDsEntriesLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ECSuperImageView dsEntriesBackground, @NonNull RecyclerView entriesList) {
    this.rootView = rootView;
    this.dsEntriesBackground = dsEntriesBackground;
    this.entriesList = entriesList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoDsEntriesLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoDsEntriesLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching yields layout params fitted to that parent,
    // while still returning the layout root itself.
    View root = inflater.inflate(R.layout.sto_ds_entries_layout, parent, false);
    // Attaching happens only after inflation succeeds. A null parent combined with a true flag
    // throws here, before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoDsEntriesLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // The labeled block acts as an early exit, and id keeps the identifier of the lookup that
    // failed.
    missingId: {
      id = R.id.ds_entries_background;
      ECSuperImageView dsEntriesBackground = ViewBindings.findChildViewById(rootView, id);
      if (dsEntriesBackground == null) {
        break missingId;
      }

      id = R.id.entries_list;
      RecyclerView entriesList = ViewBindings.findChildViewById(rootView, id);
      if (entriesList == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws once both children were found.
      return new StoDsEntriesLayoutBinding((ConstraintLayout) rootView, dsEntriesBackground,
          entriesList);
    }
    // getResourceName turns the numeric id into its full resource name, which makes the exception
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
