/*
 * Binds a list item laid out as a LinearLayout holding an image and a text label, exposing the
 * ECSuperImageView, the TextView and the root itself, again, as llAnyDoor. inflate creates the
 * view and passes it to bind. bind looks up the two children and throws with the resource name of
 * the first one that is absent.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucListitemCmsAnyDoorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ECSuperImageView ivAnyDoor;

  @NonNull
  public final LinearLayout llAnyDoor;

  @NonNull
  public final TextView tvAnyDoor;

  private AucListitemCmsAnyDoorBinding(@NonNull LinearLayout rootView,
      @NonNull ECSuperImageView ivAnyDoor, @NonNull LinearLayout llAnyDoor,
      @NonNull TextView tvAnyDoor) {
    this.rootView = rootView;
    this.ivAnyDoor = ivAnyDoor;
    this.llAnyDoor = llAnyDoor;
    this.tvAnyDoor = tvAnyDoor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemCmsAnyDoorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemCmsAnyDoorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the item root; attaching happens below and needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.auc_listitem_cms_any_door, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemCmsAnyDoorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_any_door;
      ECSuperImageView ivAnyDoor = ViewBindings.findChildViewById(rootView, id);
      if (ivAnyDoor == null) {
        break missingId;
      }

      // The root serves as llAnyDoor without a lookup, and this cast sits between the two lookups,
      // so a root that is not a LinearLayout is only detected after iv_any_door has been found.
      LinearLayout llAnyDoor = (LinearLayout) rootView;

      id = R.id.tv_any_door;
      TextView tvAnyDoor = ViewBindings.findChildViewById(rootView, id);
      if (tvAnyDoor == null) {
        break missingId;
      }

      return new AucListitemCmsAnyDoorBinding((LinearLayout) rootView, ivAnyDoor, llAnyDoor,
          tvAnyDoor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
