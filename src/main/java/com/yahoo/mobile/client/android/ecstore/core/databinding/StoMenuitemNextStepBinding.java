/*
 * Binds the sto_menuitem_next_step layout, whose root is a FrameLayout. bind stores that root both
 * as the private value getRoot returns and as the public nextStep field. The two are one object,
 * and no child views are looked up.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoMenuitemNextStepBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the same FrameLayout as rootView.
   */
  @NonNull
  public final FrameLayout nextStep;

  private StoMenuitemNextStepBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout nextStep) {
    this.rootView = rootView;
    this.nextStep = nextStep;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoMenuitemNextStepBinding bind(@NonNull View rootView) {
    // Casting null succeeds silently, so this explicit check is what rejects a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Fails with ClassCastException if the root is not a FrameLayout.
    FrameLayout nextStep = (FrameLayout) rootView;

    return new StoMenuitemNextStepBinding((FrameLayout) rootView, nextStep);
  }

  @NonNull
  public static StoMenuitemNextStepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoMenuitemNextStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the FrameLayout rather than parent, which bind
    // needs.
    View root = inflater.inflate(R.layout.sto_menuitem_next_step, parent, false);
    if (attachToParent) {
      // parent must be non-null here, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }
}
