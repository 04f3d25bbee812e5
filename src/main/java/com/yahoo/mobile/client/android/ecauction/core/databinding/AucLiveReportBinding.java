/*
 * Binds a report card, rooted in a CardView, to a RadioGroup of reasons, five RadioButtons and a
 * content text view. inflate builds the card from its layout resource and passes it to bind. bind
 * resolves all seven children by id before it constructs the binding, which holds references only
 * and keeps no state of its own.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucLiveReportBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final RadioGroup radioGroupReason;

  @NonNull
  public final RadioButton rbtnCheat;

  @NonNull
  public final RadioButton rbtnDealPrivately;

  @NonNull
  public final RadioButton rbtnOther;

  @NonNull
  public final RadioButton rbtnPorn;

  @NonNull
  public final RadioButton rbtnViolence;

  @NonNull
  public final TextView tvContent;

  private AucLiveReportBinding(@NonNull CardView rootView, @NonNull RadioGroup radioGroupReason,
      @NonNull RadioButton rbtnCheat, @NonNull RadioButton rbtnDealPrivately,
      @NonNull RadioButton rbtnOther, @NonNull RadioButton rbtnPorn,
      @NonNull RadioButton rbtnViolence, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.radioGroupReason = radioGroupReason;
    this.rbtnCheat = rbtnCheat;
    this.rbtnDealPrivately = rbtnDealPrivately;
    this.rbtnOther = rbtnOther;
    this.rbtnPorn = rbtnPorn;
    this.rbtnViolence = rbtnViolence;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLiveReportBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the card is returned detached and without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLiveReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so layout params come from parent when one is
    // given. Attaching is done separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.auc_live_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLiveReportBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; after a break it identifies the missing view for the
    // error message.
    int id;
    missingId: {
      id = R.id.radio_group_reason;
      // Each radio button is found by its own id, independently of radio_group_reason, so removing
      // or renaming any one of them makes bind throw.
      RadioGroup radioGroupReason = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupReason == null) {
        break missingId;
      }

      id = R.id.rbtn_cheat;
      RadioButton rbtnCheat = ViewBindings.findChildViewById(rootView, id);
      if (rbtnCheat == null) {
        break missingId;
      }

      id = R.id.rbtn_deal_privately;
      RadioButton rbtnDealPrivately = ViewBindings.findChildViewById(rootView, id);
      if (rbtnDealPrivately == null) {
        break missingId;
      }

      id = R.id.rbtn_other;
      RadioButton rbtnOther = ViewBindings.findChildViewById(rootView, id);
      if (rbtnOther == null) {
        break missingId;
      }

      id = R.id.rbtn_porn;
      RadioButton rbtnPorn = ViewBindings.findChildViewById(rootView, id);
      if (rbtnPorn == null) {
        break missingId;
      }

      id = R.id.rbtn_violence;
      RadioButton rbtnViolence = ViewBindings.findChildViewById(rootView, id);
      if (rbtnViolence == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CardView.
      return new AucLiveReportBinding((CardView) rootView, radioGroupReason, rbtnCheat,
          rbtnDealPrivately, rbtnOther, rbtnPorn, rbtnViolence, tvContent);
    }
    // For example, if rbtn_other is missing, the first three lookups succeed and the exception
    // message ends with the full resource name of rbtn_other.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
