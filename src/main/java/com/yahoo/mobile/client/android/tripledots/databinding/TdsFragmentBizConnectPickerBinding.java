/*
 * Connects the views of the tds_fragment_biz_connect_picker layout to typed, non-null fields so
 * callers avoid repeated lookups. Both inflate overloads build the view tree and hand its root to
 * bind. bind finds each required child by ID, stops at the first one that is absent and throws,
 * and otherwise creates the instance through the private constructor. Every field is final and set
 * once, so an instance holds the views of exactly one inflated tree.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_biz_connect_picker layout.
 */
public final class TdsFragmentBizConnectPickerBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and exposed through getRoot. bind casts the view it
   * receives to ConstraintLayout, so a layout whose root is another type fails there with
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton tdsBtnLogOut;

  @NonNull
  public final View tdsContainerMask;

  @NonNull
  public final ImageView tdsIvAvatar;

  @NonNull
  public final ImageView tdsIvBroadcast;

  @NonNull
  public final ImageView tdsIvChannelBadge;

  @NonNull
  public final ImageView tdsIvClose;

  @NonNull
  public final ImageView tdsIvQrCode;

  @NonNull
  public final ImageView tdsIvSettings;

  @NonNull
  public final ImageView tdsIvShare;

  @NonNull
  public final View tdsLoadingMask;

  @NonNull
  public final RecyclerView tdsRecyclerview;

  @NonNull
  public final SwitchCompat tdsSwitch;

  @NonNull
  public final TextView tdsTvChannelName;

  @NonNull
  public final TextView tdsTvInactive;

  /**
   * Holds the stub itself. Once the stub is inflated it leaves the hierarchy, yet this field still
   * points at the stub rather than at the inflated view, so the result of ViewStub.inflate has to
   * be kept separately.
   */
  @NonNull
  public final ViewStub tdsViewStubLoading;

  private TdsFragmentBizConnectPickerBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton tdsBtnLogOut, @NonNull View tdsContainerMask, @NonNull ImageView tdsIvAvatar, @NonNull ImageView tdsIvBroadcast, @NonNull ImageView tdsIvChannelBadge, @NonNull ImageView tdsIvClose, @NonNull ImageView tdsIvQrCode, @NonNull ImageView tdsIvSettings, @NonNull ImageView tdsIvShare, @NonNull View tdsLoadingMask, @NonNull RecyclerView tdsRecyclerview, @NonNull SwitchCompat tdsSwitch, @NonNull TextView tdsTvChannelName, @NonNull TextView tdsTvInactive, @NonNull ViewStub tdsViewStubLoading) {
    this.rootView = rootView;
    this.tdsBtnLogOut = tdsBtnLogOut;
    this.tdsContainerMask = tdsContainerMask;
    this.tdsIvAvatar = tdsIvAvatar;
    this.tdsIvBroadcast = tdsIvBroadcast;
    this.tdsIvChannelBadge = tdsIvChannelBadge;
    this.tdsIvClose = tdsIvClose;
    this.tdsIvQrCode = tdsIvQrCode;
    this.tdsIvSettings = tdsIvSettings;
    this.tdsIvShare = tdsIvShare;
    this.tdsLoadingMask = tdsLoadingMask;
    this.tdsRecyclerview = tdsRecyclerview;
    this.tdsSwitch = tdsSwitch;
    this.tdsTvChannelName = tdsTvChannelName;
    this.tdsTvInactive = tdsTvInactive;
    this.tdsViewStubLoading = tdsViewStubLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout_ attributes on the layout's root element have no parent
   * to produce LayoutParams from and are not applied.
   */
  @NonNull
  public static TdsFragmentBizConnectPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A given parent is used to build the root's LayoutParams. attachToParent set to true requires a
   * non-null parent, because addView is called on it.
   */
  @NonNull
  public static TdsFragmentBizConnectPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater so it returns the layout's own root instead of parent.
    // Attaching is then done by hand below, which guarantees that bind receives the new root.
    View root = inflater.inflate(R.layout.tds_fragment_biz_connect_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a view already inflated from this layout and looks up each required child in a fixed
   * order.
   */
  @NonNull
  public static TdsFragmentBizConnectPickerBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup. When a lookup breaks out of the labelled block, id
    // therefore still holds the ID that was not found.
    int id;
    // Leaving this block with break skips the constructor and reaches the error path. Reaching the
    // end of the block means all fifteen children were found.
    missingId: {
      id = R.id.tds_btn_log_out;
      // findChildViewById searches the views under rootView and returns null when none has the ID.
      // Its generic result is assigned to the declared type, so a view of another class with this
      // ID fails with ClassCastException.
      MaterialButton tdsBtnLogOut = ViewBindings.findChildViewById(rootView, id);
      if (tdsBtnLogOut == null) {
        break missingId;
      }

      id = R.id.tds_container_mask;
      View tdsContainerMask = ViewBindings.findChildViewById(rootView, id);
      if (tdsContainerMask == null) {
        break missingId;
      }

      id = R.id.tds_iv_avatar;
      ImageView tdsIvAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvAvatar == null) {
        break missingId;
      }

      id = R.id.tds_iv_broadcast;
      ImageView tdsIvBroadcast = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvBroadcast == null) {
        break missingId;
      }

      id = R.id.tds_iv_channel_badge;
      ImageView tdsIvChannelBadge = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvChannelBadge == null) {
        break missingId;
      }

      id = R.id.tds_iv_close;
      ImageView tdsIvClose = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvClose == null) {
        break missingId;
      }

      id = R.id.tds_iv_qr_code;
      ImageView tdsIvQrCode = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvQrCode == null) {
        break missingId;
      }

      id = R.id.tds_iv_settings;
      ImageView tdsIvSettings = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvSettings == null) {
        break missingId;
      }

      id = R.id.tds_iv_share;
      ImageView tdsIvShare = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvShare == null) {
        break missingId;
      }

      id = R.id.tds_loading_mask;
      View tdsLoadingMask = ViewBindings.findChildViewById(rootView, id);
      if (tdsLoadingMask == null) {
        break missingId;
      }

      id = R.id.tds_recyclerview;
      RecyclerView tdsRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (tdsRecyclerview == null) {
        break missingId;
      }

      id = R.id.tds_switch;
      SwitchCompat tdsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tdsSwitch == null) {
        break missingId;
      }

      id = R.id.tds_tv_channel_name;
      TextView tdsTvChannelName = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvChannelName == null) {
        break missingId;
      }

      id = R.id.tds_tv_inactive;
      TextView tdsTvInactive = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvInactive == null) {
        break missingId;
      }

      id = R.id.tds_view_stub_loading;
      ViewStub tdsViewStubLoading = ViewBindings.findChildViewById(rootView, id);
      if (tdsViewStubLoading == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view.
      return new TdsFragmentBizConnectPickerBinding((ConstraintLayout) rootView, tdsBtnLogOut, tdsContainerMask, tdsIvAvatar, tdsIvBroadcast, tdsIvChannelBadge, tdsIvClose, tdsIvQrCode, tdsIvSettings, tdsIvShare, tdsLoadingMask, tdsRecyclerview, tdsSwitch, tdsTvChannelName, tdsTvInactive, tdsViewStubLoading);
    }
    // getResourceName turns the numeric ID into its package:type/entry form. For example, a
    // missing tds_iv_close is reported by that name rather than as an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view in lookup order is reported, because the views after it are
    // never searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
