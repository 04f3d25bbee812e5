/*
 * Binds the sto_item_product_addons layout, a ConstraintLayout holding an
 * ECSuperAddonsPreviewLayout, two title TextViews and a MaterialButton with ID
 * addons_see_more_button. inflate creates the tree and passes it to bind. bind searches for
 * addon_preview, addons_module_title, addons_section_title and addons_see_more_button in that
 * order. All four must exist, or the first missing one is named in a NullPointerException. The
 * root must be a ConstraintLayout, and the private constructor stores each found view once in a
 * final field.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.addons.ECSuperAddonsPreviewLayout;

public final class StoItemProductAddonsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A library preview layout bound by ID only. This class does not configure its content.
   */
  @NonNull
  public final ECSuperAddonsPreviewLayout addonPreview;

  @NonNull
  public final TextView addonsModuleTitle;

  @NonNull
  public final TextView addonsSectionTitle;

  @NonNull
  public final MaterialButton addonsSeeMoreButton;

  private StoItemProductAddonsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ECSuperAddonsPreviewLayout addonPreview, @NonNull TextView addonsModuleTitle,
      @NonNull TextView addonsSectionTitle, @NonNull MaterialButton addonsSeeMoreButton) {
    this.rootView = rootView;
    this.addonPreview = addonPreview;
    this.addonsModuleTitle = addonsModuleTitle;
    this.addonsSectionTitle = addonsSectionTitle;
    this.addonsSeeMoreButton = addonsSeeMoreButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemProductAddonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemProductAddonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the ConstraintLayout root that bind casts. A true
    // attachToParent then calls addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.sto_item_product_addons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemProductAddonsBinding bind(@NonNull View rootView) {
    // On a missing child view, break out and report the last looked-up ID.
    int id;
    // The order of lookups decides which ID is reported. For example, with addons_section_title
    // and addons_see_more_button both missing, id stops at addons_section_title.
    missingId: {
      id = R.id.addon_preview;
      ECSuperAddonsPreviewLayout addonPreview = ViewBindings.findChildViewById(rootView, id);
      if (addonPreview == null) {
        break missingId;
      }

      id = R.id.addons_module_title;
      TextView addonsModuleTitle = ViewBindings.findChildViewById(rootView, id);
      if (addonsModuleTitle == null) {
        break missingId;
      }

      id = R.id.addons_section_title;
      TextView addonsSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (addonsSectionTitle == null) {
        break missingId;
      }

      id = R.id.addons_see_more_button;
      // The typed local means a view with this ID that is not a MaterialButton throws
      // ClassCastException here.
      MaterialButton addonsSeeMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (addonsSeeMoreButton == null) {
        break missingId;
      }

      // This is reached only after all four lookups succeed. The cast requires the root itself to
      // be a ConstraintLayout.
      return new StoItemProductAddonsBinding((ConstraintLayout) rootView, addonPreview,
          addonsModuleTitle, addonsSectionTitle, addonsSeeMoreButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
