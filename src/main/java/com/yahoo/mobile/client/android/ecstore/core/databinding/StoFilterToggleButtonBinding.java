/*
 * Binds the filter toggle layout, whose views are inflated directly into a caller-supplied parent
 * that then serves as the binding's root. bind finds the single filter-name text under that root,
 * or throws with the id's resource name. The binding can only be inflated with a non-null parent.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

import java.util.Objects;

public final class StoFilterToggleButtonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView filterName;

  private StoFilterToggleButtonBinding(@NonNull View rootView, @NonNull TextView filterName) {
    this.rootView = rootView;
    this.filterName = filterName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFilterToggleButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent throws a NullPointerException with the message parent, before any inflation.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the views to parent, so parent, not the inflater's return
    // value, is what gets bound.
    inflater.inflate(R.layout.sto_filter_toggle_button, parent);
    return bind(parent);
  }

  @NonNull
  public static StoFilterToggleButtonBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.filter_name;
      // Lookups walk the root's children in order, so when binding a shared parent, an earlier
      // child carrying filter_name is matched first.
      TextView filterName = ViewBindings.findChildViewById(rootView, id);
      if (filterName == null) {
        break missingId;
      }

      // The root is kept uncast, so any View type is accepted, and getRoot() returns it unchanged.
      return new StoFilterToggleButtonBinding(rootView, filterName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
