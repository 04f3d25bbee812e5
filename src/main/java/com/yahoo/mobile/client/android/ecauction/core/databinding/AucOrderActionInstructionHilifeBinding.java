/*
 * Binds the layout holding pickup instructions for one store chain. It exposes no views by id, so
 * the binding carries only its root. Callers inflate, optionally attach to a parent, and receive a
 * wrapper whose getRoot() is the inflated ConstraintLayout.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;

/**
 * Binding for auc_order_action_instruction_hilife, the pickup instructions for that store chain.
 */
public final class AucOrderActionInstructionHilifeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private AucOrderActionInstructionHilifeBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucOrderActionInstructionHilifeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucOrderActionInstructionHilifeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent only provides layout params. Attaching is done
    // by addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.auc_order_action_instruction_hilife, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucOrderActionInstructionHilifeBinding bind(@NonNull View rootView) {
    // The NonNull annotation does not stop a null at run time. This check turns a null argument
    // into a NullPointerException with the message rootView before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There are no children to look up, so the only requirement left is that the root is a
    // ConstraintLayout.
    return new AucOrderActionInstructionHilifeBinding((ConstraintLayout) rootView);
  }
}
