/*
 * Gives typed access to the product spec chooser layout: a FrameLayout root with a base
 * ConstraintLayout, a header with a cancel ImageView, a content FrameLayout and a CapsuleButton
 * footer action. The two inflate overloads inflate the layout and delegate to bind. bind takes
 * animationLayer from the root itself, resolves the other five children by id and builds the
 * holder. The first missing child aborts binding with a NullPointerException naming its id.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

public final class AucFragmentProductItemSpecChooserBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the root view itself, not a separate child, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final FrameLayout animationLayer;

  @NonNull
  public final ConstraintLayout base;

  @NonNull
  public final CapsuleButton cbFooterAction;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final ImageView ivItemSpecChooserCancel;

  private AucFragmentProductItemSpecChooserBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout animationLayer, @NonNull ConstraintLayout base,
      @NonNull CapsuleButton cbFooterAction, @NonNull FrameLayout content,
      @NonNull LinearLayout header, @NonNull ImageView ivItemSpecChooserCancel) {
    this.rootView = rootView;
    this.animationLayer = animationLayer;
    this.base = base;
    this.cbFooterAction = cbFooterAction;
    this.content = content;
    this.header = header;
    this.ivItemSpecChooserCancel = ivItemSpecChooserCancel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentProductItemSpecChooserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentProductItemSpecChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params only; addView below attaches the root, so attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.auc_fragment_product_item_spec_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentProductItemSpecChooserBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Taken from the root before any lookup, so it needs no id check; the cast throws
      // ClassCastException if the root is not a FrameLayout.
      FrameLayout animationLayer = (FrameLayout) rootView;

      // From here each lookup sets id first, so a break reports the view that failed; if header is
      // missing, for example, base, cb_footer_action and content were found and the message names
      // header.
      id = R.id.base;
      ConstraintLayout base = ViewBindings.findChildViewById(rootView, id);
      if (base == null) {
        break missingId;
      }

      id = R.id.cb_footer_action;
      CapsuleButton cbFooterAction = ViewBindings.findChildViewById(rootView, id);
      if (cbFooterAction == null) {
        break missingId;
      }

      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.iv_item_spec_chooser_cancel;
      ImageView ivItemSpecChooserCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivItemSpecChooserCancel == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as animationLayer, matching the assignment at
      // the top of the block.
      return new AucFragmentProductItemSpecChooserBinding((FrameLayout) rootView, animationLayer,
          base, cbFooterAction, content, header, ivItemSpecChooserCancel);
    }
    // Reached only by a break from the block above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
