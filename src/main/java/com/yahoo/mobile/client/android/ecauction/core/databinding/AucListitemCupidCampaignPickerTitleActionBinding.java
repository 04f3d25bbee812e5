/*
 * Inflates or binds the auc_listitem_cupid_campaign_picker_title_action layout and keeps its
 * ConstraintLayout root plus one TextView found by id. Both inflate overloads pass the new view to
 * bind. Bind throws if the TextView is absent and otherwise builds the binding, so the public
 * field is never null.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucListitemCupidCampaignPickerTitleActionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvCupidCampaignPickerCreatedCampaign;

  private AucListitemCupidCampaignPickerTitleActionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvCupidCampaignPickerCreatedCampaign) {
    this.rootView = rootView;
    this.tvCupidCampaignPickerCreatedCampaign = tvCupidCampaignPickerCreatedCampaign;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemCupidCampaignPickerTitleActionBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent the inflater cannot build layout params for the root, so the root's layout_
    // attributes are not applied until a later parent assigns its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemCupidCampaignPickerTitleActionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so layout params can be built for it; attaching is done by hand, and a
    // null parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.auc_listitem_cupid_campaign_picker_title_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemCupidCampaignPickerTitleActionBinding bind(@NonNull View rootView) {
    // With a single required view there is no labelled block: the check and the throw sit inline.
    // The message names the id through getResourceName.
    int id = R.id.tv_cupid_campaign_picker_created_campaign;
    TextView tvCupidCampaignPickerCreatedCampaign = ViewBindings.findChildViewById(rootView, id);
    if (tvCupidCampaignPickerCreatedCampaign == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast to ConstraintLayout runs after the lookup, so a root of another class throws
    // ClassCastException only when the TextView was found.
    return new AucListitemCupidCampaignPickerTitleActionBinding((ConstraintLayout) rootView,
        tvCupidCampaignPickerCreatedCampaign);
  }
}
