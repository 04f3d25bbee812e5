/*
 * Inflates or wraps the tds_listitem_channel_list_search row and exposes its search EditText as a
 * typed field. Both inflate overloads end in bind, which finds the input under the root, casts the
 * root to ConstraintLayout and builds the holder. If the input is absent, bind throws a
 * NullPointerException naming tds_search_input.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_listitem_channel_list_search layout.
 */
public final class TdsListitemChannelListSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText tdsSearchInput;

  /**
   * Private so every instance comes from bind, which has already found a non-null input.
   */
  private TdsListitemChannelListSearchBinding(@NonNull ConstraintLayout rootView, @NonNull EditText tdsSearchInput) {
    this.rootView = rootView;
    this.tdsSearchInput = tdsSearchInput;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsListitemChannelListSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsListitemChannelListSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the row parent-derived layout params while
    // returning the row itself for bind.
    View root = inflater.inflate(R.layout.tds_listitem_channel_list_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsListitemChannelListSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tds_search_input;
      EditText tdsSearchInput = ViewBindings.findChildViewById(rootView, id);
      if (tdsSearchInput == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException.
      return new TdsListitemChannelListSearchBinding((ConstraintLayout) rootView, tdsSearchInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
