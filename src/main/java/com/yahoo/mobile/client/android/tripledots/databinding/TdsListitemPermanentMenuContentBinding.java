/*
 * Binds the tds_listitem_permanent_menu_content layout resource: an icon ImageView, an action
 * TextView and a CardView icon container, under a ConstraintLayout root. inflate builds the tree
 * and passes it to bind. bind looks up the three children in order, and the private constructor
 * stores them once all are found. The first missing id ends binding with a NullPointerException
 * that names it.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.cardview.widget.CardView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_listitem_permanent_menu_content layout.
 */
public final class TdsListitemPermanentMenuContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tdsIvPermanentMenuIcon;

  @NonNull
  public final TextView tdsTvPermanentMenuAction;

  /**
   * Must be an androidx CardView; a view of another class under
   * tds_vg_permanent_menu_icon_container fails the typed assignment in bind.
   */
  @NonNull
  public final CardView tdsVgPermanentMenuIconContainer;

  private TdsListitemPermanentMenuContentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView tdsIvPermanentMenuIcon, @NonNull TextView tdsTvPermanentMenuAction, @NonNull CardView tdsVgPermanentMenuIconContainer) {
    this.rootView = rootView;
    this.tdsIvPermanentMenuIcon = tdsIvPermanentMenuIcon;
    this.tdsTvPermanentMenuAction = tdsTvPermanentMenuAction;
    this.tdsVgPermanentMenuIconContainer = tdsVgPermanentMenuIconContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsListitemPermanentMenuContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root carries no parent layout params until the caller
    // attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsListitemPermanentMenuContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's root is returned. A true attachToParent needs a
    // non-null parent for the addView below.
    View root = inflater.inflate(R.layout.tds_listitem_permanent_menu_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsListitemPermanentMenuContentBinding bind(@NonNull View rootView) {
    // Lookups run icon, action, then container, and stop at the first null. id holds the id last
    // tried, which the error path reports.
    int id;
    missingId: {
      id = R.id.tds_iv_permanent_menu_icon;
      ImageView tdsIvPermanentMenuIcon = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvPermanentMenuIcon == null) {
        break missingId;
      }

      id = R.id.tds_tv_permanent_menu_action;
      TextView tdsTvPermanentMenuAction = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvPermanentMenuAction == null) {
        break missingId;
      }

      id = R.id.tds_vg_permanent_menu_icon_container;
      CardView tdsVgPermanentMenuIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsVgPermanentMenuIconContainer == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; rootView must be a ConstraintLayout or this
      // cast throws ClassCastException.
      return new TdsListitemPermanentMenuContentBinding((ConstraintLayout) rootView, tdsIvPermanentMenuIcon, tdsTvPermanentMenuAction, tdsVgPermanentMenuIconContainer);
    }
    // Converts the failed id to its package:type/entry name. For example, if only the container is
    // absent, two lookups succeed and tds_vg_permanent_menu_icon_container is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
