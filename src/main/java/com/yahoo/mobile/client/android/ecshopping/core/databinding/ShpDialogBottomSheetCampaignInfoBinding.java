/*
 * Holds direct references to the views of the campaign info bottom sheet, so callers need no
 * repeated id lookups. inflate builds the view tree and hands it to bind. bind finds each required
 * child by id and wraps the nested bottom bar in its own binding. It returns a holder whose fields
 * are all set, and a layout missing any required id makes bind throw instead of returning a
 * partial holder.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.ecshopping.core.R;

/**
 * Handles for shp_dialog_bottom_sheet_campaign_info.
 */
public final class ShpDialogBottomSheetCampaignInfoBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot; it is typed LinearLayout because bind casts the
   * given root to it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView campaignInfoTitle;

  @NonNull
  public final TextView campaignInfoTimeDuration;

  @NonNull
  public final TextView campaignInfoCampaignDescriptionContent;

  @NonNull
  public final ImageView campaignInfoGiftIcon;

  @NonNull
  public final TextView campaignInfoGiftTitle;

  @NonNull
  public final TextView campaignInfoGiftDescription;

  /**
   * The bottom bar is a nested layout, so it is held as its own binding rather than a plain view,
   * and its children are reached through that binding.
   */
  @NonNull
  public final ShpDialogBottomSheetItempageBottomBarBinding bottomBar;

  /**
   * Private: instances come only from bind, after every argument has been found.
   */
  private ShpDialogBottomSheetCampaignInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView dialogTitle, @NonNull ImageView close, @NonNull TextView campaignInfoTitle, @NonNull TextView campaignInfoTimeDuration, @NonNull TextView campaignInfoCampaignDescriptionContent, @NonNull ImageView campaignInfoGiftIcon, @NonNull TextView campaignInfoGiftTitle, @NonNull TextView campaignInfoGiftDescription, @NonNull ShpDialogBottomSheetItempageBottomBarBinding bottomBar) {
    this.rootView = rootView;
    this.dialogTitle = dialogTitle;
    this.close = close;
    this.campaignInfoTitle = campaignInfoTitle;
    this.campaignInfoTimeDuration = campaignInfoTimeDuration;
    this.campaignInfoCampaignDescriptionContent = campaignInfoCampaignDescriptionContent;
    this.campaignInfoGiftIcon = campaignInfoGiftIcon;
    this.campaignInfoGiftTitle = campaignInfoGiftTitle;
    this.campaignInfoGiftDescription = campaignInfoGiftDescription;
    this.bottomBar = bottomBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpDialogBottomSheetCampaignInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller must add the root to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpDialogBottomSheetCampaignInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout params are resolved against it, but attach is
    // false here because attaching is done by hand below.
    View root = inflater.inflate(R.layout.shp_dialog_bottom_sheet_campaign_info, parent, false);
    // With attachToParent true the parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpDialogBottomSheetCampaignInfoBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    missingId: {
      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.campaign_info_title;
      TextView campaignInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (campaignInfoTitle == null) {
        break missingId;
      }

      id = R.id.campaign_info_time_duration;
      TextView campaignInfoTimeDuration = ViewBindings.findChildViewById(rootView, id);
      if (campaignInfoTimeDuration == null) {
        break missingId;
      }

      id = R.id.campaign_info_campaign_description_content;
      TextView campaignInfoCampaignDescriptionContent = ViewBindings.findChildViewById(rootView, id);
      if (campaignInfoCampaignDescriptionContent == null) {
        break missingId;
      }

      id = R.id.campaign_info_gift_icon;
      ImageView campaignInfoGiftIcon = ViewBindings.findChildViewById(rootView, id);
      if (campaignInfoGiftIcon == null) {
        break missingId;
      }

      id = R.id.campaign_info_gift_title;
      TextView campaignInfoGiftTitle = ViewBindings.findChildViewById(rootView, id);
      if (campaignInfoGiftTitle == null) {
        break missingId;
      }

      id = R.id.campaign_info_gift_description;
      TextView campaignInfoGiftDescription = ViewBindings.findChildViewById(rootView, id);
      if (campaignInfoGiftDescription == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      View bottomBarView = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarView == null) {
        break missingId;
      }
      // Only the bottom bar's root is checked for presence here; its inner views are left to the
      // nested bind call.
      ShpDialogBottomSheetItempageBottomBarBinding bottomBar = ShpDialogBottomSheetItempageBottomBarBinding.bind(bottomBarView);

      // Reached only when all nine lookups found their view. The cast throws ClassCastException if
      // bind is given a root that is not a LinearLayout.
      return new ShpDialogBottomSheetCampaignInfoBinding((LinearLayout) rootView, dialogTitle, close, campaignInfoTitle, campaignInfoTimeDuration, campaignInfoCampaignDescriptionContent, campaignInfoGiftIcon, campaignInfoGiftTitle, campaignInfoGiftDescription, bottomBar);
    }
    // id still holds the step that broke out, so the message carries that resource's name rather
    // than a bare number. For example, a missing close button names the close id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
