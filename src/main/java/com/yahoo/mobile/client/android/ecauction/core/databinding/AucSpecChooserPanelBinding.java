/*
 * Binds the auc_spec_chooser_panel layout to typed fields so callers reach its views without
 * repeated lookups. Either inflate overload creates the layout and passes its root to bind. bind
 * can also be called on a root that is already inflated. It checks that both required children
 * exist before it builds an instance. The root must be a FrameLayout, and that same object is
 * exposed as bottomSheet.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.specchooser.AucSpecChooserView;

public final class AucSpecChooserPanelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView: bind casts the root once and passes that one reference for both
   * fields.
   */
  @NonNull
  public final FrameLayout bottomSheet;

  @NonNull
  public final AppCompatImageView close;

  @NonNull
  public final AucSpecChooserView specChooserView;

  private AucSpecChooserPanelBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout bottomSheet, @NonNull AppCompatImageView close,
      @NonNull AucSpecChooserView specChooserView) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.close = close;
    this.specChooserView = specChooserView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucSpecChooserPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout attributes are not turned into LayoutParams until a
    // container adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucSpecChooserPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout parameters without attaching the view. Attaching
    // happens below only when attachToParent is true, and in that case parent must be non-null or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.auc_spec_chooser_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucSpecChooserPanelBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    missingId: {  
      // A root that is not a FrameLayout fails here with ClassCastException, before any id is
      // checked.
      FrameLayout bottomSheet = (FrameLayout) rootView;

      id = R.id.close;  
      // The search covers the root's descendants, not the root itself, which is why the root is
      // cast above rather than looked up.
      AppCompatImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.spec_chooser_view;  
      AucSpecChooserView specChooserView = ViewBindings.findChildViewById(rootView, id);
      if (specChooserView == null) {
        break missingId;
      }

      return new AucSpecChooserPanelBinding((FrameLayout) rootView,
          bottomSheet, close, specChooserView);
    }
    // Reached only through a break, so id names the first view that was absent. For example, if
    // close is found but spec_chooser_view is not, the message ends with the full resource name of
    // spec_chooser_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
