/*
 * Holds the add-on list and the selection-state text of a layout inflated straight into a parent
 * that the caller owns. The parent becomes the binding's root. bind fails with the resource name
 * of whichever of the two views it cannot find first.
 */
package com.yahoo.mobile.client.android.libs.ecmix.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.libs.ecmix.base.R;

/**
 * View binding of the merge layout R.layout.ecsuper_view_addons_preview_layout, inflated into its parent.
 */
public final class EcsuperViewAddonsPreviewLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView addonList;

  @NonNull
  public final TextView addonsSelectionState;

  private EcsuperViewAddonsPreviewLayoutBinding(@NonNull View rootView,
      @NonNull RecyclerView addonList,
      @NonNull TextView addonsSelectionState) {
    this.rootView = rootView;
    this.addonList = addonList;
    this.addonsSelectionState = addonsSelectionState;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EcsuperViewAddonsPreviewLayoutBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.ecsuper_view_addons_preview_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static EcsuperViewAddonsPreviewLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.addon_list;
      // findChildViewById returns null when rootView is not a ViewGroup, so binding a plain view
      // reports addon_list as missing.
      RecyclerView addonList = ViewBindings.findChildViewById(rootView, id);
      if (addonList == null) {
        break missingId;
      }

      // Checked only after addon_list was found, so if both views are missing only addon_list is
      // reported.
      id = R.id.addons_selection_state;
      TextView addonsSelectionState = ViewBindings.findChildViewById(rootView, id);
      if (addonsSelectionState == null) {
        break missingId;
      }

      // No cast is made here, so any view group holding both children can serve as the root.
      return new EcsuperViewAddonsPreviewLayoutBinding(rootView, addonList, addonsSelectionState);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
