/*
 * Binds the account fragment layout: a LinearLayout root that doubles as the fragment container,
 * plus a RecyclerView found by ID. inflate produces the root and hands it to bind. bind is the
 * only path to the private constructor, so a binding exists only when the recycler is found.
 */
package com.quatador.mobile.switcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatador.mobile.switcher.R;

public final class PhoenixAccountFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout fragmentContainer;

  @NonNull
  public final RecyclerView phnxAccountInsetRecycler;

  private PhoenixAccountFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fragmentContainer, @NonNull RecyclerView phnxAccountInsetRecycler) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.phnxAccountInsetRecycler = phnxAccountInsetRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoenixAccountFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoenixAccountFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.phoenix_account_fragment, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoenixAccountFragmentBinding bind(@NonNull View rootView) {
    // Looks up each child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // No lookup is done for the container: the root itself is cast and used, so
      // fragmentContainer and getRoot return the same object, and a non-LinearLayout root fails
      // here with ClassCastException.
      LinearLayout fragmentContainer = (LinearLayout) rootView;

      id = R.id.phnx_account_inset_recycler;
      RecyclerView phnxAccountInsetRecycler = ViewBindings.findChildViewById(rootView, id);
      if (phnxAccountInsetRecycler == null) {
        break missingId;
      }

      return new PhoenixAccountFragmentBinding((LinearLayout) rootView, fragmentContainer,
          phnxAccountInsetRecycler);
    }
    // Since the container cannot be missing, the recycler ID is the only one this message can
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
