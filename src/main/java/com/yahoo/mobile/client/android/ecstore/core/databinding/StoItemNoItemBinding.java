/*
 * Binds the sto_item_no_item layout, a FrameLayout holding one description TextView, into an
 * object that exposes that text view. inflate creates the tree and passes it to bind. bind finds
 * no_item_description beneath the root and builds the binding, or throws a NullPointerException
 * naming the ID when it is absent.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemNoItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView noItemDescription;

  private StoItemNoItemBinding(@NonNull FrameLayout rootView,
      @NonNull TextView noItemDescription) {
    this.rootView = rootView;
    this.noItemDescription = noItemDescription;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemNoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemNoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens next, and only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.sto_item_no_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemNoItemBinding bind(@NonNull View rootView) {
    // On a missing child view, break out and report the last looked-up ID.
    int id;
    // There is a single lookup, so a break always reports no_item_description.
    missingId: {
      id = R.id.no_item_description;
      TextView noItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (noItemDescription == null) {
        break missingId;
      }

      // The root must itself be a FrameLayout, or this cast throws ClassCastException.
      return new StoItemNoItemBinding((FrameLayout) rootView, noItemDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
