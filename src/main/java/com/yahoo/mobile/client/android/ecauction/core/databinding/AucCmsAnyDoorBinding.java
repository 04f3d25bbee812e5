/*
 * Binds the CMS any-door layout: a ConstraintLayout root that also serves as clCmsAnyDoor, holding
 * an ECSuperImageView background, a RecyclerView and two plain Views, viewScrollAnchor and
 * viewScrollBg. inflate produces the view tree and bind fills the fields. bind checks the four
 * child views in order and throws a NullPointerException that names the first missing ID.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucCmsAnyDoorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind assigns it by casting the root rather than by a lookup, so it
   * can never be reported missing.
   */
  @NonNull
  public final ConstraintLayout clCmsAnyDoor;

  @NonNull
  public final ECSuperImageView cmsAnyDoorBackground;

  @NonNull
  public final RecyclerView rvCmsAnyDoor;

  @NonNull
  public final View viewScrollAnchor;

  @NonNull
  public final View viewScrollBg;

  private AucCmsAnyDoorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clCmsAnyDoor, @NonNull ECSuperImageView cmsAnyDoorBackground,
      @NonNull RecyclerView rvCmsAnyDoor, @NonNull View viewScrollAnchor,
      @NonNull View viewScrollBg) {
    this.rootView = rootView;
    this.clCmsAnyDoor = clCmsAnyDoor;
    this.cmsAnyDoorBackground = cmsAnyDoorBackground;
    this.rvCmsAnyDoor = rvCmsAnyDoor;
    this.viewScrollAnchor = viewScrollAnchor;
    this.viewScrollBg = viewScrollBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucCmsAnyDoorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucCmsAnyDoorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent informs layout parameters only. Attachment is the explicit addView step, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.auc_cms_any_door, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucCmsAnyDoorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any ID is assigned, so it cannot break out of the block. A root of
      // the wrong type throws ClassCastException instead of the missing-view error.
      ConstraintLayout clCmsAnyDoor = (ConstraintLayout) rootView;

      id = R.id.cms_any_door_background;
      ECSuperImageView cmsAnyDoorBackground = ViewBindings.findChildViewById(rootView, id);
      if (cmsAnyDoorBackground == null) {
        break missingId;
      }

      id = R.id.rv_cms_any_door;
      RecyclerView rvCmsAnyDoor = ViewBindings.findChildViewById(rootView, id);
      if (rvCmsAnyDoor == null) {
        break missingId;
      }

      id = R.id.view_scroll_anchor;
      // Typed as a plain View, so any view type carrying this ID satisfies the lookup.
      View viewScrollAnchor = ViewBindings.findChildViewById(rootView, id);
      if (viewScrollAnchor == null) {
        break missingId;
      }

      id = R.id.view_scroll_bg;
      View viewScrollBg = ViewBindings.findChildViewById(rootView, id);
      if (viewScrollBg == null) {
        break missingId;
      }

      return new AucCmsAnyDoorBinding((ConstraintLayout) rootView, clCmsAnyDoor,
          cmsAnyDoorBackground, rvCmsAnyDoor, viewScrollAnchor, viewScrollBg);
    }
    // Example: if rv_cms_any_door is absent, the background lookup has already succeeded, id holds
    // R.id.rv_cms_any_door, and that resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
