/*
 * Binds the next-tab button item layout, whose root view is itself the CapsuleButton, so there are
 * no children to look up. Both inflate overloads end in bind, which checks only for null and
 * casts.
 */
package com.yahoo.mobile.client.android.libs.ecmix.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.libs.ecmix.base.R;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

public final class EcsuperItemNextTabButtonBinding implements ViewBinding {
  @NonNull
  private final CapsuleButton rootView;

  @NonNull
  public final CapsuleButton nextButton;

  private EcsuperItemNextTabButtonBinding(@NonNull CapsuleButton rootView,
      @NonNull CapsuleButton nextButton) {
    this.rootView = rootView;
    this.nextButton = nextButton;
  }

  @Override
  @NonNull
  public CapsuleButton getRoot() {
    return rootView;
  }

  @NonNull
  public static EcsuperItemNextTabButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EcsuperItemNextTabButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ecsuper_item_next_tab_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EcsuperItemNextTabButtonBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at run time, so a null argument is rejected
    // explicitly, with the parameter name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // nextButton and rootView are the same object. A root that is not a CapsuleButton fails here
    // with ClassCastException.
    CapsuleButton nextButton = (CapsuleButton) rootView;

    return new EcsuperItemNextTabButtonBinding((CapsuleButton) rootView, nextButton);
  }
}
