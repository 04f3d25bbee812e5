/*
 * Binds the auc_fragment_order_action layout, a LinearLayout root with a list, a footer and a
 * confirm button, to typed fields. inflate creates the tree and hands it to bind. bind casts the
 * root first and then checks three child ids in order, throwing a NullPointerException that names
 * the first missing one.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentOrderActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; both come from the single cast of the root in bind.
   */
  @NonNull
  public final LinearLayout base;

  @NonNull
  public final Button btnOrderActionConfirm;

  @NonNull
  public final LinearLayout layoutOrderActionFooter;

  @NonNull
  public final ListView lvOrderAction;

  private AucFragmentOrderActionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout base,
      @NonNull Button btnOrderActionConfirm, @NonNull LinearLayout layoutOrderActionFooter,
      @NonNull ListView lvOrderAction) {
    this.rootView = rootView;
    this.base = base;
    this.btnOrderActionConfirm = btnOrderActionConfirm;
    this.layoutOrderActionFooter = layoutOrderActionFooter;
    this.lvOrderAction = lvOrderAction;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentOrderActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentOrderActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_fragment_order_action, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it with no check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentOrderActionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a LinearLayout fails with a
      // ClassCastException before any id is checked.
      LinearLayout base = (LinearLayout) rootView;

      id = R.id.btn_order_action_confirm;
      Button btnOrderActionConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderActionConfirm == null) {
        break missingId;
      }

      id = R.id.layout_order_action_footer;
      LinearLayout layoutOrderActionFooter = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrderActionFooter == null) {
        break missingId;
      }

      id = R.id.lv_order_action;
      ListView lvOrderAction = ViewBindings.findChildViewById(rootView, id);
      if (lvOrderAction == null) {
        break missingId;
      }

      return new AucFragmentOrderActionBinding((LinearLayout) rootView, base,
          btnOrderActionConfirm, layoutOrderActionFooter, lvOrderAction);
    }
    // Example: if the confirm button and footer are found but the list is not, id holds
    // R.id.lv_order_action and the message carries that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
