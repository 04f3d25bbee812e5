/*
 * Gives typed access to the store-share layout. Under a LinearLayout root it holds a divider
 * LinearLayout, a FrameLayout for the QR code, a share Button, the store icon and the QR code
 * ImageView. Both inflate overloads create the tree and pass it to bind. bind finds all five
 * children by id, in order, before constructing the object. The first child that cannot be found
 * stops binding and is named in the thrown exception.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView;

public final class StoFragmentStoreShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout optionDivider;

  @NonNull
  public final FrameLayout qrcodeContainer;

  @NonNull
  public final Button shareSmartUrl;

  @NonNull
  public final StoImageView storeIcon;

  @NonNull
  public final ImageView storeQrcode;

  private StoFragmentStoreShareBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout optionDivider, @NonNull FrameLayout qrcodeContainer,
      @NonNull Button shareSmartUrl, @NonNull StoImageView storeIcon,
      @NonNull ImageView storeQrcode) {
    this.rootView = rootView;
    this.optionDivider = optionDivider;
    this.qrcodeContainer = qrcodeContainer;
    this.shareSmartUrl = shareSmartUrl;
    this.storeIcon = storeIcon;
    this.storeQrcode = storeQrcode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentStoreShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentStoreShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build matching layout params while leaving the root
    // detached. The addView below attaches it only on request, and then parent must be non-null.
    View root = inflater.inflate(R.layout.sto_fragment_store_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentStoreShareBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so at any break it names the view that was not found.
    // For example, with store_icon missing, share_smart_url has already been checked and
    // store_qrcode is never looked up.
    missingId: {
      id = R.id.option_divider;
      LinearLayout optionDivider = rootView.findViewById(id);
      if (optionDivider == null) {
        break missingId;
      }

      id = R.id.qrcode_container;
      FrameLayout qrcodeContainer = rootView.findViewById(id);
      if (qrcodeContainer == null) {
        break missingId;
      }

      id = R.id.share_smart_url;
      Button shareSmartUrl = rootView.findViewById(id);
      if (shareSmartUrl == null) {
        break missingId;
      }

      id = R.id.store_icon;
      StoImageView storeIcon = rootView.findViewById(id);
      if (storeIcon == null) {
        break missingId;
      }

      id = R.id.store_qrcode;
      ImageView storeQrcode = rootView.findViewById(id);
      if (storeQrcode == null) {
        break missingId;
      }

      // All five children were found by this point. The root cast to LinearLayout is the last step
      // that can fail, with ClassCastException.
      return new StoFragmentStoreShareBinding((LinearLayout) rootView, optionDivider,
          qrcodeContainer, shareSmartUrl, storeIcon, storeQrcode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
