/*
 * Binds the management post row to typed fields: a LinearLayoutCompat root holding two capsule
 * buttons. Both inflate overloads pass through bind. bind looks up the buttons in order and throws
 * a NullPointerException naming the first id it cannot find. Unlike the ConstraintLayout bindings,
 * the root here must be a LinearLayoutCompat. Only bind can build an instance, so both buttons are
 * non-null.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.auction.ui.AucCapsuleButton;

public final class AucListitemMyAucManagementPostBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AucCapsuleButton btnMyaucManagementLive;

  @NonNull
  public final AucCapsuleButton btnMyaucManagementPost;

  private AucListitemMyAucManagementPostBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AucCapsuleButton btnMyaucManagementLive,
      @NonNull AucCapsuleButton btnMyaucManagementPost) {
    this.rootView = rootView;
    this.btnMyaucManagementLive = btnMyaucManagementLive;
    this.btnMyaucManagementPost = btnMyaucManagementPost;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemMyAucManagementPostBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container; use the three-argument
    // form when a parent is available.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemMyAucManagementPostBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and then added by hand, so the returned root is the
    // inflated view itself; if attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.auc_listitem_my_auc_management_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemMyAucManagementPostBinding bind(@NonNull View rootView) {
    // On the first missing child, break out with its id for the error message.
    int id;
    // The live button is checked first. If both buttons are missing, the message names
    // btn_myauc_management_live.
    missingId: {
      id = R.id.btn_myauc_management_live;
      AucCapsuleButton btnMyaucManagementLive = ViewBindings.findChildViewById(rootView, id);
      if (btnMyaucManagementLive == null) {
        break missingId;
      }

      id = R.id.btn_myauc_management_post;
      AucCapsuleButton btnMyaucManagementPost = ViewBindings.findChildViewById(rootView, id);
      if (btnMyaucManagementPost == null) {
        break missingId;
      }

      // A root of any other type throws ClassCastException here, after both lookups have
      // succeeded.
      return new AucListitemMyAucManagementPostBinding((LinearLayoutCompat) rootView,
          btnMyaucManagementLive, btnMyaucManagementPost);
    }
    // The failing id is turned into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
