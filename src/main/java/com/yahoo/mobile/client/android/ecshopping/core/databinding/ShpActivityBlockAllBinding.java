/*
 * Binds the views of the shp_activity_block_all layout to typed fields so callers can reach them
 * without repeated ID lookups. Either inflate overload inflates the layout and hands its root to
 * bind. bind looks up each required child by ID and builds the binding only when every one is
 * found. A missing child ends in a NullPointerException that names its resource ID. The root is a
 * ConstraintLayout and is returned by getRoot() and also stored as maskBackground.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.webview.ShpWebView;

public final class ShpActivityBlockAllBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like every public field here, this is set once in the constructor and never reassigned.
   */
  @NonNull
  public final ShpWebView blockWebview;

  @NonNull
  public final Guideline guidelineLeft;

  @NonNull
  public final Guideline guidelineRight;

  @NonNull
  public final ImageView maintenanceBackground;

  @NonNull
  public final TextView maintenanceClosing;

  @NonNull
  public final TextView maintenanceDescription;

  @NonNull
  public final TextView maintenanceTitle;

  /**
   * bind does not search for this view; it reuses the root itself, so this refers to the same
   * object as rootView.
   */
  @NonNull
  public final ConstraintLayout maskBackground;

  private ShpActivityBlockAllBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShpWebView blockWebview, @NonNull Guideline guidelineLeft,
      @NonNull Guideline guidelineRight, @NonNull ImageView maintenanceBackground,
      @NonNull TextView maintenanceClosing, @NonNull TextView maintenanceDescription,
      @NonNull TextView maintenanceTitle, @NonNull ConstraintLayout maskBackground) {
    this.rootView = rootView;
    this.blockWebview = blockWebview;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.maintenanceBackground = maintenanceBackground;
    this.maintenanceClosing = maintenanceClosing;
    this.maintenanceDescription = maintenanceDescription;
    this.maintenanceTitle = maintenanceTitle;
    this.maskBackground = maskBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpActivityBlockAllBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches nothing, so the root's XML layout params are not
    // applied against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpActivityBlockAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false so the returned view is the layout's own root rather than the
    // parent, and attaching is then done by hand. Passing attachToParent as true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.shp_activity_block_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpActivityBlockAllBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID so a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks out of this labeled block while id still holds the ID it just
    // tried, so the code after the block can report it. For example, if guideline_right is absent,
    // id equals R.id.guideline_right when the message is built. Lookups run in this order, so only
    // the first missing view is named.
    missingId: {
      id = R.id.block_webview;
      ShpWebView blockWebview = ViewBindings.findChildViewById(rootView, id);
      if (blockWebview == null) {
        break missingId;
      }

      id = R.id.guideline_left;
      Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLeft == null) {
        break missingId;
      }

      id = R.id.guideline_right;
      Guideline guidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRight == null) {
        break missingId;
      }

      id = R.id.maintenance_background;
      ImageView maintenanceBackground = ViewBindings.findChildViewById(rootView, id);
      if (maintenanceBackground == null) {
        break missingId;
      }

      id = R.id.maintenance_closing;
      TextView maintenanceClosing = ViewBindings.findChildViewById(rootView, id);
      if (maintenanceClosing == null) {
        break missingId;
      }

      id = R.id.maintenance_description;
      TextView maintenanceDescription = ViewBindings.findChildViewById(rootView, id);
      if (maintenanceDescription == null) {
        break missingId;
      }

      id = R.id.maintenance_title;
      TextView maintenanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (maintenanceTitle == null) {
        break missingId;
      }

      // Reuses the root instead of searching for it. This cast, like the one below, throws
      // ClassCastException if the layout root is not a ConstraintLayout.
      ConstraintLayout maskBackground = (ConstraintLayout) rootView;

      return new ShpActivityBlockAllBinding((ConstraintLayout) rootView, blockWebview,
          guidelineLeft, guidelineRight, maintenanceBackground, maintenanceClosing,
          maintenanceDescription, maintenanceTitle, maskBackground);
    }
    // This line is reached only through a break. getResourceName turns the numeric ID into its
    // full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
