/*
 * Binds the auc_fragment_my_order_detail layout, a FrameLayout root holding an image view and a
 * list view, to typed fields. inflate creates the tree and passes it to bind. bind checks the two
 * child ids in order and throws a NullPointerException naming the first missing one.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentMyOrderDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivMyOrderChatEntry;

  /**
   * Same object as rootView: bind fills both from the root cast to FrameLayout, so changes made
   * through either field affect one view.
   */
  @NonNull
  public final FrameLayout layoutOrderMain;

  @NonNull
  public final ListView lvMyOrderBody;

  private AucFragmentMyOrderDetailBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivMyOrderChatEntry, @NonNull FrameLayout layoutOrderMain,
      @NonNull ListView lvMyOrderBody) {
    this.rootView = rootView;
    this.ivMyOrderChatEntry = ivMyOrderChatEntry;
    this.layoutOrderMain = layoutOrderMain;
    this.lvMyOrderBody = lvMyOrderBody;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentMyOrderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentMyOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_fragment_my_order_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentMyOrderDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_my_order_chat_entry;
      ImageView ivMyOrderChatEntry = ViewBindings.findChildViewById(rootView, id);
      if (ivMyOrderChatEntry == null) {
        break missingId;
      }

      // The root itself serves as layoutOrderMain, so no lookup is done. This cast runs only after
      // the chat entry is found, so a wrong root type surfaces here as a ClassCastException.
      FrameLayout layoutOrderMain = (FrameLayout) rootView;

      id = R.id.lv_my_order_body;
      ListView lvMyOrderBody = ViewBindings.findChildViewById(rootView, id);
      if (lvMyOrderBody == null) {
        break missingId;
      }

      return new AucFragmentMyOrderDetailBinding((FrameLayout) rootView, ivMyOrderChatEntry,
          layoutOrderMain, lvMyOrderBody);
    }
    // Reached only by a break; id names whichever of the two lookups returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
