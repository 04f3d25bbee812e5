/*
 * Binds the auc_fragment_notification_center layout, a FrameLayout root with a fragment container
 * and a ViewStub, to typed fields. inflate passes the new tree to bind. bind looks up both ids in
 * order and throws a NullPointerException naming the first one it cannot find.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentNotificationCenterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A plain FrameLayout found by id; the binding only holds the reference and places nothing in
   * it.
   */
  @NonNull
  public final FrameLayout fragmentContainerNotificationCenter;

  /**
   * Reference to the stub as found at bind time. Once a ViewStub is inflated it is replaced in the
   * hierarchy, so this field keeps pointing at the stub, not at the inflated content.
   */
  @NonNull
  public final ViewStub vsNotificationHelp;

  private AucFragmentNotificationCenterBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentContainerNotificationCenter,
      @NonNull ViewStub vsNotificationHelp) {
    this.rootView = rootView;
    this.fragmentContainerNotificationCenter = fragmentContainerNotificationCenter;
    this.vsNotificationHelp = vsNotificationHelp;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentNotificationCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentNotificationCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_fragment_notification_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentNotificationCenterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fragment_container_notification_center;
      FrameLayout fragmentContainerNotificationCenter = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerNotificationCenter == null) {
        break missingId;
      }

      // bind has to run before the stub is inflated. An inflated stub removes itself from the
      // tree, so this lookup would normally return null and bind would throw.
      id = R.id.vs_notification_help;
      ViewStub vsNotificationHelp = ViewBindings.findChildViewById(rootView, id);
      if (vsNotificationHelp == null) {
        break missingId;
      }

      return new AucFragmentNotificationCenterBinding((FrameLayout) rootView,
          fragmentContainerNotificationCenter, vsNotificationHelp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
