/*
 * Binds the auc_listitem_order_action_success_instruction layout, a FrameLayout root holding three
 * included layouts, each exposed as its own binding class rather than as a plain view. bind finds
 * each included root by id and passes it straight to that binding's bind, so the outer check
 * covers the include's presence and the inner bind covers its contents. The inflate methods
 * inflate the layout and delegate to bind. The private constructor is reached only after all three
 * nested bindings are built.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucListitemOrderActionSuccessInstructionBinding implements ViewBinding {
  /**
   * Typed FrameLayout, unlike the LinearLayout roots of the sibling bindings; bind casts the
   * layout root to it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AucOrderActionInstructionSevenElevenBinding layoutOrderActionSuccess711;

  @NonNull
  public final AucOrderActionInstructionFamiBinding layoutOrderActionSuccessFamily;

  @NonNull
  public final AucOrderActionInstructionHilifeBinding layoutOrderActionSuccessHilife;

  private AucListitemOrderActionSuccessInstructionBinding(@NonNull FrameLayout rootView,
      @NonNull AucOrderActionInstructionSevenElevenBinding layoutOrderActionSuccess711,
      @NonNull AucOrderActionInstructionFamiBinding layoutOrderActionSuccessFamily,
      @NonNull AucOrderActionInstructionHilifeBinding layoutOrderActionSuccessHilife) {
    this.rootView = rootView;
    this.layoutOrderActionSuccess711 = layoutOrderActionSuccess711;
    this.layoutOrderActionSuccessFamily = layoutOrderActionSuccessFamily;
    this.layoutOrderActionSuccessHilife = layoutOrderActionSuccessHilife;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemOrderActionSuccessInstructionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemOrderActionSuccessInstructionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the layout root, not parent; a null parent with
    // attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.auc_listitem_order_action_success_instruction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemOrderActionSuccessInstructionBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.layout_order_action_success_711;
      // Looked up as a plain View because its type is set by the included layout; the nested bind
      // below receives it.
      View layoutOrderActionSuccess711 = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrderActionSuccess711 == null) {
        break missingId;
      }
      // The nested bind runs before the next include is checked, so any exception it throws
      // propagates as is and the later includes are never looked up.
      AucOrderActionInstructionSevenElevenBinding binding_layoutOrderActionSuccess711 = AucOrderActionInstructionSevenElevenBinding.bind(layoutOrderActionSuccess711);

      id = R.id.layout_order_action_success_family;
      View layoutOrderActionSuccessFamily = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrderActionSuccessFamily == null) {
        break missingId;
      }
      AucOrderActionInstructionFamiBinding binding_layoutOrderActionSuccessFamily = AucOrderActionInstructionFamiBinding.bind(layoutOrderActionSuccessFamily);

      id = R.id.layout_order_action_success_hilife;
      View layoutOrderActionSuccessHilife = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrderActionSuccessHilife == null) {
        break missingId;
      }
      AucOrderActionInstructionHilifeBinding binding_layoutOrderActionSuccessHilife = AucOrderActionInstructionHilifeBinding.bind(layoutOrderActionSuccessHilife);

      // All three nested bindings exist here; the outer binding keeps references to them, not to
      // the raw include roots.
      return new AucListitemOrderActionSuccessInstructionBinding((FrameLayout) rootView,
          binding_layoutOrderActionSuccess711, binding_layoutOrderActionSuccessFamily,
          binding_layoutOrderActionSuccessHilife);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
