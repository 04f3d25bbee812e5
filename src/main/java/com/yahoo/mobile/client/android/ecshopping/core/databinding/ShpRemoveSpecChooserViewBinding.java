/*
 * Wraps an inflated remove-spec chooser layout and holds typed references to its close icon, spec
 * list and title, with the root ConstraintLayout also serving as the bottom sheet. Both inflate
 * methods inflate the layout and pass the root to bind. bind looks up each required child by id
 * and either builds the binding or throws when a child is absent. A caller keeps the returned
 * binding and reads its public fields instead of repeating view lookups.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpRecyclerView;

public final class ShpRemoveSpecChooserViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomSheet;

  @NonNull
  public final AppCompatImageView close;

  @NonNull
  public final ShpRecyclerView specList;

  @NonNull
  public final TextView title;

  private ShpRemoveSpecChooserViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomSheet, @NonNull AppCompatImageView close,
      @NonNull ShpRecyclerView specList, @NonNull TextView title) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.close = close;
    this.specList = specList;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpRemoveSpecChooserViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpRemoveSpecChooserViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the returned view is the layout root rather than the
    // parent; attaching is done separately below when requested.
    View root = inflater.inflate(R.layout.shp_remove_spec_chooser_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpRemoveSpecChooserViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // The root itself serves as the bottom sheet, so a root that is not a ConstraintLayout fails
      // with a ClassCastException before any child lookup.
      ConstraintLayout bottomSheet = (ConstraintLayout) rootView;

      // id is set before each lookup so that, after a break, it still names the first child found
      // missing; the lookups run in the order close, spec list, title.
      id = R.id.close;
      AppCompatImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.spec_list;
      ShpRecyclerView specList = ViewBindings.findChildViewById(rootView, id);
      if (specList == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ShpRemoveSpecChooserViewBinding((ConstraintLayout) rootView, bottomSheet, close,
          specList, title);
    }
    // Turns the numeric id into its resource name so the exception message says which view was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
