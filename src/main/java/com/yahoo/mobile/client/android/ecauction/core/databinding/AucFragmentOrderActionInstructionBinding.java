/*
 * Binds the auc_fragment_order_action_instruction layout to typed fields: a LinearLayout root with
 * a header, a title, a cancel image and three scroll views. Three fields are not views but
 * bindings of included layouts. For each of these, bind finds the included view by id and at once
 * passes it to that type's own bind. inflate creates the tree and calls bind, which casts the root
 * and then checks nine ids in a fixed order. The first missing id raises a NullPointerException
 * naming it, so no partly filled object is returned.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentOrderActionInstructionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; both come from one cast of the root in bind.
   */
  @NonNull
  public final LinearLayout base;

  @NonNull
  public final ImageView ivOrderActionInstructionCancel;

  /**
   * Holds the binding built over the included fami view, so its children are reached through this
   * object rather than as fields of this class.
   */
  @NonNull
  public final AucOrderActionInstructionFamiBinding layoutOrderActionInstructionFami;

  @NonNull
  public final ScrollView layoutOrderActionInstructionFamiScroll;

  @NonNull
  public final LinearLayout layoutOrderActionInstructionHeader;

  @NonNull
  public final AucOrderActionInstructionHilifeBinding layoutOrderActionInstructionHilife;

  @NonNull
  public final ScrollView layoutOrderActionInstructionHilifeScroll;

  @NonNull
  public final AucOrderActionInstructionSevenElevenBinding layoutOrderActionInstructionSeven;

  @NonNull
  public final ScrollView layoutOrderActionInstructionSevenScroll;

  @NonNull
  public final TextView tvOrderActionInstructionTitle;

  /**
   * Private; instances come only from bind, which has already checked every view and built the
   * three nested bindings.
   */
  private AucFragmentOrderActionInstructionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout base, @NonNull ImageView ivOrderActionInstructionCancel,
      @NonNull AucOrderActionInstructionFamiBinding layoutOrderActionInstructionFami,
      @NonNull ScrollView layoutOrderActionInstructionFamiScroll,
      @NonNull LinearLayout layoutOrderActionInstructionHeader,
      @NonNull AucOrderActionInstructionHilifeBinding layoutOrderActionInstructionHilife,
      @NonNull ScrollView layoutOrderActionInstructionHilifeScroll,
      @NonNull AucOrderActionInstructionSevenElevenBinding layoutOrderActionInstructionSeven,
      @NonNull ScrollView layoutOrderActionInstructionSevenScroll,
      @NonNull TextView tvOrderActionInstructionTitle) {
    this.rootView = rootView;
    this.base = base;
    this.ivOrderActionInstructionCancel = ivOrderActionInstructionCancel;
    this.layoutOrderActionInstructionFami = layoutOrderActionInstructionFami;
    this.layoutOrderActionInstructionFamiScroll = layoutOrderActionInstructionFamiScroll;
    this.layoutOrderActionInstructionHeader = layoutOrderActionInstructionHeader;
    this.layoutOrderActionInstructionHilife = layoutOrderActionInstructionHilife;
    this.layoutOrderActionInstructionHilifeScroll = layoutOrderActionInstructionHilifeScroll;
    this.layoutOrderActionInstructionSeven = layoutOrderActionInstructionSeven;
    this.layoutOrderActionInstructionSevenScroll = layoutOrderActionInstructionSevenScroll;
    this.tvOrderActionInstructionTitle = tvOrderActionInstructionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentOrderActionInstructionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentOrderActionInstructionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false gives the root the parent's layout params.
    // A true attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.auc_fragment_order_action_instruction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentOrderActionInstructionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast first, before any lookup, so a non-LinearLayout root fails with a ClassCastException
      // instead of the missing-id error.
      LinearLayout base = (LinearLayout) rootView;

      id = R.id.iv_order_action_instruction_cancel;
      ImageView ivOrderActionInstructionCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivOrderActionInstructionCancel == null) {
        break missingId;
      }

      id = R.id.layout_order_action_instruction_fami;
      // Looked up as a plain View because only the nested binding needs its concrete type. A null
      // here breaks out before the nested bind is called.
      View layoutOrderActionInstructionFami = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrderActionInstructionFami == null) {
        break missingId;
      }
      // Built right away, in lookup order, so the included tree is bound before the remaining ids
      // here are checked. Only this binding is kept, not the raw view.
      AucOrderActionInstructionFamiBinding binding_layoutOrderActionInstructionFami = AucOrderActionInstructionFamiBinding.bind(layoutOrderActionInstructionFami);

      id = R.id.layout_order_action_instruction_fami_scroll;
      ScrollView layoutOrderActionInstructionFamiScroll = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrderActionInstructionFamiScroll == null) {
        break missingId;
      }

      id = R.id.layout_order_action_instruction_header;
      LinearLayout layoutOrderActionInstructionHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrderActionInstructionHeader == null) {
        break missingId;
      }

      id = R.id.layout_order_action_instruction_hilife;
      View layoutOrderActionInstructionHilife = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrderActionInstructionHilife == null) {
        break missingId;
      }
      // Same pattern as the fami include: a null breaks out; otherwise the view goes straight to
      // the nested bind and only its binding is stored.
      AucOrderActionInstructionHilifeBinding binding_layoutOrderActionInstructionHilife = AucOrderActionInstructionHilifeBinding.bind(layoutOrderActionInstructionHilife);

      id = R.id.layout_order_action_instruction_hilife_scroll;
      ScrollView layoutOrderActionInstructionHilifeScroll = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrderActionInstructionHilifeScroll == null) {
        break missingId;
      }

      id = R.id.layout_order_action_instruction_seven;
      View layoutOrderActionInstructionSeven = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrderActionInstructionSeven == null) {
        break missingId;
      }
      // Third include, typed as AucOrderActionInstructionSevenElevenBinding while its id and field
      // use the shorter seven name. The id, not the field name, decides which view is bound.
      AucOrderActionInstructionSevenElevenBinding binding_layoutOrderActionInstructionSeven = AucOrderActionInstructionSevenElevenBinding.bind(layoutOrderActionInstructionSeven);

      id = R.id.layout_order_action_instruction_seven_scroll;
      ScrollView layoutOrderActionInstructionSevenScroll = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrderActionInstructionSevenScroll == null) {
        break missingId;
      }

      id = R.id.tv_order_action_instruction_title;
      TextView tvOrderActionInstructionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderActionInstructionTitle == null) {
        break missingId;
      }

      // Passes the three binding objects, not the raw included views, in the positions the
      // constructor expects for them.
      return new AucFragmentOrderActionInstructionBinding((LinearLayout) rootView, base,
          ivOrderActionInstructionCancel, binding_layoutOrderActionInstructionFami,
          layoutOrderActionInstructionFamiScroll, layoutOrderActionInstructionHeader,
          binding_layoutOrderActionInstructionHilife, layoutOrderActionInstructionHilifeScroll,
          binding_layoutOrderActionInstructionSeven, layoutOrderActionInstructionSevenScroll,
          tvOrderActionInstructionTitle);
    }
    // Example: if everything up to the hilife include is found but its scroll view is not, id
    // holds R.id.layout_order_action_instruction_hilife_scroll and the message carries that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
