/*
 * Binds a layout whose root is itself a RecyclerView, so bind performs no child lookups. The root
 * is cast once and exposed both through getRoot and as boardProductListRecyclerView, and both
 * refer to the same object.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoFragmentBoardProductListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView boardProductListRecyclerView;

  private StoFragmentBoardProductListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView boardProductListRecyclerView) {
    this.rootView = rootView;
    this.boardProductListRecyclerView = boardProductListRecyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentBoardProductListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentBoardProductListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added by hand, so the RecyclerView root, not the parent, is returned
    // and bound. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.sto_fragment_board_product_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentBoardProductListBinding bind(@NonNull View rootView) {
    // With no child ids to report, a null root is rejected explicitly, using the parameter name as
    // the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RecyclerView throws ClassCastException here, before any binding is
    // built.
    RecyclerView boardProductListRecyclerView = (RecyclerView) rootView;

    return new StoFragmentBoardProductListBinding((RecyclerView) rootView,
        boardProductListRecyclerView);
  }
}
