/*
 * Binds a layout whose views are inflated straight into a container the caller provides, so that
 * container becomes the binding's root. There is no detached inflate: the content needs a parent
 * to live in. bind then runs on that parent and looks up the icon, the text and their content
 * group among its descendants.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

/**
 * Binding for auc_ui_layout_capsule_button, merged into the capsule button: its content group with the icon and the text.
 */
public final class AucUiLayoutCapsuleButtonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivAucCapsuleButtonIcon;

  @NonNull
  public final TextView tvAucCapsuleButtonContent;

  @NonNull
  public final ConstraintLayout vgAucCapsuleButtonContent;

  private AucUiLayoutCapsuleButtonBinding(@NonNull View rootView,
      @NonNull ImageView ivAucCapsuleButtonIcon,
      @NonNull TextView tvAucCapsuleButtonContent,
      @NonNull ConstraintLayout vgAucCapsuleButtonContent) {
    this.rootView = rootView;
    this.ivAucCapsuleButtonIcon = ivAucCapsuleButtonIcon;
    this.tvAucCapsuleButtonContent = tvAucCapsuleButtonContent;
    this.vgAucCapsuleButtonContent = vgAucCapsuleButtonContent;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AucUiLayoutCapsuleButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent with the message parent before the inflater runs, because this layout
    // has nowhere else to go.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent. bind is therefore called on
    // parent itself, and the binding's root is the container, not a new view.
    inflater.inflate(R.layout.auc_ui_layout_capsule_button, parent);
    return bind(parent);
  }

  @NonNull
  public static AucUiLayoutCapsuleButtonBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run as icon, text, then content group. id is updated before each one, so the error
    // names the first view missing from the parent's descendants.
    missingId: {
      id = R.id.iv_auc_capsule_button_icon;
      ImageView ivAucCapsuleButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAucCapsuleButtonIcon == null) {
        break missingId;
      }

      id = R.id.tv_auc_capsule_button_content;
      TextView tvAucCapsuleButtonContent = ViewBindings.findChildViewById(rootView, id);
      if (tvAucCapsuleButtonContent == null) {
        break missingId;
      }

      id = R.id.vg_auc_capsule_button_content;
      ConstraintLayout vgAucCapsuleButtonContent = ViewBindings.findChildViewById(rootView, id);
      if (vgAucCapsuleButtonContent == null) {
        break missingId;
      }

      // rootView is kept as a plain View with no cast, so any container type passed as parent
      // works as the root.
      return new AucUiLayoutCapsuleButtonBinding(rootView, ivAucCapsuleButtonIcon, tvAucCapsuleButtonContent, vgAucCapsuleButtonContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
