/*
 * Binds the voucher-detail instruction layout to final typed fields: a ScrollView root holding a
 * GridLayout, two custom JustifiedTextView labels and sixteen text views. Callers either go
 * through an inflate overload, which feeds the new tree to bind, or call bind directly on an
 * already inflated root. bind checks the nineteen ids one at a time in a fixed order and
 * constructs the binding only when every lookup finds a view. The first failure ends the search
 * and becomes a NullPointerException carrying that view's resource name. No field changes after
 * construction, so a binding stays tied to the tree it was made from.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.JustifiedTextView;

public final class StoFragmentVoucherDetailInstructionBinding implements ViewBinding {
  /**
   * Held as the concrete ScrollView so getRoot can return that type without a cast at the call
   * site.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Typed as GridLayout, so a view of any other class under this id makes bind throw
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final GridLayout escrowData;

  @NonNull
  public final TextView escrowTitle;

  @NonNull
  public final TextView prizeDesc;

  @NonNull
  public final TextView prizeDescTitle;

  @NonNull
  public final TextView textInstruction;

  @NonNull
  public final TextView voucherAddress;

  @NonNull
  public final TextView voucherAppealPhone;

  /**
   * The appeal phone is bound as three views: the value above, this separate colon view and the
   * label below, each required by bind.
   */
  @NonNull
  public final TextView voucherAppealPhoneColon;

  /**
   * JustifiedTextView is a custom class from the ui package; bind resolves this id to that type,
   * so the layout must declare the view with that class.
   */
  @NonNull
  public final JustifiedTextView voucherAppealPhoneLabel;

  @NonNull
  public final TextView voucherBusinessRegistrationCode;

  @NonNull
  public final TextView voucherDetailContent;

  @NonNull
  public final TextView voucherEcsrowBank;

  @NonNull
  public final TextView voucherEcsrowDuration;

  @NonNull
  public final TextView voucherEcsrowMonetary;

  @NonNull
  public final TextView voucherPersionResposible;

  @NonNull
  public final TextView voucherPublishEmail;

  @NonNull
  public final TextView voucherPublishEmailColon;

  @NonNull
  public final JustifiedTextView voucherPublishEmailLabel;

  @NonNull
  public final TextView voucherPublisher;

  /**
   * Private, so instances come only from bind, which passes all twenty arguments only after each
   * view was found non-null.
   */
  private StoFragmentVoucherDetailInstructionBinding(@NonNull ScrollView rootView,
      @NonNull GridLayout escrowData, @NonNull TextView escrowTitle, @NonNull TextView prizeDesc,
      @NonNull TextView prizeDescTitle, @NonNull TextView textInstruction,
      @NonNull TextView voucherAddress, @NonNull TextView voucherAppealPhone,
      @NonNull TextView voucherAppealPhoneColon,
      @NonNull JustifiedTextView voucherAppealPhoneLabel,
      @NonNull TextView voucherBusinessRegistrationCode,
      @NonNull TextView voucherDetailContent, @NonNull TextView voucherEcsrowBank,
      @NonNull TextView voucherEcsrowDuration, @NonNull TextView voucherEcsrowMonetary,
      @NonNull TextView voucherPersionResposible, @NonNull TextView voucherPublishEmail,
      @NonNull TextView voucherPublishEmailColon,
      @NonNull JustifiedTextView voucherPublishEmailLabel, @NonNull TextView voucherPublisher) {
    this.rootView = rootView;
    this.escrowData = escrowData;
    this.escrowTitle = escrowTitle;
    this.prizeDesc = prizeDesc;
    this.prizeDescTitle = prizeDescTitle;
    this.textInstruction = textInstruction;
    this.voucherAddress = voucherAddress;
    this.voucherAppealPhone = voucherAppealPhone;
    this.voucherAppealPhoneColon = voucherAppealPhoneColon;
    this.voucherAppealPhoneLabel = voucherAppealPhoneLabel;
    this.voucherBusinessRegistrationCode = voucherBusinessRegistrationCode;
    this.voucherDetailContent = voucherDetailContent;
    this.voucherEcsrowBank = voucherEcsrowBank;
    this.voucherEcsrowDuration = voucherEcsrowDuration;
    this.voucherEcsrowMonetary = voucherEcsrowMonetary;
    this.voucherPersionResposible = voucherPersionResposible;
    this.voucherPublishEmail = voucherPublishEmail;
    this.voucherPublishEmailColon = voucherPublishEmailColon;
    this.voucherPublishEmailLabel = voucherPublishEmailLabel;
    this.voucherPublisher = voucherPublisher;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentVoucherDetailInstructionBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent: the root is left unattached and its layout parameters are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentVoucherDetailInstructionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachToRoot so the returned view is the layout root that bind
    // expects, even when a parent is given. The parent still shapes the layout params.
    View root = inflater.inflate(R.layout.sto_fragment_voucher_detail_instruction, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here with a NullPointerException, so
      // callers must pass a parent whenever they ask to attach.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentVoucherDetailInstructionBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookups run in this order, so when several ids are absent only the first one, for example
      // escrow_data, is reported.
      id = R.id.escrow_data;
      GridLayout escrowData = ViewBindings.findChildViewById(rootView, id);
      if (escrowData == null) {
        break missingId;
      }

      id = R.id.escrow_title;
      TextView escrowTitle = ViewBindings.findChildViewById(rootView, id);
      if (escrowTitle == null) {
        break missingId;
      }

      id = R.id.prize_desc;
      TextView prizeDesc = ViewBindings.findChildViewById(rootView, id);
      if (prizeDesc == null) {
        break missingId;
      }

      id = R.id.prize_desc_title;
      TextView prizeDescTitle = ViewBindings.findChildViewById(rootView, id);
      if (prizeDescTitle == null) {
        break missingId;
      }

      id = R.id.text_instruction;
      TextView textInstruction = ViewBindings.findChildViewById(rootView, id);
      if (textInstruction == null) {
        break missingId;
      }

      id = R.id.voucher_address;
      TextView voucherAddress = ViewBindings.findChildViewById(rootView, id);
      if (voucherAddress == null) {
        break missingId;
      }

      id = R.id.voucher_appeal_phone;
      TextView voucherAppealPhone = ViewBindings.findChildViewById(rootView, id);
      if (voucherAppealPhone == null) {
        break missingId;
      }

      id = R.id.voucher_appeal_phone_colon;
      TextView voucherAppealPhoneColon = ViewBindings.findChildViewById(rootView, id);
      if (voucherAppealPhoneColon == null) {
        break missingId;
      }

      id = R.id.voucher_appeal_phone_label;
      // The generic lookup returns whatever view carries the id. Assigning it to JustifiedTextView
      // makes a view of another class fail here with ClassCastException, not with the missing-view
      // message.
      JustifiedTextView voucherAppealPhoneLabel = ViewBindings.findChildViewById(rootView, id);
      if (voucherAppealPhoneLabel == null) {
        break missingId;
      }

      id = R.id.voucher_business_registration_code;
      TextView voucherBusinessRegistrationCode = ViewBindings.findChildViewById(rootView, id);
      if (voucherBusinessRegistrationCode == null) {
        break missingId;
      }

      id = R.id.voucher_detail_content;
      TextView voucherDetailContent = ViewBindings.findChildViewById(rootView, id);
      if (voucherDetailContent == null) {
        break missingId;
      }

      id = R.id.voucher_ecsrow_bank;
      TextView voucherEcsrowBank = ViewBindings.findChildViewById(rootView, id);
      if (voucherEcsrowBank == null) {
        break missingId;
      }

      id = R.id.voucher_ecsrow_duration;
      TextView voucherEcsrowDuration = ViewBindings.findChildViewById(rootView, id);
      if (voucherEcsrowDuration == null) {
        break missingId;
      }

      id = R.id.voucher_ecsrow_monetary;
      TextView voucherEcsrowMonetary = ViewBindings.findChildViewById(rootView, id);
      if (voucherEcsrowMonetary == null) {
        break missingId;
      }

      id = R.id.voucher_persion_resposible;
      TextView voucherPersionResposible = ViewBindings.findChildViewById(rootView, id);
      if (voucherPersionResposible == null) {
        break missingId;
      }

      id = R.id.voucher_publish_email;
      TextView voucherPublishEmail = ViewBindings.findChildViewById(rootView, id);
      if (voucherPublishEmail == null) {
        break missingId;
      }

      id = R.id.voucher_publish_email_colon;
      TextView voucherPublishEmailColon = ViewBindings.findChildViewById(rootView, id);
      if (voucherPublishEmailColon == null) {
        break missingId;
      }

      id = R.id.voucher_publish_email_label;
      JustifiedTextView voucherPublishEmailLabel = ViewBindings.findChildViewById(rootView, id);
      if (voucherPublishEmailLabel == null) {
        break missingId;
      }

      id = R.id.voucher_publisher;
      TextView voucherPublisher = ViewBindings.findChildViewById(rootView, id);
      if (voucherPublisher == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups succeed; the root cast is the last check and
      // throws ClassCastException if the layout root is not a ScrollView.
      return new StoFragmentVoucherDetailInstructionBinding((ScrollView) rootView, escrowData,
          escrowTitle, prizeDesc, prizeDescTitle, textInstruction, voucherAddress,
          voucherAppealPhone, voucherAppealPhoneColon, voucherAppealPhoneLabel,
          voucherBusinessRegistrationCode, voucherDetailContent, voucherEcsrowBank,
          voucherEcsrowDuration, voucherEcsrowMonetary, voucherPersionResposible,
          voucherPublishEmail, voucherPublishEmailColon, voucherPublishEmailLabel, voucherPublisher);
    }
    // id holds the id whose lookup failed, e.g. R.id.voucher_publisher if only that view was
    // missing. getResourceName expands it to the package:id/voucher_publisher form used in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
