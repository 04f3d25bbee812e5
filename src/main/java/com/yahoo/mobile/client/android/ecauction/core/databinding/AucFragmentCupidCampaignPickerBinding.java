/*
 * Holds typed references to the views of the cupid campaign picker layout, a ConstraintLayout with
 * a header, close icon, title, divider, list, submit button and loader. inflate builds the tree
 * and passes its root to bind, which checks seven child IDs in order. The included loader is
 * wrapped in its own AucLoadingDefaultBinding, so callers reach its views through that nested
 * binding. A missing child stops binding with a NullPointerException naming its resource ID, and
 * no instance is produced.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

public final class AucFragmentCupidCampaignPickerBinding implements ViewBinding {
  /**
   * Layout root exposed through getRoot; all other fields are public and final, set once by the
   * private constructor.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CapsuleButton cbCupidCampaignPickerSubmit;

  /**
   * Typed only as View, so any widget carrying this ID satisfies the lookup.
   */
  @NonNull
  public final View dividerCupidCampaignPicker;

  @NonNull
  public final ImageView ivCupidCampaignPickerClose;

  /**
   * Nested binding over the included loading view rather than the view itself.
   */
  @NonNull
  public final AucLoadingDefaultBinding loaderCupidCampaignPicker;

  @NonNull
  public final RecyclerView rvCupidCampaignPicker;

  @NonNull
  public final TextView tvCupidCampaignPickerTitle;

  @NonNull
  public final LinearLayout vgCupidCampaignPickerHeader;

  private AucFragmentCupidCampaignPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull CapsuleButton cbCupidCampaignPickerSubmit,
      @NonNull View dividerCupidCampaignPicker, @NonNull ImageView ivCupidCampaignPickerClose,
      @NonNull AucLoadingDefaultBinding loaderCupidCampaignPicker,
      @NonNull RecyclerView rvCupidCampaignPicker,
      @NonNull TextView tvCupidCampaignPickerTitle,
      @NonNull LinearLayout vgCupidCampaignPickerHeader) {
    this.rootView = rootView;
    this.cbCupidCampaignPickerSubmit = cbCupidCampaignPickerSubmit;
    this.dividerCupidCampaignPicker = dividerCupidCampaignPicker;
    this.ivCupidCampaignPickerClose = ivCupidCampaignPickerClose;
    this.loaderCupidCampaignPicker = loaderCupidCampaignPicker;
    this.rvCupidCampaignPicker = rvCupidCampaignPicker;
    this.tvCupidCampaignPickerTitle = tvCupidCampaignPickerTitle;
    this.vgCupidCampaignPickerHeader = vgCupidCampaignPickerHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentCupidCampaignPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller adds the returned root later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentCupidCampaignPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params; with attachToRoot false it returns the
    // layout root, and a true attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.auc_fragment_cupid_campaign_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentCupidCampaignPickerBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below, reporting its ID.
    int id;
    missingId: {
      id = R.id.cb_cupid_campaign_picker_submit;
      CapsuleButton cbCupidCampaignPickerSubmit = ViewBindings.findChildViewById(rootView, id);
      if (cbCupidCampaignPickerSubmit == null) {
        break missingId;
      }

      // Matches the View-typed field, so this check only tests that the ID exists somewhere under
      // the root.
      id = R.id.divider_cupid_campaign_picker;
      View dividerCupidCampaignPicker = ViewBindings.findChildViewById(rootView, id);
      if (dividerCupidCampaignPicker == null) {
        break missingId;
      }

      id = R.id.iv_cupid_campaign_picker_close;
      ImageView ivCupidCampaignPickerClose = ViewBindings.findChildViewById(rootView, id);
      if (ivCupidCampaignPickerClose == null) {
        break missingId;
      }

      id = R.id.loader_cupid_campaign_picker;
      // Found as a plain View first; the typed wrapper is created only after the null check
      // passes.
      View loaderCupidCampaignPicker = ViewBindings.findChildViewById(rootView, id);
      if (loaderCupidCampaignPicker == null) {
        break missingId;
      }
      // The nested bind runs in the middle of the sequence, so it happens before the list, title
      // and header checks; if one of those fails later, this nested binding is simply dropped with
      // the rest.
      AucLoadingDefaultBinding binding_loaderCupidCampaignPicker = AucLoadingDefaultBinding.bind(loaderCupidCampaignPicker);

      id = R.id.rv_cupid_campaign_picker;
      RecyclerView rvCupidCampaignPicker = ViewBindings.findChildViewById(rootView, id);
      if (rvCupidCampaignPicker == null) {
        break missingId;
      }

      id = R.id.tv_cupid_campaign_picker_title;
      TextView tvCupidCampaignPickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCupidCampaignPickerTitle == null) {
        break missingId;
      }

      id = R.id.vg_cupid_campaign_picker_header;
      LinearLayout vgCupidCampaignPickerHeader = ViewBindings.findChildViewById(rootView, id);
      if (vgCupidCampaignPickerHeader == null) {
        break missingId;
      }

      // All seven lookups succeeded; the cast needs a ConstraintLayout root or throws
      // ClassCastException.
      return new AucFragmentCupidCampaignPickerBinding((ConstraintLayout) rootView,
          cbCupidCampaignPickerSubmit, dividerCupidCampaignPicker, ivCupidCampaignPickerClose,
          binding_loaderCupidCampaignPicker, rvCupidCampaignPicker, tvCupidCampaignPickerTitle,
          vgCupidCampaignPickerHeader);
    }
    // Example: if only vg_cupid_campaign_picker_header is missing, the first six checks pass and
    // the message names that ID as given by getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
