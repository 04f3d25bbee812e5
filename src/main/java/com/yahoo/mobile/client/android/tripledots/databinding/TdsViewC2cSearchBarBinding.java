/*
 * Binds a view group that the search-bar layout is inflated straight into, and exposes its clear
 * ImageView and input EditText. The only inflate form adds the layout's views to the given parent
 * and then binds that same parent, so the parent becomes the binding's root and no new root view
 * is created.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_view_c2c_search_bar layout.
 */
public final class TdsViewC2cSearchBarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView tdsSearchClear;

  @NonNull
  public final EditText tdsSearchInput;

  private TdsViewC2cSearchBarBinding(@NonNull View rootView, @NonNull ImageView tdsSearchClear, @NonNull EditText tdsSearchInput) {
    this.rootView = rootView;
    this.tdsSearchClear = tdsSearchClear;
    this.tdsSearchInput = tdsSearchInput;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsViewC2cSearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // An explicit check even with @NonNull, since the annotation is not enforced at runtime; a
    // null parent fails here with the message "parent" and does not reach the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The returned view is ignored: with a non-null parent and no attach flag, the inflater adds
    // the layout's contents to parent, and bind then searches under parent.
    inflater.inflate(R.layout.tds_view_c2c_search_bar, parent);
    return bind(parent);
  }

  @NonNull
  public static TdsViewC2cSearchBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tds_search_clear;
      ImageView tdsSearchClear = ViewBindings.findChildViewById(rootView, id);
      if (tdsSearchClear == null) {
        break missingId;
      }

      id = R.id.tds_search_input;
      EditText tdsSearchInput = ViewBindings.findChildViewById(rootView, id);
      if (tdsSearchInput == null) {
        break missingId;
      }

      // No cast is needed because rootView is stored as a plain View, so any parent type is
      // accepted.
      return new TdsViewC2cSearchBarBinding(rootView, tdsSearchClear, tdsSearchInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
