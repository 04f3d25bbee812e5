/*
 * Wraps the shp_layout_item_page_flashsale_belt_with_timer layout, whose root is itself a
 * ShpFlashSaleBeltView with no children to look up. inflate builds that view and bind casts it, so
 * rootView and productitemFlashsaleBelt are one object. bind fails only on a null root or a root
 * of another type.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpFlashSaleBeltView;

public final class ShpLayoutItemPageFlashsaleBeltWithTimerBinding implements ViewBinding {
  @NonNull
  private final ShpFlashSaleBeltView rootView;

  /**
   * Same instance as getRoot().
   */
  @NonNull
  public final ShpFlashSaleBeltView productitemFlashsaleBelt;

  private ShpLayoutItemPageFlashsaleBeltWithTimerBinding(@NonNull ShpFlashSaleBeltView rootView,
      @NonNull ShpFlashSaleBeltView productitemFlashsaleBelt) {
    this.rootView = rootView;
    this.productitemFlashsaleBelt = productitemFlashsaleBelt;
  }

  @Override
  @NonNull
  public ShpFlashSaleBeltView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutItemPageFlashsaleBeltWithTimerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutItemPageFlashsaleBeltWithTimerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params; attachToParent true needs a non-null parent for
    // addView below.
    View root = inflater.inflate(R.layout.shp_layout_item_page_flashsale_belt_with_timer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutItemPageFlashsaleBeltWithTimerBinding bind(@NonNull View rootView) {
    // Needed because casting null succeeds in Java, so without this check a null root would yield
    // a binding holding null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // ClassCastException if the layout's root is not a ShpFlashSaleBeltView.
    ShpFlashSaleBeltView productitemFlashsaleBelt = (ShpFlashSaleBeltView) rootView;

    return new ShpLayoutItemPageFlashsaleBeltWithTimerBinding((ShpFlashSaleBeltView) rootView, productitemFlashsaleBelt);
  }
}
