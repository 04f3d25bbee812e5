/*
 * Wraps the post-spec layout, whose root is itself the RecyclerView exposed as rvMainpostSpec;
 * inflate builds the layout and bind only casts its root, with no child lookups.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentMainPostSpecBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView rvMainpostSpec;

  private AucFragmentMainPostSpecBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView rvMainpostSpec) {
    this.rootView = rootView;
    this.rvMainpostSpec = rvMainpostSpec;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentMainPostSpecBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentMainPostSpecBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflated RecyclerView, not the parent, is returned; attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.auc_fragment_main_post_spec, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentMainPostSpecBinding bind(@NonNull View rootView) {
    // Fails with a named error for a null root before the cast can run.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails here with a ClassCastException; the field and getRoot share
    // this one view.
    RecyclerView rvMainpostSpec = (RecyclerView) rootView;

    return new AucFragmentMainPostSpecBinding((RecyclerView) rootView, rvMainpostSpec);
  }
}
