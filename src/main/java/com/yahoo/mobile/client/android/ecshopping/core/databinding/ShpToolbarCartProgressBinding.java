/*
 * Binds the toolbar cart progress layout to typed fields. The layout has a RelativeLayout root
 * holding a refresh button image, an inner LinearLayout, a step indicator, a progress bar and a
 * title text view. Callers inflate it with or without a parent and may attach it; bind then looks
 * up the five children by id in a fixed order. Every child is required: the first one not found
 * stops binding with a NullPointerException naming its resource. A root that is not a
 * RelativeLayout fails with a ClassCastException. All fields are final, so a binding keeps the
 * views it was built from.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpProgressAwareProgressBar;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpStepIndicator;

public final class ShpToolbarCartProgressBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView shpToolbarCartProgressRefreshButton;

  /**
   * Found by id under the root, unlike the RelativeLayout returned by getRoot, which is the view
   * passed to bind.
   */
  @NonNull
  public final LinearLayout shpToolbarCartProgressRootView;

  @NonNull
  public final ShpStepIndicator toolbarCartIndicator;

  @NonNull
  public final ShpProgressAwareProgressBar toolbarCartProgress;

  @NonNull
  public final TextView toolbarCartTitle;

  private ShpToolbarCartProgressBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView shpToolbarCartProgressRefreshButton,
      @NonNull LinearLayout shpToolbarCartProgressRootView,
      @NonNull ShpStepIndicator toolbarCartIndicator,
      @NonNull ShpProgressAwareProgressBar toolbarCartProgress,
      @NonNull TextView toolbarCartTitle) {
    this.rootView = rootView;
    this.shpToolbarCartProgressRefreshButton = shpToolbarCartProgressRefreshButton;
    this.shpToolbarCartProgressRootView = shpToolbarCartProgressRootView;
    this.toolbarCartIndicator = toolbarCartIndicator;
    this.toolbarCartProgress = toolbarCartProgress;
    this.toolbarCartTitle = toolbarCartTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Returns a detached tree, so the caller must add getRoot to a parent before it can be shown.
   */
  @NonNull
  public static ShpToolbarCartProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpToolbarCartProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params suited to that
    // parent, and addView then uses them. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.shp_toolbar_cart_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpToolbarCartProgressBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The refresh button is checked first and the title last. If, say, both the indicator and the
    // progress bar are missing, id is R.id.toolbar_cart_indicator at the break and only that
    // resource is reported.
    missingId: {
      id = R.id.shp_toolbar_cart_progress_refreshButton;
      AppCompatImageView shpToolbarCartProgressRefreshButton = ViewBindings.findChildViewById(rootView, id);
      if (shpToolbarCartProgressRefreshButton == null) {
        break missingId;
      }

      id = R.id.shp_toolbar_cart_progress_rootView;
      LinearLayout shpToolbarCartProgressRootView = ViewBindings.findChildViewById(rootView, id);
      if (shpToolbarCartProgressRootView == null) {
        break missingId;
      }

      id = R.id.toolbar_cart_indicator;
      ShpStepIndicator toolbarCartIndicator = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCartIndicator == null) {
        break missingId;
      }

      id = R.id.toolbar_cart_progress;
      ShpProgressAwareProgressBar toolbarCartProgress = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCartProgress == null) {
        break missingId;
      }

      id = R.id.toolbar_cart_title;
      TextView toolbarCartTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCartTitle == null) {
        break missingId;
      }

      // The root is cast only after all five children are found, so missing children are reported
      // before a wrong root type.
      return new ShpToolbarCartProgressBinding((RelativeLayout) rootView,
          shpToolbarCartProgressRefreshButton, shpToolbarCartProgressRootView, toolbarCartIndicator,
          toolbarCartProgress, toolbarCartTitle);
    }
    // getResourceName turns the numeric id into its resource name for the message, using the root
    // view's Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
