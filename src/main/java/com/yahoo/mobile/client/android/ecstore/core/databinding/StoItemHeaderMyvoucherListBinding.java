/*
 * Binds the sto_item_header_myvoucher_list layout, whose root is a FrameLayout, to a TextView
 * (myvoucher_header) and a FrameLayout (tx_header). inflate creates the view and calls bind. bind
 * finds the two children in that order and either returns the binding or throws a
 * NullPointerException naming the first one that is absent.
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

@SuppressWarnings("ALL")
public final class StoItemHeaderMyvoucherListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView myvoucherHeader;

  /**
   * This FrameLayout is found by id among rootView's descendants, so it is a separate view from
   * the root, even though both are FrameLayouts.
   */
  @NonNull
  public final FrameLayout txHeader;

  private StoItemHeaderMyvoucherListBinding(@NonNull FrameLayout rootView,
      @NonNull TextView myvoucherHeader, @NonNull FrameLayout txHeader) {
    this.rootView = rootView;
    this.myvoucherHeader = myvoucherHeader;
    this.txHeader = txHeader;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemHeaderMyvoucherListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The overload without a parent passes null and false. The view then gets no layout params from
   * a parent and is not attached anywhere.
   */
  @NonNull
  public static StoItemHeaderMyvoucherListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_item_header_myvoucher_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemHeaderMyvoucherListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.myvoucher_header;
      TextView myvoucherHeader = ViewBindings.findChildViewById(rootView, id);
      if (myvoucherHeader == null) {
        break missingId;
      }

      id = R.id.tx_header;
      // Checked only after myvoucher_header is found. If both are absent, the error names
      // myvoucher_header.
      FrameLayout txHeader = ViewBindings.findChildViewById(rootView, id);
      if (txHeader == null) {
        break missingId;
      }

      return new StoItemHeaderMyvoucherListBinding((FrameLayout) rootView, myvoucherHeader,
          txHeader);
    }
    // Reached only through a break, with id holding the lookup that returned null. getResourceName
    // turns it into a readable name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
