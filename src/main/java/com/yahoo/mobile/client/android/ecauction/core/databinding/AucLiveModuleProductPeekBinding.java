/*
 * Binds the auc_live_module_product_peek layout, whose ConstraintLayout root holds a
 * CapsuleButton, a LiveProductModuleEntryView and two text views. Both inflate overloads end in
 * bind, which resolves the four children by id in order and constructs the binding only once all
 * are found; if any lookup returns null it throws with that view's resource name.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.LiveProductModuleEntryView;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

public final class AucLiveModuleProductPeekBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CapsuleButton cbActionButton;

  @NonNull
  public final LiveProductModuleEntryView liveProductModuleEntryView;

  @NonNull
  public final AppCompatTextView tvAnchorItem;

  @NonNull
  public final TextView tvTitle;

  /**
   * Reached only from bind, after every lookup there has returned a view.
   */
  private AucLiveModuleProductPeekBinding(@NonNull ConstraintLayout rootView,
      @NonNull CapsuleButton cbActionButton,
      @NonNull LiveProductModuleEntryView liveProductModuleEntryView,
      @NonNull AppCompatTextView tvAnchorItem, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cbActionButton = cbActionButton;
    this.liveProductModuleEntryView = liveProductModuleEntryView;
    this.tvAnchorItem = tvAnchorItem;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLiveModuleProductPeekBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLiveModuleProductPeekBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached so the layout root is returned; with attachToParent true the parent must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.auc_live_module_product_peek, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLiveModuleProductPeekBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Order of checks is cb_action_button, live_product_module_entry_view, tv_anchor_item,
    // tv_title; id keeps the value of the step that failed, so only the first missing view is
    // named.
    missingId: {
      id = R.id.cb_action_button;
      CapsuleButton cbActionButton = ViewBindings.findChildViewById(rootView, id);
      if (cbActionButton == null) {
        break missingId;
      }

      id = R.id.live_product_module_entry_view;
      // The result type comes from the assignment; a view under this id that is not a
      // LiveProductModuleEntryView throws ClassCastException.
      LiveProductModuleEntryView liveProductModuleEntryView = ViewBindings.findChildViewById(rootView, id);
      if (liveProductModuleEntryView == null) {
        break missingId;
      }

      id = R.id.tv_anchor_item;
      AppCompatTextView tvAnchorItem = ViewBindings.findChildViewById(rootView, id);
      if (tvAnchorItem == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root other than a ConstraintLayout throws ClassCastException here.
      return new AucLiveModuleProductPeekBinding((ConstraintLayout) rootView, cbActionButton,
          liveProductModuleEntryView, tvAnchorItem, tvTitle);
    }
    // Reached only by a break, with id holding the failed lookup's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
