/*
 * Binds the sto_item_freebie layout, a LinearLayout holding an ECSuperImageView and a TextView, to
 * typed public fields. bind checks freebie_image and then freebie_title, stops at the first one
 * that is absent and throws an exception naming it. Only when both views are found does it cast
 * the root and build the binding.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

@SuppressWarnings("ALL")
public final class StoItemFreebieBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ECSuperImageView freebieImage;

  @NonNull
  public final TextView freebieTitle;

  private StoItemFreebieBinding(@NonNull LinearLayout rootView,
      @NonNull ECSuperImageView freebieImage, @NonNull TextView freebieTitle) {
    this.rootView = rootView;
    this.freebieImage = freebieImage;
    this.freebieTitle = freebieTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemFreebieBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemFreebieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_item_freebie, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemFreebieBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.freebie_image;
      // The type of the assignment target fixes the generic return type, so a view with this id
      // that is not an ECSuperImageView fails with ClassCastException instead of returning null.
      ECSuperImageView freebieImage = ViewBindings.findChildViewById(rootView, id);
      if (freebieImage == null) {
        break missingId;
      }

      // id is reassigned before each lookup so the error path reports the right view. If the image
      // is found but freebie_title is not, id still holds R.id.freebie_title when the block is
      // left.
      id = R.id.freebie_title;
      TextView freebieTitle = ViewBindings.findChildViewById(rootView, id);
      if (freebieTitle == null) {
        break missingId;
      }

      return new StoItemFreebieBinding((LinearLayout) rootView, freebieImage, freebieTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
